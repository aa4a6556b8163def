/*
 * Scroll listener that tells its subclass to hide something when the user starts dragging the list
 * and to show it again once scrolling comes to rest. Only scroll state changes drive the
 * callbacks; the settling state between a drag and idle triggers neither.
 */
package com.melvitra.android.library.recyclerviewutils.listener;

import android.util.Log;

import androidx.recyclerview.widget.RecyclerView;

public abstract class HideDuringScrollListener extends RecyclerView.OnScrollListener {
    private static final String TAG = HideDuringScrollListener.class.getSimpleName();

    private static final int MINIMUM = 20;

    private static final boolean HIDE_WHILE_DRAGGING = true;

    private int scrollDist = 0;
    private boolean isVisible = true;

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        Log.v(TAG, "[onScrollStateChanged] " + newState);
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            onShow();
        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
            onHide();
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

    }

    abstract public void onHide();
    abstract public void onShow();
}
