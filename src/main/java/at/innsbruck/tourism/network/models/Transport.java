/*
 * Gson model of a transport detail entry with a description, six numbered link fields and a list
 * of stops. description is read from either description or subtitle.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public final class Transport extends ApiDetailModel {
    public static final int TYPE = 7634;

    @Expose
    @SerializedName(value = "description", alternate = "subtitle")
    public String description;

    @Expose
    @SerializedName("link1")
    public String link1;

    @Expose
    @SerializedName("link2")
    public String link2;

    @Expose
    @SerializedName("link3")
    public String link3;

    @Expose
    @SerializedName("link4")
    public String link4;

    @Expose
    @SerializedName("link5")
    public String link5;

    @Expose
    @SerializedName("link6")
    public String link6;

    @SerializedName("stops")
    public List<Location> stops = new ArrayList<>();

    public Transport() {
        super();
    }

    public Transport(final String id) {
        super(id);
    }

    @Override
    public String toString() {
        return "Transport{" +
                "title='" + title + '\'' +
                '}';
    }
}
