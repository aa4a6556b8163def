package at.innsbruck.tourism.detail;

import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.tasks.LoadDetailTask;

/**
 * Starts detail loads and passes their outcome to the attached view, holding the outcome while no
 * view is attached. Calls take the order takeView, loadDetail, and dropView on pause; a later
 * takeView replays whatever arrived in between.
 */
public class DetailPresenter implements LoadDetailTask.LoadDetailCallback, DetailContract.Presenter {

    private DetailContract.View view;

    /**
     * Pending results kept while no view is attached; a type of -1 means no item is pending.
     */
    private boolean loadDetailFailed = false;
    private ApiModel detailItem = null;
    private int type = -1;

    public static DetailPresenter newInstance() {
        return new DetailPresenter();
    }

    @Override
    public void takeView(DetailContract.View view) {
        this.view = view;

        if (loadDetailFailed) {
            view.onLoadDetailFailed();
            // The failure is reported only once; a later takeView won't repeat it.
            loadDetailFailed = false;
        } else if (detailItem != null && type >= 0) {
            view.onDetailLoaded(detailItem, type);
        }
    }

    @Override
    public void loadDetail(int type, String id) {
        // Each call starts a new task; the task reports back through this presenter's callbacks.
        new LoadDetailTask(this, type, id).execute();
    }

    @Override
    public void onLoadDetailFailed() {
        if (view == null) {
            loadDetailFailed = true;
        } else {
            view.onLoadDetailFailed();
        }
    }

    @Override
    public void onDetailLoaded(ApiModel detailItem, int type) {
        if (view == null) {
            this.detailItem = detailItem;
            this.type = type;
        } else {
            view.onDetailLoaded(detailItem, type);
        }
    }

    @Override
    public void dropView() {
        view = null;
    }

}
