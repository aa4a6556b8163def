/*
 * Drives EndlessRecyclerViewOnScrollListener by hand against a list whose adapter only reports a
 * count, recording every page onLoadMore asks for. It checks that removing an item while a page
 * loads is not taken as the end of that load, and that a real growth of the count then asks for
 * the next page.
 */
package com.melvitra.android.library.recyclerviewutils.endless;

import android.app.Application;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;

/** The endless list listener asks for each page once, also when an item is removed meanwhile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EndlessRecyclerViewOnScrollListenerTest {

    /**
     * getItemCount returns this field, so changing it between scroll calls changes what the
     * listener sees without notifying the adapter.
     */
    private int count = 20;

    @Test
    public void removingAnItemWhileAPageLoadsDoesNotRequestAnotherPage() {
        final RecyclerView list = new RecyclerView(RuntimeEnvironment.getApplication());
        list.setLayoutManager(new LinearLayoutManager(list.getContext()));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) { return null; }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return count; }
        });
        final List<Integer> pages = new ArrayList<>();
        final EndlessRecyclerViewOnScrollListener listener = new EndlessRecyclerViewOnScrollListener(100) {
            @Override public void onScroll(RecyclerView recyclerView, int dx, int dy) { }
            @Override public void onLoadMore(int page, int totalItemsCount) { pages.add(page); }
        };

        // The first scroll over 20 items asks for page 2, and that page is now loading.
        listener.onScrolled(list, 0, 10);
        count = 19;
        // The count drops to 19 and the listener is told of the removal at position 15; the next
        // scroll must not treat the changed count as a finished load, so only page 2 is recorded.
        listener.itemRemoved(15);
        listener.onScrolled(list, 0, 10);
        assertEquals("[2]", pages.toString());

        count = 29;
        // A count above 19 ends the pending load, so this scroll asks for page 3.
        listener.onScrolled(list, 0, 10);
        assertEquals("[2, 3]", pages.toString());
    }
}
