/*
 * Holds a content sync response for Gson, with one ApiModelContainer per content type next to an
 * overall change value. Every container starts empty, so a response that leaves out a type still
 * gives empty update and delete lists through its accessor. Each accessor returns the field
 * itself.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public final class Content {

    /**
     * This field has no default, so it stays null when the key is missing, unlike the containers.
     */
    @Expose
    @SerializedName("changes")
    private Long changes;

    /**
     * A key present as JSON null replaces the empty default with null.
     */
    @Expose
    @SerializedName("hotels")
    private ApiModelContainer<Hotel> hotels = new ApiModelContainer<>();

    @Expose
    @SerializedName("restaurants")
    private ApiModelContainer<Restaurant> restaurants = new ApiModelContainer<>();

    @Expose
    @SerializedName("shops")
    private ApiModelContainer<Shop> shops = new ApiModelContainer<>();

    @Expose
    @SerializedName("sights")
    private ApiModelContainer<Sight> sights = new ApiModelContainer<>();

    @Expose
    @SerializedName("events")
    private ApiModelContainer<Event> events = new ApiModelContainer<>();

    /**
     * The JSON key and the accessor are the singular transport, unlike the plural keys around
     * them.
     */
    @Expose
    @SerializedName("transport")
    private ApiModelContainer<Transport> transport = new ApiModelContainer<>();

    @Expose
    @SerializedName("tours")
    private ApiModelContainer<Tour> tours = new ApiModelContainer<>();

    @Expose
    @SerializedName("cards")
    private ApiModelContainer<Card> cards = new ApiModelContainer<>();


    /**
     * The JSON key is poitours in lower case, while the field and accessor use poiTours.
     */
    @Expose
    @SerializedName("poitours")
    private ApiModelContainer<POITour> poiTours = new ApiModelContainer<>();

    /**
     * This container is filled from the JSON key sujets and read through slider().
     */
    @Expose
    @SerializedName("sujets")
    private ApiModelContainer<Slider> slider = new ApiModelContainer<>();

    @Expose
    @SerializedName("pois")
    private ApiModelContainer<Poi> pois = new ApiModelContainer<>();

    @Expose
    @SerializedName("videos")
    private ApiModelContainer<Video> videos = new ApiModelContainer<>();

    public ApiModelContainer<Hotel> hotels() {
        return hotels;
    }

    public ApiModelContainer<Restaurant> restaurants() {
        return restaurants;
    }

    public ApiModelContainer<Shop> shops() {
        return shops;
    }

    public ApiModelContainer<Sight> sights() {
        return sights;
    }

    public ApiModelContainer<Event> events() {
        return events;
    }

    public ApiModelContainer<Transport> transport() {
        return transport;
    }

    public ApiModelContainer<Tour> tours() {
        return tours;
    }

    public ApiModelContainer<Card> cards() {
        return cards;
    }

    public ApiModelContainer<Slider> slider() {
        return slider;
    }

    public ApiModelContainer<Poi> pois() {
        return pois;
    }

    public ApiModelContainer<POITour> poiTours() {
        return poiTours;
    }

    public ApiModelContainer<Video> videos() {
        return videos;
    }
}
