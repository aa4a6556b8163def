/*
 * Collects the detail models shown for one or more masks or filters, plus the videos for a slider,
 * on a background thread. doInBackground chooses one of three sources: the video mask loads every
 * video, an explicit filter list is queried directly, and otherwise the filters of each mask are
 * fetched and queried (the experience masks when no mask id is given). loadDataForFilters appends
 * results category by category, and doInBackground then drops repeated ids from both lists before
 * onPostExecute passes them to the listener. Between steps, shouldCancel stops the work once the
 * hosting fragment is gone.
 */
package at.innsbruck.tourism.tasks;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.ApiConfiguration;
import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Mask;
import at.innsbruck.tourism.network.models.Video;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class LoadFiltersForMasks extends AsyncTask<Void, Void, LoadFiltersForMasks.FilterData> {

    private static final String TAG = "LoadFiltersForMasks";

    /**
     * The result built up by doInBackground. data feeds the listener's main list, and videoSlider
     * only receives videos found through filters. filters gathers each mask's filters but is not
     * passed to the listener.
     */
    public static class FilterData {
        final List<Filter> filters = new ArrayList<>();
        final List<ApiDetailModel> data = new ArrayList<>();
        final List<ApiDetailModel> videoSlider = new ArrayList<>();
    }

    public interface OnMasksLoadedListener {
        void onMasksLoaded(List<ApiDetailModel> data, List<ApiDetailModel> videoSliderModels, boolean firstTimeLoaded);
    }

    /**
     * Filled inside doInBackground with the masks looked up for the requested id or for the
     * experience ids.
     */
    private final List<Mask> masks = new ArrayList<>();
    /**
     * This task's own copy of the filters given to the second constructor; when it is non-empty it
     * replaces the mask lookup.
     */
    private final List<Filter> filters = new ArrayList<>();
    private final OnMasksLoadedListener onMasksLoadedListener;
    private String maskId = null;
    private boolean firstTimeLoaded = true;
    /**
     * Selects the WithFlag queries, which also receive this value, instead of the plain per-filter
     * queries.
     */
    private boolean loadWithFlag = false;

    /**
     * Its attachment state drives shouldCancel; a null fragment makes every check cancel.
     */
    private Fragment hostingFragment = null;

    public LoadFiltersForMasks(final Fragment hostingFragment, final String maskId,
                               final OnMasksLoadedListener onMasksLoadedListener,
                               final boolean firstTimeLoaded, final boolean withFlag) {
        this.onMasksLoadedListener = onMasksLoadedListener;
        this.maskId = maskId;
        this.firstTimeLoaded = firstTimeLoaded;
        this.loadWithFlag = withFlag;
        this.hostingFragment = hostingFragment;
    }

    /**
     * Copies the elements of the given list, so later changes to the caller's list do not affect
     * this task. maskId stays null, so the video branch is never taken.
     */
    public LoadFiltersForMasks(final Fragment hostingFragment, List<Filter> filters,
                               final OnMasksLoadedListener onMasksLoadedListener,
                               final boolean firstTimeLoaded, final boolean withFlag) {
        this.onMasksLoadedListener = onMasksLoadedListener;
        this.filters.addAll(filters);
        this.firstTimeLoaded = firstTimeLoaded;
        this.loadWithFlag = withFlag;
        this.hostingFragment = hostingFragment;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
    }

    @Override
    protected void onCancelled(FilterData filterData) {
        super.onCancelled(filterData);
    }

    @Override
    protected FilterData doInBackground(final Void... params) {
        final FilterData result = new FilterData();
        // isEmpty is checked first, so a null maskId never reaches equals. In this mode the videos
        // go into data only, and the mask is looked up but its filters are not loaded.
        if (!TextUtils.isEmpty(maskId) && maskId.equals(ApiConfiguration.Ids.VIDEOS)) {
            // Load all videos
            masks.add(Innsbruck.data().mask(maskId));
            loadAllVideoData(result);
            // Returning here skips the duplicate removal below, so a cancelled run delivers the
            // list exactly as loaded.
            if (shouldCancel()) {
                return result;
            }
        } else  if (!filters.isEmpty()) {
            loadDataForFilters(result, filters);
        } else {
            // Load the filters for the experience masks or the given mask
            if (TextUtils.isEmpty(maskId)) {
                for (final String maskId : ApiConfiguration.Ids.EXPERIENCE) {
                    masks.add(Innsbruck.data().mask(maskId));
                }
            } else {
                masks.add(Innsbruck.data().mask(maskId));
            }
            for (final Mask mask : masks) {
                loadFilterForMask(mask, result);
                // A cancelled run returns what the earlier masks produced, without removing
                // duplicates; onPostExecute still runs because shouldCancel never calls cancel().
                if (shouldCancel()) {
                    return result;
                }
            }
        }

        // Filter duplicates
        List<ApiDetailModel> temp = new ArrayList<>();
        // Keeps the first model for each id() and drops later ones, preserving order. For example,
        // ids a, b, a, c become a, b, c. Every query result is appended, so several filters or
        // categories may contribute the same item.
        temp.addAll(result.data);
        result.data.clear();
        Set<String> stored = new HashSet<>();
        for (ApiDetailModel model : temp) {
            if (!stored.contains(model.id())) {
                stored.add(model.id());
                result.data.add(model);
            } else {
                Log.v(TAG, "Removing " + model.id() + ", " + model.title + " from results.");
            }
        }

        // The slider list is deduplicated separately with a fresh set, so a video kept in data is
        // also kept here.
        temp = new ArrayList<>();
        temp.addAll(result.videoSlider);
        result.videoSlider.clear();
        stored = new HashSet<>();
        for (ApiDetailModel model : temp) {
            if (!stored.contains(model.id())) {
                stored.add(model.id());
                result.videoSlider.add(model);
            } else {
                Log.v(TAG, "Removing " + model.id() + ", " + model.title + " from results.");
            }
        }

        return result;
    }

    private void loadAllVideoData(final FilterData result) {
        result.data.addAll(Innsbruck.data().videos());
    }

    /**
     * Records the mask's filters in result and appends the models found for them.
     */
    private FilterData loadFilterForMask(
            final Mask mask, final FilterData result) {
        final List<Filter> filters = Innsbruck.data().filters(mask);
        result.filters.addAll(filters);
        loadDataForFilters(result, filters);
        return result;
    }

    /**
     * Runs one loop per category in a fixed order (sights, hotels, restaurants, events, shops,
     * tours, POI tours, transports, POIs, videos), and each loop covers all filters, so data is
     * grouped by category and then by filter. With two filters f1 and f2, the calls go sights(f1),
     * sights(f2), hotels(f1), and so on. A cancel check follows every call and stops the rest,
     * leaving partial data.
     */
    private void loadDataForFilters(final FilterData result, final List<Filter> filters) {
        Log.v(TAG, "[loadDataForFilters] " + filters);
        if (shouldCancel()) {
            return;
        }

        for (final Filter filter : filters) {
            if (loadWithFlag) {
                // The flag passed here is always true, since this branch only runs when
                // loadWithFlag is set.
                result.data.addAll(Innsbruck.data().sightsWithFlag(filter, loadWithFlag));
            } else {
                result.data.addAll(Innsbruck.data().sights(filter));
            }
            if (shouldCancel()) {
                return;
            }
        }

        for (final Filter filter : filters) {
            if (loadWithFlag) {
                result.data.addAll(Innsbruck.data().hotelWithFlag(filter, loadWithFlag));
            } else {
                result.data.addAll(Innsbruck.data().hotels(filter));
            }
            if (shouldCancel()) {
                return;
            }
        }

        for (final Filter filter : filters) {
            if (loadWithFlag) {
                result.data.addAll(Innsbruck.data().restaurantsWithFlag(filter, loadWithFlag));
            } else {
                result.data.addAll(Innsbruck.data().restaurants(filter));
            }
            if (shouldCancel()) {
                return;
            }
        }

        for (final Filter filter : filters) {
            if (loadWithFlag) {
                result.data.addAll(Innsbruck.data().eventsWithFlag(filter, loadWithFlag));
            } else {
                result.data.addAll(Innsbruck.data().events(filter));
            }
            if (shouldCancel()) {
                return;
            }
        }

        for (final Filter filter : filters) {
            if (loadWithFlag) {
                result.data.addAll(Innsbruck.data().shopsWithFlag(filter, loadWithFlag));
            } else {
                result.data.addAll(Innsbruck.data().shops(filter));
            }
            if (shouldCancel()) {
                return;
            }
        }

        for (final Filter filter : filters) {
            if (loadWithFlag) {
                result.data.addAll(Innsbruck.data().toursWithFlag(filter, loadWithFlag));
            } else {
                result.data.addAll(Innsbruck.data().tours(filter));
            }
            if (shouldCancel()) {
                return;
            }
        }

        for (final Filter filter : filters) {
            if (loadWithFlag) {
                result.data.addAll(Innsbruck.data().poitoursWithFlag(filter, loadWithFlag));
            } else {
                result.data.addAll(Innsbruck.data().poiTours(filter));
            }
            if (shouldCancel()) {
                return;
            }
        }

        for (final Filter filter : filters) {
            if (loadWithFlag) {
                result.data.addAll(Innsbruck.data().transportsWithFlag(filter, loadWithFlag));
            } else {
                result.data.addAll(Innsbruck.data().transports(filter));
            }
            if (shouldCancel()) {
                return;
            }
        }
        for (final Filter filter : filters) {
            if (loadWithFlag) {
                result.data.addAll(Innsbruck.data().poisWithFlag(filter, loadWithFlag));
            } else {
                result.data.addAll(Innsbruck.data().pois(filter));
            }
            if (shouldCancel()) {
                return;
            }
        }
        // Videos are the only category added to both lists, which is how videoSlider gets its
        // contents in the filter modes.
        for (final Filter filter : filters) {
            if (loadWithFlag) {
                final List<Video> videos = Innsbruck.data().videoWithFlag(filter, loadWithFlag);
                result.data.addAll(videos);
                result.videoSlider.addAll(videos);
            } else {
                final List<Video> videos = Innsbruck.data().videos(filter);
                result.data.addAll(videos);
                result.videoSlider.addAll(videos);
            }
            if (shouldCancel()) {
                return;
            }
        }
    }

    private boolean shouldCancel() {
        // Cancels when the fragment is null or no longer added to its activity; this only stops
        // further queries and does not mark the AsyncTask as cancelled.
        final boolean shouldCancel = hostingFragment == null || !hostingFragment.isAdded();
        if (shouldCancel) {
            Log.v(TAG, "[shouldCancel] Cancelling task.");
        }
        return shouldCancel;
    }

    @Override
    protected void onPostExecute(final FilterData result) {
        // Called with full or partial results alike, so the listener cannot assume the fragment is
        // still attached.
        onMasksLoadedListener.onMasksLoaded(result.data, result.videoSlider, firstTimeLoaded);
    }

}
