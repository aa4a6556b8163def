/*
 * Connects the contact, emergency and feedback views to ContactFragment methods through debouncing
 * click listeners. It keeps each view so unbind can detach its listener.
 */
package at.innsbruck.tourism.fragments;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class ContactFragment_ViewBinding implements Unbinder {
  private ContactFragment target;

  private View view2131296370;

  private View view2131296426;

  private View view2131296439;

  @UiThread
  public ContactFragment_ViewBinding(final ContactFragment target, View source) {
    this.target = target;

    View view;
    // The lookup throws if the layout lacks this id, so every layout used for the fragment needs
    // all three views.
    view = Utils.findRequiredView(source, R.id.contact_imprint, "method 'onClickedContactAndImprint'");
    view2131296370 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedContactAndImprint();
      }
    });
    view = Utils.findRequiredView(source, R.id.emergency, "method 'onClickedEmergency'");
    view2131296426 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedEmergency();
      }
    });
    view = Utils.findRequiredView(source, R.id.feedback, "method 'onClickedFeedback'");
    view2131296439 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedFeedback();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws. No fragment fields are bound, so only the views and target are
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target = null;

    // Each listener captures target, so detaching them stops the views from holding the fragment.
    view2131296370.setOnClickListener(null);
    view2131296370 = null;
    view2131296426.setOnClickListener(null);
    view2131296426 = null;
    view2131296439.setOnClickListener(null);
    view2131296439 = null;
  }
}
