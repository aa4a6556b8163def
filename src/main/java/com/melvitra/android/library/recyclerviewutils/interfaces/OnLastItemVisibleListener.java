/*
 * A single callback that receives the item count as it stood when the end of the list was reached.
 */
package com.melvitra.android.library.recyclerviewutils.interfaces;

/**
 * Told when the last item of a list comes into view, with the list's item count.
 */
public interface OnLastItemVisibleListener {
    void onLastItemVisible(int itemCount);
}
