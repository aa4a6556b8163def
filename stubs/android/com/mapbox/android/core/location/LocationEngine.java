// Stand-in for Mapbox's LocationEngine (com.mapbox.android.core.location; the map SDK cannot run
// on the JVM): it reads the device's last location from Android's LocationManager, GPS first,
// then the network provider.
package com.mapbox.android.core.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

public final class LocationEngine {

    private final LocationManager locationManager;

    public LocationEngine(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** The last GPS fix, else the last network fix, else null. */
    @SuppressWarnings("MissingPermission")
    public Location lastLocation() {
        Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
        return location != null ? location : locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
    }

    /** Delivers the last location, when there is one, to the callback on the looper's thread. */
    public void requestLocationUpdates(LocationEngineRequest request,
                                       LocationEngineCallback<LocationEngineResult> callback,
                                       Looper looper) {
        // The request is ignored, and the last fix goes out once or not at all, whereas Mapbox
        // keeps sending updates at the request's interval until they are removed.
        final Location location = lastLocation();
        if (location != null) {
            new Handler(looper).post(() -> callback.onSuccess(LocationEngineResult.create(location)));
        }
    }

    /** Nothing to remove: the one delivery above keeps no callback. */
    public void removeLocationUpdates(LocationEngineCallback<LocationEngineResult> callback) {
    }
}
