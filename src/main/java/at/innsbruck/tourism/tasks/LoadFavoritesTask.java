/*
 * Loads the favourites list from Innsbruck.data() on a background thread and hands it unchanged to
 * an OnFavoritesLoadedCallback on the main thread.
 */
package at.innsbruck.tourism.tasks;

import android.os.AsyncTask;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.network.models.ApiDetailModel;

import java.util.List;

public class LoadFavoritesTask extends AsyncTask<Void, Void, List<ApiDetailModel>> {

    private final OnFavoritesLoadedCallback callback;

    public LoadFavoritesTask(OnFavoritesLoadedCallback callback) {
        this.callback = callback;
    }

    @Override
    protected List<ApiDetailModel> doInBackground(Void... params) {
        return Innsbruck.data().favorites();
    }

    @Override
    protected void onPostExecute(List<ApiDetailModel> apiDetailModels) {
        // There is no null check here, so the callback receives whatever the lookup returned.
        callback.onFavoritesLoaded(apiDetailModels);
    }

    public interface OnFavoritesLoadedCallback {
        void onFavoritesLoaded(List<ApiDetailModel> data);
    }

}
