/*
 * Detail page for a Card model. newInstance stores the card and a title in the arguments; onCreate
 * reads them back and passes the title to the activity. setData shows the image, title and
 * description and hides the address, distance, map and nearby buttons. Because getItem returns
 * null, there is no favourite menu, and because no init map method is called, onResume never
 * rebuilds a map.
 */
package at.innsbruck.tourism.fragments.detail;

import android.os.Bundle;
import android.text.TextUtils;

import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Card;

public class CardDetailFragment extends BaseDetailFragment {

    private static final String TAG = CardDetailFragment.class.getSimpleName();

    protected Card model;

    /**
     * putSerializable needs Card to be Serializable; the title sets both itemTitle and the
     * activity title.
     */
    public static CardDetailFragment newInstance(final String title, final Card model) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ITEM, model);
        args.putString(KEY_TITLE, title);
        CardDetailFragment fragment = new CardDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            // model stays null when there are no arguments, while setData and getTTS read its
            // fields.
            model = (Card) getArguments().getSerializable(KEY_ITEM);
            itemTitle = getArguments().getString(KEY_TITLE);
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Sets the activity title again on every resume, but only when the host is a
        // DetailActivity.
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }
    }

    @Override
    protected void setData() {
        setImage(model.imageurl);
        setTitle(model.title);
        // A null address hides the whole location block through setAddress(String).
        setAddress(null);
        hideDistance();
        setDescription(model.description);
        hideMapFragment();
        // Null coordinates hide the nearby button container.
        enableSurroundingsSearchButtonContainer(null, null);
        // Shows the web button with the layout's own label.
        setWebBtn(null);
    }

    @Override
    public String getTTS() {
        // Title and description are each followed by a blank line. Any HTML in them is stripped
        // later by the base class's getTTSFromHtml.
        final StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(model.title)) {
            sb.append(model.title).append("\n\n");
        }
        if (!TextUtils.isEmpty(model.description)) {
            sb.append(model.description).append("\n\n");
        }

        return sb.toString();
    }

    @Override
    protected ApiDetailModel getItem() {
        return null;
    }

    @Override
    public boolean isFavorite() {
        return false;
    }
}
