/*
 * Holds a restaurant item: ApiDetailModel plus a description read from description or subtitle.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Restaurant extends ApiDetailModel {

    /**
     * This class constant is separate from the type field inherited from ApiModel.
     */
    public static final int TYPE = 7642;


    public Restaurant(String _id) {
        super(_id);
    }

    public Restaurant() {
    }

    @Expose
    @SerializedName(
            alternate = "subtitle",
            value = "description")
    public String description;

    @Override
    public String toString() {
        return "Restaurant{" +
                "title='" + title + "'" +
                '}';
    }
}
