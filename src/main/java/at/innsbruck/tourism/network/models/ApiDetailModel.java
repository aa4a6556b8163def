/*
 * Holds the fields shared by items that have a detail view: image, link, address, contact data,
 * rating, coordinates and flags, mapped through Gson. A distance to the user is computed on
 * request by calculateDistanceToCurrentLocation and turned into a short label by distanceReadable.
 */
package at.innsbruck.tourism.network.models;

import at.innsbruck.tourism.helper.SortHelper;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.mapbox.mapboxsdk.geometry.LatLng;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ApiDetailModel extends ApiModel {

    public ApiDetailModel() {
    }

    public ApiDetailModel(String id) {
        super(id);
    }

    @Expose
    @SerializedName(value = "imageurl")
    public String imageurl;

    @Expose
    @SerializedName("detaillink")
    public String detaillink;
    @Expose
    @SerializedName("detailtype")
    public Integer detailtype;
    @Expose
    @SerializedName("ibkcard")
    public Boolean ibkcard = false;
    @Expose
    @SerializedName("changed")
    public Long changed = 0L;

    @Expose
    @SerializedName("filter")
    public List<String> filter = new ArrayList<>();

    @Expose
    @SerializedName("address")
    public String address;
    @Expose
    @SerializedName("town")
    public String town;
    @Expose
    @SerializedName("street")
    public String street;
    @Expose
    @SerializedName("zip")
    public String zip;

    @Expose
    @SerializedName(value = "rating")
    public String rating;

    @Expose
    @SerializedName(value = "latitude")
    public Double latitude;
    @Expose
    @SerializedName(value = "longitude")
    public Double longitude;

    @Expose
    @SerializedName("website")
    public String website;
    @Expose
    @SerializedName("phone")
    public String phone;
    @Expose
    @SerializedName("email")
    public String email;
    @Expose
    @SerializedName("ibk")
    public boolean ibk = false;
    /**
     * Gson reads this field from the JSON key hightlight, not highlight.
     */
    @Expose
    @SerializedName("hightlight")
    public boolean highlight = false;

    public boolean isFavorite = false;

    /**
     * The value stays null until calculateDistanceToCurrentLocation sets it, and distanceReadable
     * labels it in metres.
     */
    private Float distance = null;

    public String distanceReadable() {
        if (distance == null)
            return "";
        // The km cases are checked before the under-50 case. For example, 60000 gives "> 50 km ",
        // 1234.5 gives "1.23 km " (with the default locale's separator), 30 gives "< 50 m " and
        // 720 gives "720 m ". Exactly 50000 falls to the second branch and gives "50.00 km ".
        if (distance > 50000)
            return "> 50 km ";
        else if (distance > 1000)
            return String.format(Locale.getDefault(), "%.2f km ", distance / 1000);
        else if (distance < 50)
            return "< 50 m ";
        else
            return String.format(Locale.getDefault(), "%.0f m ", distance);
    }

    public void calculateDistanceToCurrentLocation(LatLng currentLocation) {
        // A null or zero coordinate skips the update and leaves any earlier distance in place.
        if (latitude != null && longitude != null && latitude != 0 && longitude != 0)
            this.distance = SortHelper.distFrom(currentLocation, new LatLng(latitude, longitude));
    }

}
