/*
 * Binds the activity's toolbar and progress fields to views found by id, and clears them again on
 * unbind; a missing view makes the binding fail, and a second unbind throws.
 */
package at.innsbruck.tourism.detail;

import android.view.View;

import androidx.appcompat.widget.Toolbar;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  public DetailActivity_ViewBinding(DetailActivity target) {
    // With no source view given, views are looked up from the window's decor view, which covers
    // the whole content set by setContentView.
    this(target, target.getWindow().getDecorView());
  }

  public DetailActivity_ViewBinding(DetailActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
  }

  @Override
  public void unbind() {
    DetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a second unbind call hits the null check above.
    this.target = null;

    target.toolbar = null;
    target.progress = null;
  }
}
