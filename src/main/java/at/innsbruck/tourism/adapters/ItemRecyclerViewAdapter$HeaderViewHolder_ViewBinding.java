/*
 * Binds a slider header row's ViewPager and CirclePageIndicator fields from the inflated view by
 * id, and clears them again on unbind. The holder reference stored by the constructor is the
 * shared state: unbind nulls it first, so a second unbind call throws.
 */
package at.innsbruck.tourism.adapters;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

public class ItemRecyclerViewAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private ItemRecyclerViewAdapter.HeaderViewHolder target;

  public ItemRecyclerViewAdapter$HeaderViewHolder_ViewBinding(ItemRecyclerViewAdapter.HeaderViewHolder target,
      View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has the wrong type, and names the
    // field in the message.
    target.sliderPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'sliderPager'", ViewPager.class);
    target.sliderIndicators = Utils.findRequiredViewAsType(source, R.id.slider_indicators, "field 'sliderIndicators'", CirclePageIndicator.class);
  }

  @Override
  public void unbind() {
    ItemRecyclerViewAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sliderPager = null;
    target.sliderIndicators = null;
  }
}
