// Stand-in for Mapbox's LocationEngineRequest (the map SDK cannot run on the JVM): the stand-in
// engine delivers the last location once, so the request carries nothing.
package com.mapbox.android.core.location;

public final class LocationEngineRequest {
}
