/*
 * Connects an ItemListFragment to its inflated layout: the constructor looks up each required
 * view, stores it in the fragment's fields and attaches click listeners that forward to
 * onClickTopics, onClickSorting and onClickEmptyTriage. The three clicked views are kept in fields
 * so unbind can detach their listeners and null every reference. A missing view, or one of the
 * wrong type, makes the lookup fail during construction.
 */
package at.innsbruck.tourism.fragments;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class ItemListFragment_ViewBinding implements Unbinder {
  private ItemListFragment target;

  private View view2131296419;

  private View view2131296418;

  private View view2131296428;

  public ItemListFragment_ViewBinding(final ItemListFragment target, View source) {
    this.target = target;

    View view;
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
    target.progress = Utils.findRequiredView(source, R.id.progress, "field 'progress'");
    target.filterBtnsContainer = Utils.findRequiredView(source, R.id.container_filter_btns, "field 'filterBtnsContainer'");
    view = Utils.findRequiredView(source, R.id.dropdown_topics, "field 'dropdownTopics' and method 'onClickTopics'");
    target.dropdownTopics = Utils.castView(view, R.id.dropdown_topics, "field 'dropdownTopics'", AppCompatTextView.class);
    view2131296419 = view;
    // The debouncing listener ignores repeated clicks delivered in quick succession, so a double
    // tap reaches the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTopics();
      }
    });
    target.empty = Utils.findRequiredView(source, R.id.empty, "field 'empty'");
    // The sort button and the empty-state button are bound only for their click handlers, not to
    // fields.
    view = Utils.findRequiredView(source, R.id.dropdown_sort, "method 'onClickSorting'");
    view2131296418 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSorting();
      }
    });
    view = Utils.findRequiredView(source, R.id.emptyButton, "method 'onClickEmptyTriage'");
    view2131296428 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickEmptyTriage();
      }
    });
  }

  @Override
  public void unbind() {
    ItemListFragment target = this.target;
    // A second unbind throws, since target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.progress = null;
    target.filterBtnsContainer = null;
    target.dropdownTopics = null;
    target.empty = null;

    view2131296419.setOnClickListener(null);
    view2131296419 = null;
    view2131296418.setOnClickListener(null);
    view2131296418 = null;
    view2131296428.setOnClickListener(null);
    view2131296428 = null;
  }
}
