/*
 * Shows the detail screen for a Hotel that arrives through the fragment arguments. newInstance
 * puts the model and a title into a Bundle, and onCreate reads them back and sends the title to
 * DetailActivity. onResume sends the title again each time the fragment returns to the front.
 * setData fills the shared detail layout from the hotel's fields and adds stars, a rating, a card
 * flag and a booking button, which the other detail fragments don't set. A click on that button,
 * wired by the binding class, logs an analytics event and opens the booking link in a Custom Tab.
 */
package at.innsbruck.tourism.fragments.detail;

import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Hotel;

import butterknife.OnClick;

public class HotelDetailFragment extends BaseDetailFragment {

    private static final String TAG = HotelDetailFragment.class.getSimpleName();
    protected Hotel model;

    /**
     * The model goes in as a Serializable under "item" and the title under "title". onCreate reads
     * the same keys, so renaming one side breaks the lookup.
     */
    public static HotelDetailFragment newInstance(String title, Hotel model) {
        Bundle args = new Bundle();
        args.putSerializable("item", model);
        args.putString("title", title);
        HotelDetailFragment fragment = new HotelDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Runs on every resume, so the host's title comes back when this fragment returns to the
        // front.
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (Hotel) getArguments().getSerializable("item");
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
        initMapFragment(model);
        enableSurroundingsSearchButtonContainer(model.latitude, model.longitude);

        // Show stars, trustyou and booking button
        setStars(model.stars.intValue());
        // The rating arrives as a string. A null or empty value skips the TrustYou view; otherwise
        // the string is parsed, so "4.5" gives 4.5.
        if (model.rating != null && !model.rating.isEmpty()) {
            setTrustYou(Double.valueOf(model.rating));
        }
        setCard(model.ibkcard);
        // The web button appears only when a booking link exists. onWebClicked parses
        // model.booking as the URL to open.
        if (model.booking != null && !model.booking.isEmpty()) {
            setWebBtn("Buchen");
        }
    }

    /**
     * Builds speech text by appending title and description with no separator and skipping either
     * one if it is null or empty. For example, "Hotel X" and "Quiet rooms." give "Hotel XQuiet
     * rooms.".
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

    @OnClick(R.id.btn_web)
    public void onWebClicked() {
        Innsbruck.getInstance().analytics().event("Sujet", "open_website", model.booking);
        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        builder.build().launchUrl(getActivity(), Uri.parse(model.booking));
    }

}
