/*
 * Binds the view with id toolbar into MapboxActivity's toolbar field and clears it on unbind.
 * Given only the activity, it searches the window's decor view. A second unbind throws
 * IllegalStateException, because target is already null by then.
 */
package at.innsbruck.tourism.activities;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MapboxActivity_ViewBinding implements Unbinder {
  private MapboxActivity target;

  @UiThread
  public MapboxActivity_ViewBinding(MapboxActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MapboxActivity_ViewBinding(MapboxActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MapboxActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbar = null;
  }
}
