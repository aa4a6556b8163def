/*
 * Binds a DropDownAdapter.MaskViewHolder: the mask title, icon, counter and arrow views are looked
 * up in the row and stored, and clicks on the root view call onClickCheckChange. view7f090137
 * keeps the root so unbind can remove the click listener after clearing the four fields; a second
 * unbind throws.
 */
package at.innsbruck.tourism.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class DropDownAdapter$MaskViewHolder_ViewBinding implements Unbinder {
  private DropDownAdapter.MaskViewHolder target;

  private View view7f090137;

  @UiThread
  public DropDownAdapter$MaskViewHolder_ViewBinding(final DropDownAdapter.MaskViewHolder target,
      View source) {
    this.target = target;

    View view;
    target.mask = Utils.findRequiredViewAsType(source, R.id.mask, "field 'mask'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.counter = Utils.findRequiredViewAsType(source, R.id.counter, "field 'counter'", TextView.class);
    target.arrow = Utils.findRequiredView(source, R.id.arrow, "field 'arrow'");
    // The root has no field of its own, only a click handler, so it is held separately for unbind.
    view = Utils.findRequiredView(source, R.id.root, "method 'onClickCheckChange'");
    view7f090137 = view;
    // The debouncing listener drops a second click arriving right after the first, so a quick
    // double tap toggles the group once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onClickCheckChange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DropDownAdapter.MaskViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mask = null;
    target.icon = null;
    target.counter = null;
    target.arrow = null;

    // Removes the click listener so the root no longer calls into the cleared holder.
    view7f090137.setOnClickListener(null);
    view7f090137 = null;
  }
}
