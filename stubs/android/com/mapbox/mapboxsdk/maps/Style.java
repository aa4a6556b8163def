// Stand-in for Mapbox's Style (the renderer that loads style JSON cannot run on the JVM): no style
// JSON is loaded, so it has no layers.
package com.mapbox.mapboxsdk.maps;

import com.mapbox.mapboxsdk.style.layers.Layer;

import java.util.ArrayList;
import java.util.List;

public class Style {

    private final List<Layer> layers = new ArrayList<>();

    Style() {
    }

    public List<Layer> getLayers() {
        return layers;
    }

    public interface OnStyleLoaded {
        void onStyleLoaded(Style style);
    }
}
