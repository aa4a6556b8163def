/*
 * Watches a RecyclerView and notifies one OnLastItemVisibleListener when the last visible position
 * comes within a threshold of the end of the items. setOnLastItemVisibleListener captures the
 * view's layout manager and attaches an inner scroll listener; on each scroll that listener
 * compares the last visible position with the item count and, when near the end, calls back with
 * the count. mLastVisibleItem remembers the position that last fired so it does not fire
 * repeatedly, and reset clears it.
 */
package com.melvitra.android.library.recyclerviewutils.utils;

import android.util.Log;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melvitra.android.library.recyclerviewutils.interfaces.OnLastItemVisibleListener;

public final class OnLastItemVisibleUtil {

    private static final String TAG = OnLastItemVisibleUtil.class.getSimpleName();

    private final RecyclerView recyclerView;

    private final boolean DEBUG = true;

    private OnLastItemVisibleListener onLastItemVisibleListener;

    /**
     * Example: with the default 1 and 20 items the callback fires once position 19 is visible (19
     * >= 20 - 1); with 3 it fires from position 17.
     */
    private int thresholdFromBottomForLastItemVisibleLoading = 1;

    private RecyclerView.LayoutManager layoutManager = null;

    private int mLastVisibleItem = RecyclerView.NO_POSITION;

    public OnLastItemVisibleUtil(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public void setOnLastItemVisibleListener(OnLastItemVisibleListener onLastItemVisibleListener) {
        // Reset runs before the checks, so even a rejected call clears the remembered position.
        reset();

        if (onLastItemVisibleListener == null) {
            throw new IllegalArgumentException("OnLastItemVisibleListener must not be null!");
        }

        this.onLastItemVisibleListener = onLastItemVisibleListener;

        // The layout manager must be set before this call because it is captured once here and
        // used for all later position and count lookups.
        if (recyclerView.getLayoutManager() == null) {
            throw new IllegalArgumentException("RecyclerView LayoutManager must be set!");
        }

        this.layoutManager = recyclerView.getLayoutManager();

        recyclerView.addOnScrollListener(new CustomRecyclerViewOnScrollListener());
    }

    public void reset() {
        mLastVisibleItem = RecyclerView.NO_POSITION;
    }

    public final void setLastItemVisibleTriggerThreshold(int thresholdFromBottomForLastItemVisibleLoading) {
        if (thresholdFromBottomForLastItemVisibleLoading < 1) {
            throw new IllegalArgumentException("threshold must be greater than 0");
        }

        this.thresholdFromBottomForLastItemVisibleLoading = thresholdFromBottomForLastItemVisibleLoading;
    }

    private void notifyOnLastItemVisibleListener(int itemCount) {
        if (onLastItemVisibleListener != null) {
            onLastItemVisibleListener.onLastItemVisible(itemCount);
        }
    }

    private int findLastVisibleItemPosition() {
        // Any other layout manager type yields NO_POSITION.
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof GridLayoutManager) {
            return ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        }

        return RecyclerView.NO_POSITION;
    }

    private int getItemCount() {
        return layoutManager.getItemCount();
    }

    private final class CustomRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);

            int totalItems = getItemCount();

            int lastVisibleItemPosition = findLastVisibleItemPosition();

            // The position that last fired cannot fire again until another position fires or reset
            // is called.
            if (mLastVisibleItem == lastVisibleItemPosition) {
                Log.i(TAG, "mLastVisibleItem == lastVisibleItemPosition " + mLastVisibleItem + ", returning.");

                return;
            }

            if (lastVisibleItemPosition >= totalItems - thresholdFromBottomForLastItemVisibleLoading) {
                Log.v(TAG, "New last item found: " + lastVisibleItemPosition);

                notifyOnLastItemVisibleListener(totalItems);

                // Updated only when the threshold is met, so positions passed higher up the list
                // are never remembered.
                mLastVisibleItem = lastVisibleItemPosition;
            }
        }

    }

}
