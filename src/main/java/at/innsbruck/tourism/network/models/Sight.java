/*
 * Gson model of a sight detail entry. Its description is filled from either the JSON key
 * description or subtitle, and toString reports only the inherited title.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

@SuppressWarnings("unused")
public final class Sight extends ApiDetailModel {
    public static final int TYPE = 7643;

    @Expose
    @SerializedName(value = "description", alternate = "subtitle")
    public String description;

    public Sight() {
        super();
    }

    public Sight(final String id) {
        super(id);
    }

    @Override
    public String toString() {
        return "Sight{" +
                "title='" + title + '\'' +
                '}';
    }
}
