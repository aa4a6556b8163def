/*
 * Shows a list of tourism items for one mask in a RecyclerView, loading it through
 * LoadFiltersForMasks and letting the user narrow it with a topics dialog and reorder it with a
 * sorting dialog. onCreate builds the adapter and the topics dialog once, and onViewCreated wires
 * the list and starts the first load only while the adapter is empty. Every load reports back to
 * onMasksLoaded, which fills the adapter and reapplies the sorting dialog's options. Filter
 * changes from the topics dialog arrive through onFilterUpdate and onFilterReset and start
 * filter-based loads, while maskId decides which buttons, menu, dialog options and analytics
 * category apply.
 */
package at.innsbruck.tourism.fragments;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.ApiConfiguration;
import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.OfflineActivity;
import at.innsbruck.tourism.activities.SearchActivity;
import at.innsbruck.tourism.adapters.ItemRecyclerViewAdapter;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.dialogs.SortingDialog;
import at.innsbruck.tourism.dialogs.TopicsDialog;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.tasks.LoadFiltersForMasks;
import at.innsbruck.tourism.utils.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

/**
 * A fragment representing a list of Items.
 */
public final class ItemListFragment extends Fragment implements ItemRecyclerViewAdapter.OnItemInteractionListener,
        LoadFiltersForMasks.OnMasksLoadedListener, TopicsDialog.OnFiltersChangedListener {

    private static final String TAG = ItemListFragment.class.getSimpleName();
    private static final String ARG_COLUMN_COUNT = "column-count";
    private static final String ARG_TITLE = "title";
    private static final String ARG_MASK_ID = "mask ids";

    /**
     * Set once the topics dialog has been shown; from then on onMasksLoaded accepts only
     * filter-driven results (fromList false) and drops the plain list load.
     */
    private boolean themeDialogOpened = false;

    /**
     * Column count for the layout manager; onCreate replaces it from the orientation, so the
     * bundle value it reads first never survives.
     */
    private int mColumnCount = 1;
    private ItemRecyclerViewAdapter adapter;

    private String maskId;
    private TopicsDialog topicsDialog;
    private List<Filter> selectedFilter;
    private SortingDialog sortingDialog;
    /**
     * Kept only in this field, not in the arguments bundle, so an instance recreated through the
     * empty constructor starts with it false; while true, the initial list load is skipped and the
     * topics dialog opens in onCreate.
     */
    private boolean openThemeDialog;

    /**
     * Empty until setAnalyticsCategory runs in onResume or onMasksLoaded; it is the category for
     * every analytics event sent here.
     */
    private String analyticsCategory = "";

    @BindView(R.id.list)
    RecyclerView recyclerView;

    @BindView(R.id.progress)
    View progress;

    @BindView(R.id.container_filter_btns)
    View filterBtnsContainer;

    @BindView(R.id.dropdown_topics)
    AppCompatTextView dropdownTopics;

    @BindView(R.id.empty)
    View empty;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public ItemListFragment() {
    }

    /**
     * Builds a list with no mask id, which setAnalyticsCategory reports as "Experience".
     */
    public static ItemListFragment newInstance(String title, boolean openTheme) {
        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(getArgs(title, null));
        fragment.openThemeDialog = openTheme;
        return fragment;
    }

    public static ItemListFragment newInstance(String title, String maskIds, boolean openTheme) {
        ItemListFragment fragment = new ItemListFragment();
        fragment.setArguments(getArgs(title, maskIds));
        fragment.openThemeDialog = openTheme;
        return fragment;
    }

    /**
     * The mask id is always stored, even when null, while the title is stored only when non-empty,
     * so getString(ARG_TITLE) later returns null for an empty title.
     */
    private static Bundle getArgs(String title, String maskIds){
        Bundle args = new Bundle();
        args.putString(ARG_MASK_ID, maskIds);
        if (!TextUtils.isEmpty(title)){
            args.putString(ARG_TITLE,title);
        }
        return args;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // The topics dialog is created here once per fragment instance, so its selections persist
        // across view recreation; with openThemeDialog it is shown at once, before any view
        // exists, and the first data then comes from the dialog's filter callbacks instead of
        // reloadIfNecessary.
        if (getArguments() != null) {
            mColumnCount = getArguments().getInt(ARG_COLUMN_COUNT);
            maskId = getArguments().getString(ARG_MASK_ID);
            topicsDialog = TopicsDialog.newInstance(maskId, false, this);

            if (openThemeDialog) {
                onClickTopics();
            }
        }
        // A portrait value gives one column and any other value gives two; setupList turns 1 into
        // a linear list and 2 into a grid.
        final int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_REVERSE_PORTRAIT
                || orientation == ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT){
            mColumnCount = 1;
        } else {
            mColumnCount = 2;
        }
        // The adapter outlives the view, so items loaded earlier remain when the view is rebuilt
        // from the back stack.
        adapter = new ItemRecyclerViewAdapter(this, getChildFragmentManager());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_item_list, container, false);

        // Fills the @BindView fields and hooks the three click handlers, so these fields are null
        // before this call.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Transport, parking and video lists hide the topic and sort buttons.
        if (maskId != null &&
                (maskId.equalsIgnoreCase(ApiConfiguration.Ids.TRANSPORT) ||
                        maskId.equalsIgnoreCase(ApiConfiguration.Ids.PARKING) ||
                        maskId.equalsIgnoreCase(ApiConfiguration.Ids.VIDEOS))) {
            hideFilterBtns();
        }

        // For hotels the topics dropdown is labelled as categories.
        if (maskId != null && maskId.equalsIgnoreCase(ApiConfiguration.Ids.HOTELS))
            dropdownTopics.setText(R.string.dropdown_topics_categories);

        setupList();

        // load the list if the adapter is still empty
        reloadIfNecessary();
    }

    /** Checks if current adapter has any data. If not, loads the data for the mask. */
    void reloadIfNecessary(){
        // Skipped when the adapter already holds items or the topics dialog was opened at
        // creation; fromList true marks the result as the plain list load that onMasksLoaded
        // accepts only before the dialog has been shown.
        final int itemCount = adapter.getItemCount();
        if (itemCount == 0 && !openThemeDialog){

            empty.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);

            new LoadFiltersForMasks(this, maskId, this, true, !openThemeDialog).execute();
        }
    }

    private void hideFilterBtns() {
        filterBtnsContainer.setVisibility(View.GONE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clearing first drops items left by the host or an earlier inflation; the video list gets
        // no map or search actions.
        menu.clear();

        if (!ApiConfiguration.Ids.VIDEOS.equals(maskId))
            inflater.inflate(R.menu.list, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.action_map) {
            // The map needs at least one item; with an empty list only a toast appears, and the
            // event still counts as handled.
            if (adapter.getItemCount() <= 0) {
                Toast.makeText(getActivity(), "Leere Liste kann nicht auf der Karte angezeigt werden", Toast.LENGTH_SHORT).show();
            } else {
                // A DetailActivity host gets only the items; a MainActivity host also gets the
                // mask id and the current filters, which are null after a reset or before any
                // filter was applied. Under any other host no map opens, but the ListMap screen is
                // still logged.
                if (getActivity() instanceof DetailActivity)
                    ((DetailActivity) getActivity()).openMap(adapter.getData());
                else if (getActivity() instanceof MainActivity)
                    ((MainActivity) getActivity()).openMap(this.adapter.getData(), this.maskId, (ArrayList<Filter>) this.selectedFilter);

                Innsbruck.getInstance().analytics().screen(getActivity(), "ListMap");
            }
            return true;
        } else if (item.getItemId() == R.id.action_search) {
            Intent searchOverviewIntent = new Intent(getActivity(), SearchActivity.class);
            startActivity(searchOverviewIntent);
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private void setupList() {

        // A count of 0 or 1 gives a vertical list, larger counts a grid with that many columns.
        if (mColumnCount <= 1)
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        else
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The title stays empty if the host is neither activity or the arguments are missing, and
        // that value is sent with the open_list event.
        String title = "";
        if (getActivity() instanceof DetailActivity && getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            ((DetailActivity) getActivity()).updateTitle(title);
        }

        if (getActivity() instanceof MainActivity && getArguments() != null) {
            title = getArguments().getString(ARG_TITLE);
            ((MainActivity) getActivity()).updateTitle(title);
        }

        setAnalyticsCategory();
        Innsbruck.getInstance().analytics().event(analyticsCategory, "open_list", title);
        Innsbruck.getInstance().analytics().screen(getActivity(), analyticsCategory);

        // The sorting dialog is rebuilt on every resume, so its sort mode returns to its default,
        // or to distance, each time.
        setSortingDialog();
    }

    /**
     * Creates a fresh sorting dialog for the current category; when the user is known to be in
     * Innsbruck it sorts by distance from the last known location.
     */
    private void setSortingDialog() {
        sortingDialog = SortingDialog.newInstance(analyticsCategory);

        if(Settings.getIsInInnsbruck(getContext())) {
            sortingDialog.sort = SortingDialog.Sort.Distance;
            sortingDialog.lastKnownLocation = Settings.getLastKnownLocation(getActivity());
        }
    }

    private void setAnalyticsCategory() {

        // A null mask maps to "Experience"; a non-null id matching none of the branches keeps the
        // previous value, initially the empty string. Matching ignores case.
        if (maskId == null)
            analyticsCategory = "Experience";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.SIGHTSEEING))
            analyticsCategory = "Sightseeing";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.HOTELS))
            analyticsCategory = "Hotels";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.RESTAURANTS))
            analyticsCategory = "Restaurants";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.EVENTS))
            analyticsCategory = "Events";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.TRANSPORT))
            analyticsCategory = "Transport";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.SHOPPING))
            analyticsCategory = "Shopping";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.TOURS))
            analyticsCategory = "Tours";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.SUMMER))
            analyticsCategory = "Summer";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.WINTER))
            analyticsCategory = "Winter";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.TOP10))
            analyticsCategory = "Top10";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.PARKING))
            analyticsCategory = "Parking";

        else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.VIDEOS))
            analyticsCategory = "Videos";
    }

    @Override
    public void onItemClicked(View view, ApiModel object) {

        Log.i(TAG, "[onItemClicked] " + object);

        // Inside DetailActivity the item opens in place; from MainActivity a new DetailActivity is
        // started with the item's type and id and an empty title; under any other host the click
        // does nothing.
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).navigateToDetail(object, true);
            return;
        } else if (getActivity() instanceof MainActivity) {
            Innsbruck.getInstance().analytics().event(analyticsCategory, "open_detail", object.title);
            final Intent intent = new Intent(getActivity(), DetailActivity.class);
            intent.putExtra("title", "");
            intent.putExtra("is list", false);
            intent.putExtra("type", object.type());
            intent.putExtra("id", object.id());
            startActivity(intent);
            return;
        }
    }

    @Override
    public boolean onItemLongClick(View view, ApiModel object) {
        // Returning false leaves long clicks unhandled.
        return false;
    }

    @OnClick(R.id.dropdown_topics)
    void onClickTopics() {
        // Setting this flag before showing switches onMasksLoaded to accepting only filter-driven
        // loads.
        themeDialogOpened = true;
        topicsDialog.show(getChildFragmentManager(), "topics dialog");
    }

    @OnClick(R.id.dropdown_sort)
    void onClickSorting() {
        // The dialog gets the current adapter and the mask-specific options each time before it is
        // shown; it relies on onResume or onMasksLoaded having created it.
        sortingDialog.setAdapter(adapter);

        if (maskId != null && maskId.equalsIgnoreCase(ApiConfiguration.Ids.EVENTS))
            sortingDialog.enableDateFilter();

        if (maskId != null && maskId.equalsIgnoreCase(ApiConfiguration.Ids.HOTELS))
            sortingDialog.enableHotelFilter();

        if (maskId != null && (maskId.equalsIgnoreCase(ApiConfiguration.Ids.HOTELS) || maskId.equalsIgnoreCase(ApiConfiguration.Ids.SIGHTSEEING) || maskId.equalsIgnoreCase(ApiConfiguration.Ids.SHOPPING) || maskId.equalsIgnoreCase(ApiConfiguration.Ids.RESTAURANTS)))
            sortingDialog.disableCardFilter();

        // The guard keeps repeated taps from adding the same dialog twice; it is shown on the
        // activity's fragment manager, while the topics dialog uses this fragment's child manager.
        if (!sortingDialog.isAdded()) {
            FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
            sortingDialog.show(fragmentManager, "sorting_dialog");
        }
    }

    @Override
    public void onMasksLoaded(List<ApiDetailModel> data, List<ApiDetailModel> videoData, boolean fromList) {

        // A result is accepted only when its source matches the dialog state: before the topics
        // dialog was shown only list loads (fromList true) count, afterwards only filter loads do.
        // For example, a list load that finishes after the user opened the dialog is dropped, so
        // it cannot overwrite filtered items.
        if ((!themeDialogOpened && fromList) || (themeDialogOpened && !fromList)) {
            Log.i(TAG, "[onMasksLoaded] data = " + data + "; videoData = " + videoData);

            progress.setVisibility(View.GONE);

            // A load can finish before onResume has built the sorting dialog, so it is created
            // here on demand.
            if(sortingDialog == null) {
                setAnalyticsCategory();
                setSortingDialog();
            }

            sortingDialog.setAdapter(adapter);

            if (maskId != null && maskId.equalsIgnoreCase(ApiConfiguration.Ids.EVENTS))
                sortingDialog.enableDateFilter();

            if (maskId != null && maskId.equalsIgnoreCase(ApiConfiguration.Ids.HOTELS))
                sortingDialog.enableHotelFilter();

            if (maskId != null && (maskId.equalsIgnoreCase(ApiConfiguration.Ids.HOTELS) || maskId.equalsIgnoreCase(ApiConfiguration.Ids.SIGHTSEEING) || maskId.equalsIgnoreCase(ApiConfiguration.Ids.SHOPPING) || maskId.equalsIgnoreCase(ApiConfiguration.Ids.RESTAURANTS)))
                sortingDialog.disableCardFilter();

            // Source data is set before sorting so that updateAdapterSorting orders the new items;
            // a failure while sorting is only printed and the unsorted items stay.
            adapter.setSourceData(data, videoData);

            try {
                sortingDialog.updateAdapterSorting();
            } catch (Exception e){
                e.printStackTrace();
            }

            // The empty view shows only after loading finished with no items; its button opens the
            // offline screen.
            if (adapter.getItemCount() == 0)
                empty.setVisibility(View.VISIBLE);
            else
                empty.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.emptyButton)
    void onClickEmptyTriage(){
        Intent i = new Intent(getActivity(), OfflineActivity.class);
        startActivity(i);
    }

    @Override
    public void onFilterUpdate(List<Filter> filter) {

        Log.i(TAG, "[onFilterUpdate] " + filter);

        // Kept so the map action can pass the current filters to MainActivity.
        selectedFilter = filter;

        progress.setVisibility(View.VISIBLE);

        // Reapplies the distance sort for the reload, as setSortingDialog does; this relies on
        // sortingDialog already existing.
        if(Settings.getIsInInnsbruck(getContext())) {
            sortingDialog.sort = SortingDialog.Sort.Distance;
            sortingDialog.lastKnownLocation = Settings.getLastKnownLocation(getActivity());
        }

        // Loads by the chosen filters instead of the mask id; fromList false marks it as a
        // dialog-driven result for onMasksLoaded.
        new LoadFiltersForMasks(this, filter, this, false, !openThemeDialog).execute();

        Innsbruck.getInstance().analytics().event(analyticsCategory, "applied_filter", getFilterString(filter));
    }

    /**
     * Concatenates filter ids with no separator, so ids "12" and "7" give "127"; an empty list
     * gives an empty string.
     */
    private String getFilterString(List<Filter> filters) {

        StringBuilder filterString = new StringBuilder();

        for (Filter f : filters)
            filterString.append(f.id());

        return filterString.toString();
    }

    @Override
    public void onFilterReset() {

        Log.i(TAG, "[onFilterReset]");

        // With the filters cleared, the map action passes null filters afterwards.
        selectedFilter = null;

        progress.setVisibility(View.VISIBLE);

        // Reloads the whole mask, but still with fromList false, since the reset comes from the
        // topics dialog.
        new LoadFiltersForMasks(this, maskId, this, false, !openThemeDialog).execute();

        Innsbruck.getInstance().analytics().event(analyticsCategory, "reset_filter", "");
    }
}
