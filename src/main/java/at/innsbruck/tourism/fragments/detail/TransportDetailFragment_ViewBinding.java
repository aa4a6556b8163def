/*
 * Binds only the web button of TransportDetailFragment, sending its clicks to onWebClicked. unbind
 * removes the listener and then clears the base binding, and it throws if called twice.
 */
package at.innsbruck.tourism.fragments.detail;

import android.view.View;

import at.innsbruck.tourism.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TransportDetailFragment_ViewBinding extends BaseDetailFragment_ViewBinding {
  private TransportDetailFragment target;

  private View view2131296348;

  public TransportDetailFragment_ViewBinding(final TransportDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // Throws when the layout has no btn_web view.
    view = Utils.findRequiredView(source, R.id.btn_web, "method 'onWebClicked'");
    view2131296348 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onWebClicked();
      }
    });
  }

  @Override
  public void unbind() {
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;


    view2131296348.setOnClickListener(null);
    view2131296348 = null;

    super.unbind();
  }
}
