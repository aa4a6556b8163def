/*
 * Scroll listener that asks its subclass for the next page once the user scrolls within
 * visibleThreshold items of the end of the list. Each onScrolled refreshes the counts through a
 * position helper, calls the subclass's onScroll hook, then runs a small state machine: loading
 * stays true until the item count grows past the count seen last time, and only then can another
 * onLoadMore fire.
 */
package com.melvitra.android.library.recyclerviewutils.endless;

import androidx.recyclerview.widget.RecyclerView;

public abstract class EndlessRecyclerViewOnScrollListener extends RecyclerView.OnScrollListener {
    public static String TAG = EndlessRecyclerViewOnScrollListener.class.getSimpleName();

    RecyclerViewPositionHelper mRecyclerViewHelper;

    int firstVisibleItem, visibleItemCount, totalItemCount;

    private int previousTotal = 0;
    private boolean loading = true;
    private int visibleThreshold = 5;
    private int currentPage = 1;

    public EndlessRecyclerViewOnScrollListener(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    public void setVisibleThreshold(int visibleThreshold) {
        this.visibleThreshold = visibleThreshold;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        mRecyclerViewHelper = RecyclerViewPositionHelper.createHelper(recyclerView);
        visibleItemCount = recyclerView.getChildCount();
        totalItemCount = mRecyclerViewHelper.getItemCount();
        firstVisibleItem = mRecyclerViewHelper.findFirstVisibleItemPosition();

        onScroll(recyclerView, dx, dy);

        if (loading) {
            if (totalItemCount > previousTotal) {
                loading = false;
                previousTotal = totalItemCount;
            }
        }
        // Example: 50 items, 10 children on screen, first visible 36, threshold 5: 50 - 10 = 40 <=
        // 41, so page 2 is requested and loading blocks further requests until the count exceeds
        // 50.
        if (!loading && (totalItemCount - visibleItemCount)
                <= (firstVisibleItem + visibleThreshold)) {
            currentPage++;
            onLoadMore(currentPage, totalItemCount);
            loading = true;
        }
    }

    /**
     * Keeps previousTotal in step with a removal, so growth from the next page is measured against
     * the shortened list.
     */
    public void itemRemoved(int pos) {
        previousTotal = previousTotal - 1;
    }

    public abstract void onScroll(RecyclerView recyclerView, int dx, int dy);
    public abstract void onLoadMore(int page, int totalItemsCount);
}
