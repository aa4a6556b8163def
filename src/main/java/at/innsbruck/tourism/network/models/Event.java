/*
 * Holds an event item: ApiDetailModel plus description, location, subtitle and four Long date
 * values.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Event extends ApiDetailModel {

    public static final int TYPE = 7633;

    public Event(){

    }

    public Event(String _id) {
        super(_id);
    }

    /**
     * Unlike Card and Hotel, there is no subtitle alternate here, because subtitle has its own
     * field.
     */
    @Expose
    @SerializedName("description")
    public String description;
    @Expose
    @SerializedName("location")
    public String location;
    @Expose
    @SerializedName("subtitle")
    public String subtitle;

    /**
     * All four date values default to 0, which Gson keeps when the key is missing but replaces
     * when the key holds JSON null.
     */
    @Expose
    @SerializedName("startdate")
    public Long startdate = 0L;
    @Expose
    @SerializedName("enddate")
    public Long enddate = 0L;
    @Expose
    @SerializedName("eventstart")
    public Long eventstart = 0L;
    @Expose
    @SerializedName("eventend")
    public Long eventend = 0L;

    @Override
    public String toString() {
        return "Event{" +
                "title='" + title + "'" +
                ", id='" + id() + "'" +
                '}';
    }
}
