// Stand-in for Mapbox's OfflineRegionStatus (the tile service cannot be reached from the JVM): how
// many of a region's resources are done. The stand-in stores no tiles, so the size is 0 bytes.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegionStatus {

    private final long completedResourceCount;
    private final long requiredResourceCount;

    OfflineRegionStatus(long completedResourceCount, long requiredResourceCount) {
        this.completedResourceCount = completedResourceCount;
        this.requiredResourceCount = requiredResourceCount;
    }

    public long getCompletedResourceCount() {
        return completedResourceCount;
    }

    public long getRequiredResourceCount() {
        return requiredResourceCount;
    }

    public long getCompletedResourceSize() {
        return 0;
    }

    public boolean isComplete() {
        return completedResourceCount >= requiredResourceCount;
    }
}
