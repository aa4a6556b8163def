/*
 * Holds an API filter with an image, a change value and a list of strings under the key filter,
 * plus a UI selection flag.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class Filter extends ApiModel {

    public static final int TYPE = 7631;

    public Filter(final String id) {
        super(id);
    }

    public Filter() {
    }

    @Expose
    @SerializedName(value = "imageurl")
    public String imageurl;

    @Expose
    @SerializedName(value = "changed")
    public Long changed = 0L;

    @Expose
    @SerializedName("filter")
    public List<String> filter = new ArrayList<>();

    /**
     * The field is transient, so Gson and Java serialisation both skip it and a deserialised
     * Filter starts unselected.
     */
    public transient boolean selected = false;

    @Override
    public String toString() {
        return "Filter{" +
                "id=" + id() +
                ", title='" + title + "'" +
                '}';
    }
}
