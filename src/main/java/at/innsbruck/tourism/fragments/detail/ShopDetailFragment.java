/*
 * Shows a Shop on the shared detail layout. newInstance stores the model and title under "item"
 * and "title", and onCreate reads them back and updates the DetailActivity title. onResume repeats
 * the title update each time the fragment resumes. setData fills image, title, a single address
 * string, distance, description and map from the model, enables the surroundings search at its
 * coordinates, and passes null to setWebBtn. getTTS joins title and description for speech, and
 * getItem and isFavorite give the model to the base class.
 */
package at.innsbruck.tourism.fragments.detail;

import android.os.Bundle;
import android.text.TextUtils;

import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Shop;

public class ShopDetailFragment extends BaseDetailFragment {

    private static final String TAG = ShopDetailFragment.class.getSimpleName();
    protected Shop model;

    public static ShopDetailFragment newInstance(String title, Shop model) {
        Bundle args = new Bundle();
        args.putSerializable("item", model);
        args.putString("title", title);
        ShopDetailFragment fragment = new ShopDetailFragment();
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
            model = (Shop) getArguments().getSerializable("item");
            itemTitle = getArguments().getString("title");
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
        setAddress(model.address);
        setDistance(model.distanceReadable());
        setDescription(model.description);

        // The map gets the whole model, while the surroundings search gets only its latitude and
        // longitude.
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
