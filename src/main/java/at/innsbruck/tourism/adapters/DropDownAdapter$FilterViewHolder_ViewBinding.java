/*
 * Wires a DropDownAdapter.FilterViewHolder to its row. The checkbox with id filter is stored in
 * filterCheckBox and its checked changes go to checkChange, and the placeholder view is stored as
 * well. view7f0900bc keeps the checkbox so unbind can detach the listener after clearing the
 * fields; unbind works only once.
 */
package at.innsbruck.tourism.adapters;

import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class DropDownAdapter$FilterViewHolder_ViewBinding implements Unbinder {
  private DropDownAdapter.FilterViewHolder target;

  private View view7f0900bc;

  @UiThread
  public DropDownAdapter$FilterViewHolder_ViewBinding(final DropDownAdapter.FilterViewHolder target,
      View source) {
    this.target = target;

    View view;
    // One lookup feeds both the field and the listener, so they refer to the same view.
    view = Utils.findRequiredView(source, R.id.filter, "field 'filterCheckBox' and method 'checkChange'");
    target.filterCheckBox = Utils.castView(view, R.id.filter, "field 'filterCheckBox'", CheckBox.class);
    view7f0900bc = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also fires on setChecked calls made in code, which is why checkChange tests
        // isBindViewing first.
        target.checkChange(isChecked);
      }
    });
    target.placeholder = Utils.findRequiredView(source, R.id.placeholder, "field 'placeholder'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DropDownAdapter.FilterViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.filterCheckBox = null;
    target.placeholder = null;

    ((CompoundButton) view7f0900bc).setOnCheckedChangeListener(null);
    view7f0900bc = null;
  }
}
