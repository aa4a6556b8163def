/*
 * Shows a single Poi on the shared detail layout. newInstance stores the model and title in the
 * arguments, and onCreate reads them back and sends the title to DetailActivity. onResume repeats
 * that each time the fragment returns to the front. setData fills image, title, a three-part
 * address, distance, description, map and surroundings search from the model, and passes null to
 * setWebBtn. getTTS, getItem and isFavorite give the base class speech text, the model and the
 * favorite state.
 */
package at.innsbruck.tourism.fragments.detail;

import android.os.Bundle;
import android.text.TextUtils;

import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Poi;

public class PoiDetailFragment extends BaseDetailFragment {

    private static final String TAG = PoiDetailFragment.class.getSimpleName();
    protected Poi model;

    public static PoiDetailFragment newInstance(String title, Poi model) {
        Bundle args = new Bundle();
        args.putSerializable("item", model);
        args.putString("title", title);
        PoiDetailFragment fragment = new PoiDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            itemTitle = getArguments().getString("title");
            model = (Poi) getArguments().getSerializable("item");
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }
    }

    @Override
    public boolean isFavorite() {
        return model.isFavorite;
    }

    @Override
    protected void setData() {
        setImage(model.imageurl);
        setTitle(model.title);
        // Unlike the hotel, restaurant and shop fragments, this one passes the address as separate
        // street, zip and town values.
        setAddress(model.street, model.zip, model.town);
        setDistance(model.distanceReadable());
        setDescription(model.description);
        initMapFragment(model);
        enableSurroundingsSearchButtonContainer(model.latitude, model.longitude);

        setWebBtn(null);
    }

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
