// Stand-in for Mapbox's LocationComponent (the renderer that shows the location cannot run on the
// JVM): once activated it reports the device's last location from Android's LocationManager
// through its LocationEngine.
package com.mapbox.mapboxsdk.location;

import android.location.Location;

import com.mapbox.android.core.location.LocationEngine;
import com.mapbox.android.core.location.LocationEngineRequest;

public final class LocationComponent {

    private LocationEngine locationEngine;
    private LocationEngineRequest locationEngineRequest;
    private boolean enabled;

    public void activateLocationComponent(LocationComponentActivationOptions options) {
        locationEngine = new LocationEngine(options.context());
        locationEngineRequest = new LocationEngineRequest();
    }

    /**
     * Enabling before activateLocationComponent is accepted here, whereas Mapbox throws
     * LocationComponentNotInitializedException.
     */
    public void setLocationComponentEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isLocationComponentEnabled() {
        return enabled;
    }

    /** The device's last location, or null before activation or while there is none. */
    public Location getLastKnownLocation() {
        return locationEngine == null ? null : locationEngine.lastLocation();
    }

    public LocationEngine getLocationEngine() {
        return locationEngine;
    }

    public LocationEngineRequest getLocationEngineRequest() {
        return locationEngineRequest;
    }
}
