/*
 * Gson model of one slider entry: an image, a detail link with its type, an external item
 * reference and a filter list. It is Serializable, so it can be passed where Java serialization is
 * required.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("unused")
public class Slider extends ApiModel implements Serializable {
    public static final int TYPE = 7638;

    @Expose
    @SerializedName("itemproviderid")
    public Integer itemproviderid;

    @Expose
    @SerializedName("detailtype")
    public Integer detailtype;

    @Expose
    @SerializedName("detaillink")
    public String detaillink;

    @Expose
    @SerializedName("extitemtype")
    public Integer extitemtype;

    @Expose
    @SerializedName("extitemid")
    public String extitemid;

    @Expose
    @SerializedName("filter")
    public List<String> filter = new ArrayList<>();

    @Expose
    @SerializedName("imageurl")
    public String imageurl;

    /**
     * Starts at 0 rather than null: Gson builds the object through the no-argument constructor, so
     * without a changed key it keeps 0, and filter likewise stays an empty list.
     */
    @Expose
    @SerializedName("changed")
    public Long changed = 0L;

    @Expose
    @SerializedName("maskid")
    public Integer maskid;

    public Slider() {
        super();
    }

    public Slider(final String id) {
        super(id);
    }

    @Override
    public String toString() {
        return "Slider{" +
                "title='" + title + '\'' +
                '}';
    }
}
