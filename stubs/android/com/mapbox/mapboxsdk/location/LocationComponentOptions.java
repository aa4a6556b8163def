// Stand-in for Mapbox's LocationComponentOptions (the renderer that draws the location puck cannot
// run on the JVM): the stand-in draws no puck, so the colours change nothing.
package com.mapbox.mapboxsdk.location;

import android.content.Context;

public class LocationComponentOptions {

    private LocationComponentOptions() {
    }

    public static Builder builder(Context context) {
        return new Builder();
    }

    public static final class Builder {

        public Builder foregroundTintColor(int color) {
            return this;
        }

        public Builder accuracyColor(int color) {
            return this;
        }

        public Builder accuracyAlpha(float alpha) {
            return this;
        }

        public LocationComponentOptions build() {
            return new LocationComponentOptions();
        }
    }
}
