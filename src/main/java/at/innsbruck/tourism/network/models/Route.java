/*
 * Holds a drawable route as a line of 3-D points and parses a JSON array of routes with org.json,
 * not through the Gson annotations. deserialize builds one Route per array element and fills only
 * itemId, iconUrl, routeType and coordinates, so refid stays null on parsed routes.
 */
package at.innsbruck.tourism.network.models;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class Route extends ApiModel {
    public static final int TYPE = 7646;
    @SerializedName("coordinates")
    public ArrayList<Coordinate> coordinates = new ArrayList<>();
    @SerializedName("linetype")
    public String routeType;
    @SerializedName("id")
    public String itemId;

    @SerializedName("startIcon")
    public String iconUrl;

    public String refid;


    /**
     * Each element must have the keys id, startIcon, linetype and coordinates, or getString
     * throws. Any JSONException stops parsing: routes finished before it are returned, the partly
     * built one is dropped, and text that is not a JSON array gives an empty list.
     */
    @SuppressWarnings("TryWithIdenticalCatches")
    public static List<Route> deserialize(String data) {
        final List<Route> list = new ArrayList<>();

        try {
            final JSONArray array = new JSONArray(data);

            for (int i = 0; i < array.length(); i++) {
                final JSONObject o = array.getJSONObject(i);

                final Route r = new Route();
                r.itemId = o.getString("id");
                r.iconUrl = o.getString("startIcon");
                r.routeType = o.getString("linetype");
                // The coordinates value is read as a string and parsed again as its own array, so
                // it may arrive as JSON text nested inside the object.
                final JSONArray coords = new JSONArray(o.getString("coordinates"));

                for (int j = 0; j < coords.length(); j++) {
                    final JSONObject l = coords.getJSONObject(j);

                    final Coordinate c = new Coordinate();
                    c.latitude = l.getDouble("latitude");
                    c.longitude = l.getDouble("longitude");
                    // getDouble throws when any of the three keys is missing, so every point needs
                    // a height.
                    c.altitude = l.getDouble("height");

                    r.coordinates.add(c);
                }

                list.add(r);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return list;
    }

    @Override
    public String toString() {
        // Prints only how many coordinates there are, so a long route still gives a one-line
        // summary.
        return "Route{" +
                "coordinates=" + coordinates.size() +
                ", routeType='" + routeType + '\'' +
                ", itemId='" + itemId + '\'' +
                ", iconUrl='" + iconUrl + '\'' +
                ", refid='" + refid + '\'' +
                "} " + super.toString();
    }
}
