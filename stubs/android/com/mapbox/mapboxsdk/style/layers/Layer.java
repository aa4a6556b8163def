// Stand-in for Mapbox's style layer (the renderer cannot run on the JVM): a layer id only.
package com.mapbox.mapboxsdk.style.layers;

public class Layer {

    private final String id;

    public Layer(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
