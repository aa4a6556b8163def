// Stand-in for Mapbox's OfflineManager (the tile service cannot be reached from the JVM): it keeps
// the offline regions in memory for the life of the process and answers on the main thread, as
// the SDK does.
package com.mapbox.mapboxsdk.offline;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class OfflineManager {

    private static OfflineManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OfflineRegion> regions = new ArrayList<>();

    private OfflineManager() {
    }

    public static synchronized OfflineManager getInstance(Context context) {
        if (instance == null) {
            instance = new OfflineManager();
        }
        return instance;
    }

    public void listOfflineRegions(final ListOfflineRegionsCallback callback) {
        final OfflineRegion[] list;
        synchronized (regions) {
            list = regions.toArray(new OfflineRegion[0]);
        }
        handler.post(() -> callback.onList(list));
    }

    public void createOfflineRegion(OfflineTilePyramidRegionDefinition definition, byte[] metadata,
                                    final CreateOfflineRegionCallback callback) {
        final OfflineRegion region = new OfflineRegion(this, definition, metadata);
        synchronized (regions) {
            regions.add(region);
        }
        handler.post(() -> callback.onCreate(region));
    }

    void remove(OfflineRegion region) {
        synchronized (regions) {
            regions.remove(region);
        }
    }

    Handler handler() {
        return handler;
    }

    public interface ListOfflineRegionsCallback {
        void onList(OfflineRegion[] offlineRegions);

        void onError(String error);
    }

    public interface CreateOfflineRegionCallback {
        void onCreate(OfflineRegion offlineRegion);

        void onError(String error);
    }
}
