/*
 * Binds a POIViewHolder's title TextView and its click handling, and undoes both. The constructor
 * finds R.id.title inside the item view and stores it on the holder. It also attaches a debounced
 * listener that calls onClickedTitle. unbind clears the holder's field and removes that listener.
 */
package at.innsbruck.tourism.adapters;

import android.view.View;
import android.widget.TextView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TourAdapter$POIViewHolder_ViewBinding implements Unbinder {
  private TourAdapter.POIViewHolder target;

  private View titleView;

  public TourAdapter$POIViewHolder_ViewBinding(final TourAdapter.POIViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onClickedTitle'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    titleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedTitle();
      }
    });
  }

  @Override
  public void unbind() {
    TourAdapter.POIViewHolder target = this.target;
    // unbind may run only once per binding; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
