/*
 * Binds a POI row's title TextView by id and attaches a debouncing click listener that calls the
 * holder's onClickedTitle. unbind clears the field, detaches the listener and drops its view
 * reference; a second call throws because target is already null.
 */
package at.innsbruck.tourism.adapters;

import android.view.View;
import android.widget.TextView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class POIsAdapter$POIViewHolder_ViewBinding implements Unbinder {
  private POIsAdapter.POIViewHolder target;

  private View titleView;

  public POIsAdapter$POIViewHolder_ViewBinding(final POIsAdapter.POIViewHolder target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.title, "field 'title' and method 'onClickedTitle'");
    target.title = Utils.castView(view, R.id.title, "field 'title'", TextView.class);
    // Kept so unbind can remove the listener from this same view after target.title is nulled.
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
    POIsAdapter.POIViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title = null;

    titleView.setOnClickListener(null);
    titleView = null;
  }
}
