/*
 * Holds a hotel item: ApiDetailModel plus a description, a booking string and a star count.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Hotel extends ApiDetailModel {

    public static final int TYPE = 7641;

    public Hotel(String _id) {
        super(_id);
    }

    public Hotel() {
    }

    /**
     * As in Card, subtitle is read here when description is absent.
     */
    @Expose
    @SerializedName(
            alternate = "subtitle",
            value = "description")
    public String description;

    @Expose
    @SerializedName("booking")
    public String booking;

    /**
     * This field is boxed, so a missing key leaves it null and toString prints stars='null'.
     */
    @Expose
    @SerializedName("stars")
    public Integer stars;

    @Override
    public String toString() {
        return "Hotel{" +
                "title='" + title + "'" +
                ", id='" + id() + "'" +
                ", stars='" + stars + "'" +
                '}';
    }

}
