/*
 * Shows a tour that groups points of interest. The detail layout hides distance and map, gets null
 * coordinates for the surroundings search, and lists the tour's POIs in a RecyclerView.
 * newInstance packs the arguments and onCreate reads them, the same way as in the other detail
 * fragments. Tapping a POI starts a LoadDetailTask with this fragment as the callback. On success
 * the loaded model goes to DetailActivity.navigateToDetail; on failure a short toast appears if
 * the fragment is still attached to an activity.
 */
package at.innsbruck.tourism.fragments.detail;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;
import at.innsbruck.tourism.adapters.POIsAdapter;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.TitleItem;
import at.innsbruck.tourism.tasks.LoadDetailTask;

import butterknife.BindView;

import com.melvitra.android.library.recyclerviewutils.decorators.DividerItemDecoration;

import java.util.List;

public class POITourDetailFragment extends BaseDetailFragment implements POIsAdapter.OnPoiInteractionListener, LoadDetailTask.LoadDetailCallback {

    private static final String TAG = POITourDetailFragment.class.getSimpleName();
    protected POITour model;

    /**
     * POITourDetailFragment_ViewBinding fills both views and sets them back to null in unbind, so
     * they hold a value only while the fragment is bound.
     */
    @BindView(R.id.container_pois)
    protected View poisContainer;

    @BindView(R.id.list_pois)
    protected RecyclerView poisList;

    public static POITourDetailFragment newInstance(String title, POITour model) {
        Bundle args = new Bundle();
        args.putSerializable("item", model);
        args.putString("title", title);
        POITourDetailFragment fragment = new POITourDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            model = (POITour) getArguments().getSerializable("item");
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
        hideDistance();
        setDescription(model.description);
        hideMapFragment();
        // Null coordinates go in instead of a position, which fits hideDistance and
        // hideMapFragment above.
        enableSurroundingsSearchButtonContainer(null, null);

        setWebBtn(null);

        setPOIsContainer(model.pois);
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

    /**
     * With a null or empty list, the container keeps the visibility the layout gives it and no
     * adapter is set. Otherwise the container is shown, a vertical list gets an adapter with this
     * fragment as its click listener, and a divider decoration is added. Repeated calls add more
     * decorations rather than replacing the old one.
     */
    protected void setPOIsContainer(List<TitleItem> models) {
        if (models != null && !models.isEmpty()) {
            poisContainer.setVisibility(View.VISIBLE);
            poisList.setLayoutManager(new LinearLayoutManager(getActivity()));
            poisList.setAdapter(new POIsAdapter(models, this));
            poisList.addItemDecoration(new DividerItemDecoration(getActivity()));
        }
    }

    @Override
    public void onPoiClicked(TitleItem data) {
        // The POI's type and id decide what LoadDetailTask fetches. The result comes back to this
        // fragment through onDetailLoaded or onLoadDetailFailed.
        new LoadDetailTask(this, data.type(), data.id()).execute();
    }

    @Override
    public void onLoadDetailFailed() {
        Log.i(TAG, "[onLoadDetailFailed]");
        // The callback can arrive after the fragment has left its activity. With no context, the
        // toast and getString can't run, so the result is dropped.
        if (getActivity() == null)
            return;
        Toast.makeText(getActivity(), getString(R.string.error_loading_detail), Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDetailLoaded(ApiModel data, int type) {
        Log.i(TAG, "[onDetailLoaded] " + data);
        // Only a DetailActivity host can navigate. In any other host the loaded item is just
        // logged.
        if (getActivity() instanceof DetailActivity) {
            ((DetailActivity) getActivity()).navigateToDetail(data, true);
        }
    }

}
