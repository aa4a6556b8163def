/*
 * Fills SearchFragment's recyclerView and progressBar from the given root view. It routes clicks
 * on dropdown_sort to onClickSorting through a debouncing listener, and unbind clears both fields
 * and removes that listener. Only the two-argument constructor exists, so the fragment's inflated
 * view must be passed in, as onCreateView does with ButterKnife.bind(this, view).
 */
package at.innsbruck.tourism.activities;

import android.view.View;
import android.widget.ProgressBar;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class SearchFragment_ViewBinding implements Unbinder {
  private SearchFragment target;

  /**
   * Kept only so unbind can detach the click listener from dropdown_sort; the fragment itself gets
   * no field for this view.
   */
  private View view7f0900a2;

  @UiThread
  public SearchFragment_ViewBinding(final SearchFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.dropdown_sort, "method 'onClickSorting'");
    view7f0900a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSorting();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchFragment target = this.target;
    // A second unbind throws here because target was already cleared by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progressBar = null;

    view7f0900a2.setOnClickListener(null);
    view7f0900a2 = null;
  }
}
