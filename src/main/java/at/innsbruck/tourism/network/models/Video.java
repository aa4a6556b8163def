/*
 * Gson model of a video detail entry whose description is read from description or subtitle.
 * Unlike the other detail models shown, toString also prints the inherited filter.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Video extends ApiDetailModel {
    public static final int TYPE = 12;

    @Expose
    @SerializedName(value = "description", alternate = "subtitle")
    public String description;

    public Video() {
        super();
    }

    public Video(String id) {
        super(id);
    }

    @Override
    public String toString() {
        return "Video{" +
                "title='" + title + '\'' +
                ", filter=" + filter +
                '}';
    }
}
