// Stand-in for Mapbox's LocationComponentActivationOptions (the renderer cannot run on the JVM):
// the context the location component reads the device's location through.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

import com.mapbox.mapboxsdk.maps.Style;

public class LocationComponentActivationOptions {

    private final Context context;

    private LocationComponentActivationOptions(Context context) {
        this.context = context;
    }

    /**
     * The style is not kept, nor are the options passed to locationComponentOptions, although
     * Mapbox uses both.
     */
    public static Builder builder(Context context, Style style) {
        return new Builder(context);
    }

    Context context() {
        return context;
    }

    public static final class Builder {

        private final Context context;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder locationComponentOptions(LocationComponentOptions options) {
            return this;
        }

        public LocationComponentActivationOptions build() {
            return new LocationComponentActivationOptions(context);
        }
    }
}
