/*
 * Binds EmergencyFragment.list to the RecyclerView with id list_emergency_numbers. unbind nulls
 * the field and throws if it is called twice.
 */
package at.innsbruck.tourism.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class EmergencyFragment_ViewBinding implements Unbinder {
  private EmergencyFragment target;

  @UiThread
  public EmergencyFragment_ViewBinding(EmergencyFragment target, View source) {
    this.target = target;

    // Throws if the id is missing or the view is not a RecyclerView.
    target.list = Utils.findRequiredViewAsType(source, R.id.list_emergency_numbers, "field 'list'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmergencyFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.list = null;
  }
}
