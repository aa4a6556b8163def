/*
 * Binds TourDetailFragment's view fields to the views of its layout and wires the height profile's
 * click to onHeightProfileClicked; unbind undoes both. The base class binding is built first and
 * cleared last, so the fields shared through BaseDetailFragment stay bound for the whole lifetime
 * of this binding.
 */
package at.innsbruck.tourism.fragments.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class TourDetailFragment_ViewBinding extends BaseDetailFragment_ViewBinding {
  private TourDetailFragment target;

  /**
   * Keeps the clicked view so unbind can remove its listener.
   */
  private View view2131296455;

  public TourDetailFragment_ViewBinding(final TourDetailFragment target, View source) {
    // Binds the base class's views before this class's own fields.
    super(target, source);

    this.target = target;

    // Each required lookup throws IllegalStateException naming the field when the layout lacks
    // that id, so a layout change fails at bind time rather than later with a null view.
    target.tourContainer = Utils.findRequiredView(source, R.id.container_pois, "field 'tourContainer'");
    target.tourList = Utils.findRequiredViewAsType(source, R.id.list_pois, "field 'tourList'", RecyclerView.class);
    target.tourInfo = Utils.findRequiredView(source, R.id.tour_info, "field 'tourInfo'");
    target.containerElevation = Utils.findRequiredView(source, R.id.container_elevation, "field 'containerElevation'");
    target.containerHighest = Utils.findRequiredView(source, R.id.container_highest, "field 'containerHighest'");
    target.containerDistance = Utils.findRequiredView(source, R.id.container_distance, "field 'containerDistance'");
    target.containerDuration = Utils.findRequiredView(source, R.id.container_duration, "field 'containerDuration'");
    target.containerDurationUp = Utils.findRequiredView(source, R.id.container_duration_up, "field 'containerDurationUp'");
    target.containerLocation = Utils.findRequiredView(source, R.id.container_location, "field 'containerLocation'");
    target.containerRegion = Utils.findRequiredView(source, R.id.container_region, "field 'containerRegion'");
    target.textElevation = Utils.findRequiredViewAsType(source, R.id.elevation, "field 'textElevation'", TextView.class);
    target.textHighest = Utils.findRequiredViewAsType(source, R.id.highest, "field 'textHighest'", TextView.class);
    target.textDistance = Utils.findRequiredViewAsType(source, R.id.track_distance, "field 'textDistance'", TextView.class);
    target.textDuration = Utils.findRequiredViewAsType(source, R.id.duration, "field 'textDuration'", TextView.class);
    target.textDurationUp = Utils.findRequiredViewAsType(source, R.id.duration_up, "field 'textDurationUp'", TextView.class);
    target.textLocation = Utils.findRequiredViewAsType(source, R.id.location, "field 'textLocation'", TextView.class);
    target.region = Utils.findRequiredViewAsType(source, R.id.region, "field 'region'", TextView.class);
    View view;
    // The height profile view is both a field and a click target, so it is looked up once and then
    // cast to ImageView.
    view = Utils.findRequiredView(source, R.id.height_profile, "field 'heightProfile' and method 'onHeightProfileClicked'");
    target.heightProfile = Utils.castView(view, R.id.height_profile, "field 'heightProfile'", ImageView.class);
    view2131296455 = view;
    // The debouncing listener ignores a rapid second click, so a double tap opens the profile
    // screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onHeightProfileClicked(clickedView);
      }
    });
  }

  /**
   * A second call throws because target is cleared first. The fields are nulled so the fragment
   * keeps no views, and the listener is removed before the base unbind runs.
   */
  @Override
  public void unbind() {
    TourDetailFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tourContainer = null;
    target.tourList = null;
    target.tourInfo = null;
    target.containerElevation = null;
    target.containerHighest = null;
    target.containerDistance = null;
    target.containerDuration = null;
    target.containerDurationUp = null;
    target.containerLocation = null;
    target.containerRegion = null;
    target.textElevation = null;
    target.textHighest = null;
    target.textDistance = null;
    target.textDuration = null;
    target.textDurationUp = null;
    target.textLocation = null;
    target.region = null;
    target.heightProfile = null;

    view2131296455.setOnClickListener(null);
    view2131296455 = null;

    super.unbind();
  }
}
