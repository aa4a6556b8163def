/*
 * Holds a point of interest: ApiDetailModel plus a description read from description or subtitle.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Poi extends ApiDetailModel {

    public static final int TYPE = 7645;


    public Poi(String _id) {
        super(_id);
    }

    public Poi() {
    }

    @Expose
    @SerializedName(
            alternate = "subtitle",
            value = "description")
    public String description;

    /**
     * Only the title is printed, so two Pois with equal titles produce the same text.
     */
    @Override
    public String toString() {
        return "Poi{" +
                "title='" + title + "'" +
                '}';
    }
}
