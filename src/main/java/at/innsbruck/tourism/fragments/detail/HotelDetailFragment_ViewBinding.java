/*
 * Connects the btn_web view in the inflated layout to HotelDetailFragment.onWebClicked through a
 * debouncing click listener, on top of the base binding's views, and removes both again in unbind.
 */
package at.innsbruck.tourism.fragments.detail;

import android.view.View;

import at.innsbruck.tourism.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class HotelDetailFragment_ViewBinding extends BaseDetailFragment_ViewBinding {
  private HotelDetailFragment target;

  private View view7f09005c;

  public HotelDetailFragment_ViewBinding(final HotelDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.btn_web, "method 'onWebClicked'");
    view7f09005c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onWebClicked();
      }
    });
  }

  @Override
  public void unbind() {
    // unbind works only once. A second call throws because target is already null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    view7f09005c.setOnClickListener(null);
    view7f09005c = null;

    super.unbind();
  }
}
