// Stand-in for Mapbox's LocationEngineResult (the map SDK cannot run on the JVM): one location.
package com.mapbox.android.core.location;

import android.location.Location;

public final class LocationEngineResult {

    private final Location location;

    private LocationEngineResult(Location location) {
        this.location = location;
    }

    public static LocationEngineResult create(Location location) {
        return new LocationEngineResult(location);
    }

    public Location getLastLocation() {
        return location;
    }
}
