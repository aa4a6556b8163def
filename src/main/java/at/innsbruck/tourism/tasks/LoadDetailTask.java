package at.innsbruck.tourism.tasks;

import android.os.AsyncTask;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.network.models.ApiModel;

/**
 * Loads one detail record off the main thread and hands it to the callback on the main thread,
 * together with the unchanged type value.
 */
public class LoadDetailTask extends AsyncTask<Void, Void, ApiModel> {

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
        // type is the mask id of the requested detail
        switch (type) {
            case 7643:
                return Innsbruck.data().sight(id);
            case 7641:
                return Innsbruck.data().hotel(id);
            case 7644:
                return Innsbruck.data().shop(id);
            case 7642:
                return Innsbruck.data().restaurant(id);
            case 7633:
                return Innsbruck.data().event(id);
            case 7636:
                return Innsbruck.data().tour(id);
            case 12:
                return Innsbruck.data().video(id);
            case 7634:
                return Innsbruck.data().transport(id);
            case 7637:
                return Innsbruck.data().poiTour(id);
            case 7635:
                return Innsbruck.data().card(id);
            case 7645:
                return Innsbruck.data().pois(id);
        }
        // A type not listed here also yields null, so onPostExecute reports it through
        // onLoadDetailFailed, the same as a null from any lookup.
        return null;
    }

    @Override
    protected void onPostExecute(ApiModel apiModel) {
        super.onPostExecute(apiModel);
        // The callback must be non-null; it is called without a check.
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
