/*
 * Connects FavoritesFragment to the views of its inflated layout and later disconnects it. The
 * constructor looks up the list, progress and empty views by id and stores them in the fragment's
 * fields. It also sends debounced clicks on the empty button to onClickEmptyButton. unbind clears
 * those fields and the listener and may run only once.
 */
package at.innsbruck.tourism.fragments;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class FavoritesFragment_ViewBinding implements Unbinder {
  private FavoritesFragment target;

  private View emptyButton;

  public FavoritesFragment_ViewBinding(final FavoritesFragment target, View source) {
    this.target = target;

    // A required lookup throws if the id is absent, and the description string names the field in
    // that error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list_favorites, "field 'recyclerView'", RecyclerView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    View view;
    view = Utils.findRequiredView(source, R.id.emptyButton, "method 'onClickEmptyButton'");
    emptyButton = view;
    // DebouncingOnClickListener ignores clicks that arrive right after another one, then delegates
    // to the fragment.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmptyButton(p0);
      }
    });
  }

  @Override
  public void unbind() {
    FavoritesFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progress = null;
    target.empty = null;

    emptyButton.setOnClickListener(null);
    emptyButton = null;
  }
}
