/*
 * Binds the POI container and the RecyclerView from the inflated layout into the tour fragment's
 * fields after the base bindings. unbind clears them before handing back to the base class.
 */
package at.innsbruck.tourism.fragments.detail;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;

import butterknife.internal.Utils;

public class POITourDetailFragment_ViewBinding extends BaseDetailFragment_ViewBinding {
  private POITourDetailFragment target;

  public POITourDetailFragment_ViewBinding(POITourDetailFragment target, View source) {
    super(target, source);

    this.target = target;

    target.poisContainer = Utils.findRequiredView(source, R.id.container_pois, "field 'poisContainer'");
    target.poisList = Utils.findRequiredViewAsType(source, R.id.list_pois, "field 'poisList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    POITourDetailFragment target = this.target;
    // A second unbind throws, since the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.poisContainer = null;
    target.poisList = null;

    super.unbind();
  }
}
