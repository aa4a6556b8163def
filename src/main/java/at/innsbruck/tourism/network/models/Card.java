/*
 * Holds a card item: ApiDetailModel plus a description.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public final class Card extends ApiDetailModel implements Serializable {

    /**
     * This class constant differs from the TYPE value of every other model class shown.
     */
    public static final int TYPE = 7635;

    public Card(String _id) {
        super(_id);
    }

    public Card() {
    }

    /**
     * Gson fills this from description, or from subtitle when that key is used instead. If both
     * keys appear, the last one read wins, and the value is always written back as description.
     */
    @Expose
    @SerializedName(
            alternate = "subtitle",
            value = "description")
    public String description;

    @Override
    public String toString() {
        return "Card{" +
                "title='" + title + '\'' +
                '}';
    }
}
