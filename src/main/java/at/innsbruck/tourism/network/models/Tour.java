/*
 * Gson model of a tour detail entry: description, points of interest, via places and route figures
 * such as length, climb, durations and highest point. hasRoutes mirrors the hasgeoobjects key,
 * while routes is a separate list that defaults to null rather than to an empty list.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class Tour extends ApiDetailModel {
    public static final int TYPE = 7636;

    @Expose
    @SerializedName(value = "description", alternate = "subtitle")
    public String description;

    @Expose
    @SerializedName("pois")
    public List<BaseJsonItem> pois = new ArrayList<>();

    @Expose
    @SerializedName("viaplaces")
    public List<TitleItem> viaPlaces = new ArrayList<>();

    @Expose
    @SerializedName("itemproviderid")
    public Integer itemproviderid;

    @SerializedName(value = "route_start")
    public String routeStart;

    @SerializedName(value = "elevationMapURL")
    public String elevationMapUrl;

    /**
     * Primitive doubles read 0.0 when the JSON lacks the key, so a missing length, climb or
     * altitude cannot be told apart from a real zero.
     */
    @SerializedName(value = "meter_up")
    public double altDiffUp;

    @SerializedName(value = "duration_up")
    public double durationUpInHours;

    @SerializedName(value = "duration")
    public double duration;

    @SerializedName(value = "routelength")
    public double trackLength;

    @SerializedName(value = "max_altitude")
    public double highestPoint;

    public String route;

    @SerializedName(value = "hasgeoobjects")
    public boolean hasRoutes = false;

    public List<Route> routes;

    public Tour() {
        super();
    }

    public Tour(final String id) {
        super(id);
    }

    @Override
    public String toString() {
        return "Tour{" +
                "title='" + title + '\'' +
                '}';
    }
}
