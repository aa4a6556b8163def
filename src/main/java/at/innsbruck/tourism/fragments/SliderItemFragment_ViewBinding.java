/*
 * Binds SliderItemFragment's image, progress and title views from the inflated layout and routes
 * clicks on the root view to onClickedRoot. unbind clears all of these and throws if it is called
 * a second time.
 */
package at.innsbruck.tourism.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SliderItemFragment_ViewBinding implements Unbinder {
  private SliderItemFragment target;

  private View view2131296567;

  public SliderItemFragment_ViewBinding(final SliderItemFragment target, View source) {
    this.target = target;

    View view;
    target.image = Utils.findRequiredViewAsType(source, R.id.slider_item_image, "field 'image'", ImageView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.title = Utils.findRequiredViewAsType(source, R.id.slider_item_title, "field 'title'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'onClickedRoot'");
    view2131296567 = view;
    // The debouncing listener ignores clicks that follow the first one until the main thread's
    // next pass, so a quick double tap calls onClickedRoot once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickedRoot();
      }
    });
  }

  @Override
  public void unbind() {
    SliderItemFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.progress = null;
    target.title = null;

    // The root view's listener is dropped so a tap after unbind no longer reaches the fragment.
    view2131296567.setOnClickListener(null);
    view2131296567 = null;
  }
}
