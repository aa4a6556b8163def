/*
 * Shows a Restaurant on the shared detail layout. newInstance packs the model under "item" and the
 * title under "title". onCreate reads both back and updates the DetailActivity title, and onResume
 * repeats the update whenever the fragment comes back to the front. setData fills the layout from
 * the model's image, title, single address string, distance, description, map position and
 * coordinates, and passes null to setWebBtn. getTTS, getItem and isFavorite give text, model and
 * favorite state to the base class.
 */
package at.innsbruck.tourism.fragments.detail;

import android.os.Bundle;
import android.text.TextUtils;

import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Restaurant;

public class RestaurantDetailFragment extends BaseDetailFragment {

    private static final String TAG = RestaurantDetailFragment.class.getSimpleName();
    protected Restaurant model;

    public static RestaurantDetailFragment newInstance(String title, Restaurant model) {
        Bundle args = new Bundle();
        args.putSerializable("item", model);
        args.putString("title", title);
        RestaurantDetailFragment fragment = new RestaurantDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (Restaurant) getArguments().getSerializable("item");
            itemTitle = getArguments().getString("title");
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }
    }

    @Override
    public boolean isFavorite() {
        return model.isFavorite;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }
    }

    @Override
    protected void setData() {
        setImage(model.imageurl);
        setTitle(model.title);
        setAddress(model.address);
        setDistance(model.distanceReadable());
        setDescription(model.description);
        initMapFragment(model);

        enableSurroundingsSearchButtonContainer(model.latitude, model.longitude);

        setWebBtn(null);
    }

    /**
     * Title and description are appended with no separator, and a null or empty part is skipped.
     * For example, "Cafe" and "Local dishes." give "CafeLocal dishes.", and a missing description
     * leaves just "Cafe".
     */
    @Override
    public String getTTS() {
        StringBuilder sb = new StringBuilder();
        if(!TextUtils.isEmpty(model.title)) {
            sb.append(model.title);
        }
        if(!TextUtils.isEmpty(model.description)) {
            sb.append(model.description);
        }
        return sb.toString();
    }

    @Override
    protected ApiDetailModel getItem() {
        return model;
    }
}
