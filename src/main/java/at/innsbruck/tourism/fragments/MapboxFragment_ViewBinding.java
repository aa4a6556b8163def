/*
 * Connects a MapboxFragment to its layout: it finds the map view, the progress bar and three
 * clickable views, assigns them to the fragment's fields and routes their clicks to
 * onClickZoomToBounds, onTopicsClicked and onClickMyLocation. Clicks pass through debouncing
 * listeners, so rapid repeats are ignored. The clickable views are also held here so unbind can
 * remove their listeners; unbind then nulls all five fragment fields and may run only once.
 */
package at.innsbruck.tourism.fragments;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.mapbox.mapboxsdk.maps.MapView;

public final class MapboxFragment_ViewBinding implements Unbinder {
  private MapboxFragment target;

  private View view2131296420;

  private View view2131296694;

  private View view2131296693;

  public MapboxFragment_ViewBinding(final MapboxFragment target, View source) {
    this.target = target;

    View view;
    // Each lookup fails at once if the layout lacks the id or the view has another type.
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    view = Utils.findRequiredView(source, R.id.zoomToBounding, "field 'zoomToBoundingButton' and method 'onClickZoomToBounds'");
    target.zoomToBoundingButton = Utils.castView(view, R.id.zoomToBounding, "field 'zoomToBoundingButton'", ImageButton.class);
    view2131296693 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickZoomToBounds();
      }
    });
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.dropdown_topics_map, "field 'dropdownTopicsMap' and method 'onTopicsClicked'");
    target.dropdownTopicsMap = Utils.castView(view, R.id.dropdown_topics_map, "field 'dropdownTopicsMap'", TextView.class);
    view2131296420 = view;
    // Unlike the two zoom buttons, the topics dropdown passes the clicked view to its handler.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTopicsClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zoomToCurrent, "field 'zoomToCurrent' and method 'onClickMyLocation'");
    target.zoomToCurrent = Utils.castView(view, R.id.zoomToCurrent, "field 'zoomToCurrent'", ImageButton.class);
    view2131296694 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMyLocation();
      }
    });
  }

  @Override
  public void unbind() {
    MapboxFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.zoomToBoundingButton = null;
    target.progressBar = null;
    target.dropdownTopicsMap = null;
    target.zoomToCurrent = null;

    // Listeners are removed before the references are dropped, so the views no longer call back
    // into the fragment.
    view2131296693.setOnClickListener(null);
    view2131296693 = null;
    view2131296420.setOnClickListener(null);
    view2131296420 = null;
    view2131296694.setOnClickListener(null);
    view2131296694 = null;
  }
}
