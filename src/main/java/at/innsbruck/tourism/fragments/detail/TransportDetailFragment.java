/*
 * Shows a transport item's detail. setData fills the image, title and a linkified description,
 * hides the map, and offers a web button only when the item has a first link. Clicking that button
 * records an analytics event and opens the link in a Custom Tab. The item and title travel through
 * the fragment arguments set by newInstance and read in onCreate.
 */
package at.innsbruck.tourism.fragments.detail;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.util.Linkify;

import androidx.browser.customtabs.CustomTabsIntent;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Transport;

import butterknife.OnClick;

public class TransportDetailFragment extends BaseDetailFragment {

    private static final String TAG = TransportDetailFragment.class.getSimpleName();

    protected Transport model;

    /**
     * Uses the same "item" and "title" keys that onCreate reads.
     */
    public static TransportDetailFragment newInstance(String title, Transport model) {
        Bundle args = new Bundle();
        args.putSerializable("item", model);
        args.putString("title", title);
        TransportDetailFragment fragment = new TransportDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity)getActivity()).updateTitle(itemTitle);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (Transport) getArguments().getSerializable("item");
            itemTitle = getArguments().getString("title");
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }

        if (model == null)
            return;
    }

    @Override
    protected void setData() {

        // The auto-link mask is set before setDescription because it takes effect when text is
        // set. Web addresses, e-mail addresses and phone numbers in the description then become
        // links.
        description.setAutoLinkMask(Linkify.ALL);
        description.setLineSpacing( 0, (float) 1.4);
        setImage(model.imageurl);
        setTitle(model.title);
        setDescription(model.description);
        hideMapFragment();
        enableSurroundingsSearchButtonContainer(null, null);

        // Without a first link, no web button is set up.
        if (model.link1 != null) {
            setWebBtn(getString(R.string.transport_button_web));
        }

    }

    /**
     * Joins title and description with no separator between them; empty or null parts are left
     * out.
     */
    @Override
    public String getTTS() {

        StringBuilder ttsText = new StringBuilder();
        if(!TextUtils.isEmpty(model.title)) {
            ttsText.append(model.title);
        }

        if(!TextUtils.isEmpty(model.description)) {
            ttsText.append(model.description);
        }

        return ttsText.toString();
    }

    /**
     * Transport items are never shown as favorites.
     */
    @Override
    public boolean isFavorite() {
        return false;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        boolean isDetailActivity = getActivity() instanceof DetailActivity;
    }

    /**
     * Logs the "open_website" event with the link, then opens that link in a Custom Tab over the
     * current activity.
     */
    @OnClick(R.id.btn_web)
    public void onWebClicked() {
        Innsbruck.getInstance().analytics().event("Sujet", "open_website", model.link1);

        CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
        CustomTabsIntent customTabsIntent = builder.build();
        customTabsIntent.launchUrl(getActivity(), Uri.parse(model.link1));
    }

    @Override
    protected ApiDetailModel getItem() {
        return null;
    }
}
