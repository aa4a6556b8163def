/*
 * Wraps a RecyclerView so endless-scroll code can ask two things: how many items its layout
 * manager holds, and which adapter position is first on screen. Both answers read the current
 * layout manager on each call, so a manager set or replaced later is picked up.
 */
package com.melvitra.android.library.recyclerviewutils.endless;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Item count and first visible position of a RecyclerView, read from its layout manager.
 */
final class RecyclerViewPositionHelper {

    private final RecyclerView recyclerView;

    private RecyclerViewPositionHelper(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    static RecyclerViewPositionHelper createHelper(RecyclerView recyclerView) {
        return new RecyclerViewPositionHelper(recyclerView);
    }

    int getItemCount() {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // A list that has no layout manager yet reports zero items.
        return layoutManager == null ? 0 : layoutManager.getItemCount();
    }

    /**
     * Other layout managers than LinearLayoutManager (and GridLayoutManager) report the adapter
     * position of their first child.
     */
    int findFirstVisibleItemPosition() {
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            return ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        // An empty list gives NO_POSITION (-1). Otherwise it is the first attached child, which
        // may be only partly on screen.
        return recyclerView.getChildCount() == 0 ? RecyclerView.NO_POSITION
                : recyclerView.getChildAdapterPosition(recyclerView.getChildAt(0));
    }
}
