/*
 * Holds a POI tour item: ApiDetailModel plus a description, a provider id and a TitleItem list
 * read from the key pois.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class POITour extends ApiDetailModel {

    public static final int TYPE = 7637;

    public POITour() {
    }

    public POITour(String _id) {
        super(_id);
    }

    @Expose
    @SerializedName(
            alternate = "subtitle",
            value = "description")
    public String description;

    @Expose
    @SerializedName("itemproviderid")
    public Integer itemproviderid;

    /**
     * The list starts empty, so a missing pois key still gives something to iterate, though a JSON
     * null replaces it with null.
     */
    @Expose
    @SerializedName("pois")
    public List<TitleItem> pois = new ArrayList<>();

    @Override
    public String toString() {
        return "POITour{" +
                "title='" + title + "'" +
                '}';
    }
}
