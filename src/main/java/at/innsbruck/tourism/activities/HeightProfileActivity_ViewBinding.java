/*
 * Binds the ImageView with id full_height_profile into HeightProfileActivity's heightProfile field
 * and clears it on unbind. Given only the activity, it searches the window's decor view, so the
 * content view must already be set.
 */
package at.innsbruck.tourism.activities;

import android.view.View;
import android.widget.ImageView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class HeightProfileActivity_ViewBinding implements Unbinder {
  private HeightProfileActivity target;

  @UiThread
  public HeightProfileActivity_ViewBinding(HeightProfileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HeightProfileActivity_ViewBinding(HeightProfileActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not an ImageView.
    target.heightProfile = Utils.findRequiredViewAsType(source, R.id.full_height_profile, "field 'heightProfile'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HeightProfileActivity target = this.target;
    // Clearing target first means a second unbind throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.heightProfile = null;
  }
}
