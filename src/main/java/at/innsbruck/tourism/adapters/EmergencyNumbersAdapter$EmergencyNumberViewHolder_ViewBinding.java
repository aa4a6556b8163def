/*
 * Connects an emergency-number view holder to its row layout: the icon, title and number fields
 * are filled with views looked up by id in the inflated row. A tap on the row's root view is
 * routed to the holder's onClickedNumber through ButterKnife's debouncing listener, which drops
 * repeated clicks that come in quick succession. unbind undoes this: it clears the holder's fields
 * and removes that listener.
 */
package at.innsbruck.tourism.adapters;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class EmergencyNumbersAdapter$EmergencyNumberViewHolder_ViewBinding implements Unbinder {
  private EmergencyNumbersAdapter.EmergencyNumberViewHolder target;

  private View rootView;

  public EmergencyNumbersAdapter$EmergencyNumberViewHolder_ViewBinding(
      final EmergencyNumbersAdapter.EmergencyNumberViewHolder target, View source) {
    this.target = target;

    View view;
    // Each lookup throws if the id is missing or the view has the wrong type, and the string names
    // the field in that message.
    target.icon = Utils.findRequiredViewAsType(source, R.id.icon, "field 'icon'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.number = Utils.findRequiredViewAsType(source, R.id.number, "field 'number'", TextView.class);
    view = Utils.findRequiredView(source, R.id.root, "method 'onClickedNumber'");
    rootView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onClickedNumber();
      }
    });
  }

  @Override
  public void unbind() {
    EmergencyNumbersAdapter.EmergencyNumberViewHolder target = this.target;
    // unbind may run only once: the first call nulls target, so a second call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.icon = null;
    target.title = null;
    target.number = null;

    // Removing the listener drops the anonymous class, which still holds the holder, so the row
    // view no longer keeps it reachable.
    rootView.setOnClickListener(null);
    rootView = null;
  }
}
