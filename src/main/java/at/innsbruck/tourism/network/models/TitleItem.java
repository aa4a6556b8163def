/*
 * Small Gson model with a provider id and detail type beside the inherited fields; Tour uses it
 * for its via places. refid has no annotation, so Gson binds it by field name.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("WeakerAccess")
public class TitleItem extends ApiModel {

    @Expose
    @SerializedName("itemproviderid")
    public Integer itemproviderid;

    @Expose
    @SerializedName("detailtype")
    public Integer detailtype;

    public String refid;

    public TitleItem() {
        super();
    }

    public TitleItem(final String id) {
        super(id);
    }

    @Override
    public String toString() {
        return "TitleItem{" +
                "title='" + title + '\'' +
                '}';
    }
}
