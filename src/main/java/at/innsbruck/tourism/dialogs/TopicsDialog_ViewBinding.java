/*
 * Connects TopicsDialog to its views: the list, the button container and the progress bar go into
 * its fields, and the commit and clear controls call its methods through debouncing click
 * listeners. unbind reverses all of this.
 */
package at.innsbruck.tourism.dialogs;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class TopicsDialog_ViewBinding implements Unbinder {
  private TopicsDialog target;

  /**
   * Holds the commit button so unbind can detach its click listener.
   */
  private View view2131296345;

  private View view2131296463;

  @UiThread
  public TopicsDialog_ViewBinding(final TopicsDialog target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws if the layout has no view with that id or the view has the wrong
    // type.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.buttons = Utils.findRequiredViewAsType(source, R.id.container_btns, "field 'buttons'", ViewGroup.class);
    target.progressBar = Utils.findRequiredView(source, R.id.progressBar, "field 'progressBar'");
    view = Utils.findRequiredView(source, R.id.btn_commit, "method 'onClickCommit'");
    view2131296345 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickCommit();
      }
    });
    view = Utils.findRequiredView(source, R.id.icon_clear, "method 'onClickedClearFilter'");
    view2131296463 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedClearFilter();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    TopicsDialog target = this.target;
    // A second unbind throws, because target is set to null by the first one.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.buttons = null;
    target.progressBar = null;

    // Detaching the listeners breaks their capture of the dialog. Each listener holds target.
    view2131296345.setOnClickListener(null);
    view2131296345 = null;
    view2131296463.setOnClickListener(null);
    view2131296463 = null;
  }
}
