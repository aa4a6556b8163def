/*
 * Holds a light ApiModel with a detail type and a provider id read by Gson, plus a refid that has
 * no annotation.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class BaseJsonItem extends ApiModel {

    public String refid;

    /**
     * There is no no-argument constructor, so Gson creates instances without running any
     * constructor.
     */
    public BaseJsonItem(String _id) {
        super(_id);
    }

    @Expose
    @SerializedName("detailtype")
    public Integer detailtype;

    @Expose
    @SerializedName("itemproviderid")
    public Integer itemproviderid;

    @Override
    public String toString() {
        return "BaseJsonItem{" +
                "type='" + type() + '\'' +
                '}';
    }
}
