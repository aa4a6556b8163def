/*
 * Gson model for one location of a transport, mapping the JSON address, zip, town, country and
 * coordinates onto fields.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.SerializedName;

/**
 * A stop of a transport. refid is the id of the transport it belongs to and is not read from JSON.
 */
public class Location extends ApiModel {

    public String refid;

    @SerializedName("address")
    public String address;
    @SerializedName("zip")
    public String zip;
    @SerializedName("town")
    public String town;
    @SerializedName("country")
    public String country;
    /**
     * The coordinates are primitive doubles, so a value missing from the JSON stays 0.
     */
    @SerializedName("latitude")
    public double latitude;
    @SerializedName("longitude")
    public double longitude;
}
