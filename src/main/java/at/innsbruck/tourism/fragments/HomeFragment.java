/*
 * Home screen with an image slider, tiles that switch MainActivity to its sections, and an
 * embedded nearby map. onCreateView binds the views, attaches AnimateViewPagerOnIdleListener to
 * the pager and places a MapboxFragment into the map container. onViewCreated then sets up the
 * slider adapter and starts LoadViewPagerTask, whose onViewPagerLoaded callback copies the slides
 * into mSliderItems and refreshes the adapter. The pager listener is paused in onPause, restarted
 * in onResume and cleared in onDestroyView. The menu's search action opens SearchActivity.
 */
package at.innsbruck.tourism.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.activities.SearchActivity;
import at.innsbruck.tourism.network.models.Slider;
import at.innsbruck.tourism.tasks.LoadViewPagerTask;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

public final class HomeFragment extends Fragment implements LoadViewPagerTask
        .OnLoadViewPagerListener {

    // the log tag string
    private static final String TAG = HomeFragment.class.getSimpleName();

    /**
     * Backing list for the pager adapter; getCount and getItem read it directly, so it is replaced
     * in place and followed by notifyDataSetChanged.
     */
    private final List<Slider> mSliderItems = new ArrayList<>();
    private SliderItemsViewPagerAdapter sliderAdapter;

    // map fragment
    private MapboxFragment mapboxFragment = null;

    @BindView(R.id.viewPager)
    protected ViewPager sliderPager;
    @BindView(R.id.slider_indicators)
    protected CirclePageIndicator sliderIndicators;
    @BindView(R.id.experience)
    protected View experience;
    @BindView(R.id.top10)
    protected View top10;
    @BindView(R.id.gastro)
    protected View gastro;
    @BindView(R.id.shopping)
    protected View shopping;
    @BindView(R.id.videos)
    protected View videos;

    /**
     * Created in onCreateView for the current pager; onPause, onResume and onDestroyView call
     * pause, restart and clear on it, so it must exist before those callbacks run.
     */
    private AnimateViewPagerOnIdleListener animateViewPagerOnIdleListener;

    /**
     * Host activity, set in onAttach and cleared in onDetach; onButtonPressed checks it for null.
     */
    private OnHomeFragmentInteractionListener mListener;

    public HomeFragment() {

    }

    /**
     * Sets an empty argument bundle on the new fragment.
     */
    public static HomeFragment newInstance() {

        final HomeFragment fragment = new HomeFragment();
        final Bundle args = new Bundle();

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // show options
        setHasOptionsMenu(true);

        getArguments();
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_home, container, false);
        ButterKnife.bind(this, view);

        // Tied to the pager of this view; a new listener is built each time the view is recreated.
        animateViewPagerOnIdleListener = new AnimateViewPagerOnIdleListener(sliderPager);
        sliderPager.setOnTouchListener(animateViewPagerOnIdleListener);

        // The map is added while the view is being created, so container_map has to exist in
        // fragment_home.
        initializeMapFragment();

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The pager view is going away, so the listener is cleared here rather than in onDestroy.
        animateViewPagerOnIdleListener.clear();
    }

    @Override
    public void onViewCreated(View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        setupViewPager();
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Clearing first removes items that were already in the menu before the main menu is
        // inflated.
        menu.clear();

        inflater.inflate(R.menu.main, menu);

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        // search
        if (item.getItemId() == R.id.action_search) {
            // Search launches SearchActivity, but the item is still passed to super afterwards and
            // its result returned.
            startActivity(new Intent(getActivity(), SearchActivity.class));
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        Log.v(TAG, "[onPause]");
        super.onPause();
        // Stops the pager listener while the fragment is not in the foreground; onResume restarts
        // it.
        animateViewPagerOnIdleListener.pause();
    }

    @Override
    public void onResume() {
        Log.v(TAG, "[onResume]");
        super.onResume();

        ((MainActivity) getActivity()).updateTitle("");
        // Restarted on every resume, including the first one after the view is created.
        animateViewPagerOnIdleListener.restart();
        Innsbruck.getInstance().analytics().screen(getActivity(), "Home");
    }

    /**
     * Each tile selects one NAV_ constant of MainActivity; these handlers require the host to be a
     * MainActivity for the cast.
     */
    @OnClick(R.id.experience)
    protected void onClickExperience(View view) {

        ((MainActivity) getActivity()).navigateTo(MainActivity.NAV_EXPERIENCE);
    }

    @OnClick(R.id.top10)
    protected void onClickTop10(View view) {

        ((MainActivity) getActivity()).navigateTo(MainActivity.NAV_TOP10);
    }

    @OnClick(R.id.gastro)
    protected void onClickGastro(View view) {

        ((MainActivity) getActivity()).navigateTo(MainActivity.NAV_GASTRO);
    }

    @OnClick(R.id.shopping)
    protected void onClickShopping(View view) {

        ((MainActivity) getActivity()).navigateTo(MainActivity.NAV_SHOPPING);
    }

    @OnClick(R.id.videos)
    protected void onClickVideos(View view) {

        ((MainActivity) getActivity()).navigateTo(MainActivity.NAV_VIDEOS);
    }

    @OnClick(R.id.map_txt)
    protected void onClickMap(View view) {

        ((MainActivity) getActivity()).navigateTo(MainActivity.NAV_MAP);
        // Besides navigating, the map link also records an analytics screen.
        Innsbruck.getInstance().analytics().screen(getActivity(), "NearByMap");
    }

    /**
     * Forwards the uri to the host only while it is attached.
     */
    public void onButtonPressed(final Uri uri) {
        if (mListener != null) {
            mListener.onFragmentInteraction(uri);
        }
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement the listener interface, otherwise attaching fails with a
        // RuntimeException.
        if (context instanceof OnHomeFragmentInteractionListener) {
            mListener = (OnHomeFragmentInteractionListener) context;
        } else {
            throw new RuntimeException(
                    context.toString() + " must implement OnHomeFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mListener = null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private void initializeMapFragment() {
        Log.v(TAG, "[initializeMapFragment]");

        // The existing map fragment is reused when only the view is rebuilt, because the field
        // outlives the view.
        if (mapboxFragment == null) {
            Log.v(TAG, "[initializeMapFragment] creating new map.");
            mapboxFragment = MapboxFragment.newInstanceNearbyWindow();
        }

        // commitAllowingStateLoss lets the replace commit even after state has been saved,
        // accepting that the change may be missing after a restore.
        getChildFragmentManager().
                beginTransaction().
                replace(R.id.container_map, mapboxFragment).
                commitAllowingStateLoss();
    }

    private void setupViewPager() {

        // create view pager for slider images
        sliderAdapter = new SliderItemsViewPagerAdapter(getChildFragmentManager());
        sliderPager.setAdapter(sliderAdapter);
        // The indicator is attached after the adapter is set, so it follows the pager's pages.
        sliderIndicators.setViewPager(sliderPager);

        // The adapter starts with a count of 0, and slides appear only when the task calls back.
        new LoadViewPagerTask(this).execute();
    }

    @Override
    public void onViewPagerLoaded(final List<Slider> list) {
        Log.v(TAG, "[onViewPagerLoaded] " + list);

        // If the fragment is no longer attached when the task finishes, the result is dropped.
        if (getActivity() == null) {
            return;
        }

        // if the list is empty ...
        if (list.isEmpty()) {
            // An empty result leaves the slides that are already shown unchanged.
            return;
        }

        // For example, with 3 old slides and a 5-item result, the list ends up holding those 5 and
        // getCount returns 5.
        mSliderItems.clear();
        mSliderItems.addAll(list);
        sliderAdapter.notifyDataSetChanged();
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     * <p/>
     */
    public interface OnHomeFragmentInteractionListener {

        void onFragmentInteraction(Uri uri);
    }

    /**
     * Pager adapter.
     */
    private class SliderItemsViewPagerAdapter extends FragmentPagerAdapter {

        /**
         * Shadows the outer TAG so the adapter logs under its own name.
         */
        private static final String TAG = "SliderItemsAdapter";

        SliderItemsViewPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(final int position) {
            Log.v(TAG, "[getItem] " + position);

            // Each page is a new SliderItemFragment built from the slide at that position, which
            // ranges from 0 to getCount minus 1.
            return SliderItemFragment.newInstance(mSliderItems.get(position));
        }

        @Override
        public int getCount() {

            return mSliderItems.size();
        }
    }
}
