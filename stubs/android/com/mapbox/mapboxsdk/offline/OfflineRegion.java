// Stand-in for Mapbox's OfflineRegion (the tile service cannot be reached from the JVM): a region
// kept by the stand-in OfflineManager. No tiles are fetched: while the region is active it reports,
// on the main thread, one status per zoom level of its definition (the stand-in's resources), one
// every 200 ms as a download takes its time, until all are complete. Sizes stay 0 bytes.
package com.mapbox.mapboxsdk.offline;

public class OfflineRegion {

    public static final int STATE_INACTIVE = 0;
    public static final int STATE_ACTIVE = 1;

    private final OfflineManager manager;
    private final OfflineTilePyramidRegionDefinition definition;
    private final byte[] metadata;
    private final long requiredCount;
    private long completedCount;
    private int state = STATE_INACTIVE;
    private OfflineRegionObserver observer;

    OfflineRegion(OfflineManager manager, OfflineTilePyramidRegionDefinition definition, byte[] metadata) {
        this.manager = manager;
        this.definition = definition;
        this.metadata = metadata;
        requiredCount = (long) Math.floor(definition.getMaxZoom()) - (long) Math.ceil(definition.getMinZoom()) + 1;
    }

    public OfflineTilePyramidRegionDefinition getDefinition() {
        return definition;
    }

    public byte[] getMetadata() {
        return metadata;
    }

    public void setObserver(OfflineRegionObserver observer) {
        this.observer = observer;
    }

    public void setDownloadState(int state) {
        boolean starts = state == STATE_ACTIVE && this.state != STATE_ACTIVE;
        this.state = state;
        if (starts) {
            manager.handler().post(this::step);
        }
    }

    private void step() {
        if (state != STATE_ACTIVE) {
            return;
        }
        completedCount = Math.min(completedCount + 1, requiredCount);
        if (observer != null) {
            observer.onStatusChanged(new OfflineRegionStatus(completedCount, requiredCount));
        }
        if (completedCount < requiredCount) {
            manager.handler().postDelayed(this::step, 200);
        }
    }

    public void delete(final OfflineRegionDeleteCallback callback) {
        state = STATE_INACTIVE;
        manager.remove(this);
        manager.handler().post(callback::onDelete);
    }

    public interface OfflineRegionObserver {
        void onStatusChanged(OfflineRegionStatus status);

        void onError(OfflineRegionError error);

        void mapboxTileCountLimitExceeded(long limit);
    }

    public interface OfflineRegionDeleteCallback {
        void onDelete();

        void onError(String error);
    }
}
