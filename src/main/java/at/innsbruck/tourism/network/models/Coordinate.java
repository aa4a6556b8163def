/*
 * Holds an API point with latitude, longitude and the height key read into altitude.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.SerializedName;

public class Coordinate extends ApiModel {

    public String refid;

    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
    @SerializedName("height")
    public double altitude;

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof Coordinate) {
            Coordinate other = (Coordinate) obj;
            // Altitude, id and refid are ignored here, and with double == a NaN never matches
            // while 0.0 equals -0.0.
            return latitude == other.latitude && longitude == other.longitude;
        }
        return false;
    }

    @Override
    public String toString() {
        // Prints JSON-style text: for example, altitude 574.0 at 47.26, 11.39 gives
        // {"height":574.0,"latitude":47.26,"longitude":11.39}.
        return "{" + "\"height\":" + altitude + ",\"latitude\":" + latitude + ",\"longitude\":" + longitude + "}";
    }
}
