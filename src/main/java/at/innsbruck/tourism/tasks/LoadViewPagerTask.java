/*
 * Fetches the slider entries from Innsbruck.data() on a background thread and passes them to an
 * OnLoadViewPagerListener on the main thread.
 */
package at.innsbruck.tourism.tasks;

import android.os.AsyncTask;
import android.util.Log;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.network.models.Slider;

import java.util.List;

public class LoadViewPagerTask extends AsyncTask<Void, Void, List<Slider>> {

    private static final String TAG = "LoadViewPagerTask";

    public interface OnLoadViewPagerListener {
        void onViewPagerLoaded(List<Slider> data);
    }

    private final OnLoadViewPagerListener onLoadViewPagerListener;

    public LoadViewPagerTask(final OnLoadViewPagerListener onLoadViewPagerListener) {
        this.onLoadViewPagerListener = onLoadViewPagerListener;
    }

    @Override
    protected List<Slider> doInBackground(final Void... params) {
        return Innsbruck.data().slider();
    }

    @Override
    protected final void onPostExecute(final List<Slider> data) {
        if (onLoadViewPagerListener != null) {
            try {
                onLoadViewPagerListener.onViewPagerLoaded(data);
            } catch (Exception e) {
                Log.w(TAG, "You messed up your OnLoadViewPagerListener", e);
            }
        }
    }

}
