/*
 * Adds the three event views on top of the base bindings. The constructor binds the base fields
 * first through super; unbind clears its own fields and then calls the base unbind, so a repeated
 * call fails at this class's check.
 */
package at.innsbruck.tourism.fragments.detail;

import android.view.View;
import android.widget.TextView;

import at.innsbruck.tourism.R;

import butterknife.internal.Utils;

@SuppressWarnings("all")
public class EventDetailFragment_ViewBinding extends BaseDetailFragment_ViewBinding {
  private EventDetailFragment target;

  public EventDetailFragment_ViewBinding(EventDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    // Runs after super, so the base fields are already set when these are looked up.
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", TextView.class);
    target.timeContainer = Utils.findRequiredView(source, R.id.container_time, "field 'timeContainer'");
    target.date = Utils.findRequiredViewAsType(source, R.id.date, "field 'date'", TextView.class);
  }

  @Override
  public void unbind() {
    EventDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.time = null;
    target.timeContainer = null;
    target.date = null;

    super.unbind();
  }
}
