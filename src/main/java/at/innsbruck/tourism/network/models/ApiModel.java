/*
 * Holds the base fields of every API item for Gson: the id comes from the JSON key itemid, along
 * with title and type. The class is Serializable, so every subclass can be passed as a
 * Java-serialised object.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ApiModel implements Serializable {

    public ApiModel() {
    }

    public ApiModel(String id) {
        this.id = id;
    }


    @Expose
    @SerializedName("itemid")
    private String id;

    @Expose
    @SerializedName("title")
    public String title;

    @SerializedName("type")
    public Integer type;

    public final String id() {
        return id;
    }

    public final Integer type() {
        return type;
    }

    @Override
    public String toString() {
        return "ApiModel of type " + type() + ". id: " + id();
    }
}
