// Stand-in for Mapbox's OfflineRegionError (the tile service cannot be reached from the JVM): the
// stand-in fetches nothing, so it reports no errors; the type is here for the observer.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionError {

    private final String reason;
    private final String message;

    OfflineRegionError(String reason, String message) {
        this.reason = reason;
        this.message = message;
    }

    public String getReason() {
        return reason;
    }

    public String getMessage() {
        return message;
    }
}
