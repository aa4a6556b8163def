/*
 * Shows a Sight on the shared detail layout. newInstance packs the model and title into the
 * arguments, and onCreate reads them back and sends the title to DetailActivity. onResume sends it
 * again each time the fragment returns to the front. setData fills image, title, an address split
 * into street, zip and town, distance, description, map and surroundings search from the model,
 * and passes null to setWebBtn. getTTS, getItem and isFavorite give speech text, the model and its
 * favorite flag to the base class.
 */
package at.innsbruck.tourism.fragments.detail;

import android.os.Bundle;
import android.text.TextUtils;

import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Sight;

public class SightDetailFragment extends BaseDetailFragment {

    private static final String TAG = SightDetailFragment.class.getSimpleName();
    protected Sight model;

    public static SightDetailFragment newInstance(String title, Sight model) {
        Bundle args = new Bundle();
        args.putSerializable("item", model);
        args.putString("title", title);
        SightDetailFragment fragment = new SightDetailFragment();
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
            // Here the title is read before the model. Order doesn't matter, since both come from
            // the same Bundle and updateTitle needs only the title.
            itemTitle = getArguments().getString("title");
            model = (Sight) getArguments().getSerializable("item");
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
