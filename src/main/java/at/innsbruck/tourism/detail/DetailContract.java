/*
 * Pairs the detail screen with its presenter: the presenter is told to load an item by type and
 * id, and the view hears back exactly through the two callbacks.
 */
package at.innsbruck.tourism.detail;

import at.innsbruck.tourism.network.models.ApiModel;

import com.melvitra.support.architecture.BasePresenter;
import com.melvitra.support.architecture.BaseView;

public interface DetailContract {

    interface View extends BaseView<Presenter> {
        void onLoadDetailFailed();

        void onDetailLoaded(ApiModel detailItem, int type);
    }

    interface Presenter extends BasePresenter<View> {
        void loadDetail(int type, String id);
    }

}
