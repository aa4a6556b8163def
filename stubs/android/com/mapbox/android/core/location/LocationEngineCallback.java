// Stand-in for Mapbox's LocationEngineCallback (the map SDK cannot run on the JVM).
package com.mapbox.android.core.location;

public interface LocationEngineCallback<T> {

    void onSuccess(T result);

    void onFailure(Exception exception);
}
