/*
 * Detail page for an Event, which adds a date row to the base layout. Its arguments carry the
 * event and title; setData fills every section, and initMapFragment stores the event so the
 * single-POI map is rebuilt on each resume. Favourite state comes from the event's own flag, and
 * the add or remove tasks act on the same model through getItem.
 */
package at.innsbruck.tourism.fragments.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import at.innsbruck.tourism.R;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Event;

import butterknife.BindView;

public class EventDetailFragment extends BaseDetailFragment {

    private static final String TAG = EventDetailFragment.class.getSimpleName();

    /**
     * Extra views bound by EventDetailFragment_ViewBinding after the base bindings.
     */
    @BindView(R.id.container_time) View timeContainer;
    @BindView(R.id.time) protected TextView time;
    @BindView(R.id.date) TextView date;


    protected Event model;

    public static EventDetailFragment newInstance(final String title, final Event model) {
        Bundle args = new Bundle();
        args.putSerializable(KEY_ITEM, model);
        args.putString(KEY_TITLE, title);
        EventDetailFragment fragment = new EventDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            model = (Event) getArguments().getSerializable(KEY_ITEM);
            itemTitle = getArguments().getString(KEY_TITLE);
            ((DetailActivity) getActivity()).updateTitle(itemTitle);
        }
    }

    @Override
    public boolean isFavorite() {
        // Reads the flag carried in the model that came from the arguments.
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
        // The readable distance is shown only when GPS and location are both enabled.
        setDistance(model.distanceReadable());
        setTime();
        setDescription(model.description);
        initMapFragment(model);
        enableSurroundingsSearchButtonContainer(model.latitude, model.longitude);
        setWebBtn(null);
    }

    @Override
    public String getTTS() {
        // Parts are joined with a single newline, unlike the blank lines used in
        // CardDetailFragment.
        final StringBuilder sb = new StringBuilder();

        if (!TextUtils.isEmpty(model.title)) {
            sb.append(model.title).append("\n");
        }
        if (!TextUtils.isEmpty(model.description)) {
            sb.append(model.description).append("\n");
        }

        return sb.toString();
    }

    @Override
    protected ApiDetailModel getItem() {
        return model;
    }

    /**
     * The time view is always hidden, and only the subtitle fills the date view. An empty subtitle
     * hides both the date and its container; a non-empty one shows the container.
     */
    private void setTime() {

        time.setVisibility(View.GONE);

        boolean dateVisible = false;

        if(!TextUtils.isEmpty(model.subtitle)) {
            date.setText(model.subtitle);
            dateVisible = true;
        } else {
            date.setVisibility(View.GONE);
        }

        timeContainer.setVisibility(dateVisible ? View.VISIBLE : View.GONE);
    }
}
