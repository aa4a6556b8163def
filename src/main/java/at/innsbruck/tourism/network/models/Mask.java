/*
 * Holds an API mask with an image, an order list, a filter list and a change value, plus an
 * expanded flag for the UI.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class Mask extends ApiModel {

    public static final int TYPE = 7632;


    public Mask() {
    }

    public Mask(final String id) {
        super(id);
    }

    @Expose
    @SerializedName(value = "imageurl")
    public String imageurl;

    /**
     * toString prints this list through List.toString, for example order=[a, b].
     */
    @Expose
    @SerializedName("order")
    public List<String> order = new ArrayList<>();

    @Expose
    @SerializedName("filter")
    public List<String> filter = new ArrayList<>();

    @Expose
    @SerializedName(value = "changed")
    public Long changed = 0L;

    /**
     * The field is transient, so Gson and Java serialisation skip it and it starts false after
     * either one.
     */
    public transient boolean expanded = false;

    @Override
    public String toString() {
        return "Mask{" +
                "id=" + id() +
                ", title='" + title + "'" +
                ", order=" + order +
                '}';
    }
}
