/*
 * Fetches a single detail model on a background thread and reports it to a LoadDetailCallback on
 * the main thread. The caller passes a type code and an id, and doInBackground picks the matching
 * Innsbruck.data() lookup by comparing the code with each model class's TYPE constant.
 * onPostExecute then sends the result to either the success or the failure callback. As with any
 * AsyncTask, an instance can be executed only once.
 */
package at.innsbruck.tourism.tasks;

import android.os.AsyncTask;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.Card;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.Poi;
import at.innsbruck.tourism.network.models.Restaurant;
import at.innsbruck.tourism.network.models.Shop;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;
import at.innsbruck.tourism.network.models.Video;

public class LoadDetailTask extends AsyncTask<Void, Void, ApiModel> {

    /**
     * The type code matched against the model TYPE constants; it is also handed back with a loaded
     * model so the callback can tell which kind it received.
     */
    private final int type;
    private final LoadDetailCallback callback;
    private final String id;

    public LoadDetailTask(LoadDetailCallback callback, int type, String id) {
        this.callback = callback;
        this.type = type;
        this.id = id;
    }

    @Override
    protected ApiModel doInBackground(final Void... params) {
        // type is the TYPE of the requested model class
        switch (type) {
            // A type code that matches no case falls out of the switch and yields null, which is
            // reported as a failure.
            case Sight.TYPE:
                return Innsbruck.data().sight(id);
            case Hotel.TYPE:
                return Innsbruck.data().hotel(id);
            case Shop.TYPE:
                return Innsbruck.data().shop(id);
            case Restaurant.TYPE:
                return Innsbruck.data().restaurant(id);
            case Event.TYPE:
                return Innsbruck.data().event(id);
            case Tour.TYPE:
                return Innsbruck.data().tour(id);
            case Video.TYPE:
                return Innsbruck.data().video(id);
            case Transport.TYPE:
                return Innsbruck.data().transport(id);
            case POITour.TYPE:
                return Innsbruck.data().poiTour(id);
            case Card.TYPE:
                return Innsbruck.data().card(id);
            case Poi.TYPE:
                return Innsbruck.data().pois(id);
        }
        return null;
    }

    @Override
    protected void onPostExecute(ApiModel apiModel) {
        super.onPostExecute(apiModel);
        // Null covers both an unknown type code and a lookup that returned nothing, and neither
        // case reaches onDetailLoaded.
        if (apiModel == null) {
            callback.onLoadDetailFailed();
            return;
        }
        callback.onDetailLoaded(apiModel, type);
    }

    public interface LoadDetailCallback {
        void onDetailLoaded(ApiModel data, int type);
        void onLoadDetailFailed();
    }

}
