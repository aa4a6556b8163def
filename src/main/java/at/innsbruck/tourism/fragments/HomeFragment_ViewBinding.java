/*
 * Connects HomeFragment to its layout's pager, indicator and five tile views by id. Debounced
 * clicks on those tiles and on the map text are sent to the matching onClick methods. Each
 * clickable view is also kept in a field of this class so unbind can remove its listener. unbind
 * nulls the fragment's fields and all listeners, and throws if called twice.
 */
package at.innsbruck.tourism.fragments;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.viewpagerindicator.CirclePageIndicator;

public final class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * These views are kept only so unbind can detach their click listeners.
   */
  private View experienceView;

  private View top10View;

  private View gastroView;

  private View shoppingView;

  private View videosView;

  private View mapTxtView;

  public HomeFragment_ViewBinding(final HomeFragment target, View source) {
    this.target = target;

    // The typed lookup also checks that the view is of the given class before assigning it.
    target.sliderPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'sliderPager'", ViewPager.class);
    target.sliderIndicators = Utils.findRequiredViewAsType(source, R.id.slider_indicators, "field 'sliderIndicators'", CirclePageIndicator.class);
    View view;
    // One lookup serves both the field and the click handler, so the description names both for
    // the error message.
    view = Utils.findRequiredView(source, R.id.experience, "field 'experience' and method 'onClickExperience'");
    target.experience = view;
    experienceView = view;
    // Clicks are debounced and then delegated to the fragment's handler for this tile.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickExperience(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.top10, "field 'top10' and method 'onClickTop10'");
    target.top10 = view;
    top10View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickTop10(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.gastro, "field 'gastro' and method 'onClickGastro'");
    target.gastro = view;
    gastroView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickGastro(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.shopping, "field 'shopping' and method 'onClickShopping'");
    target.shopping = view;
    shoppingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickShopping(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.videos, "field 'videos' and method 'onClickVideos'");
    target.videos = view;
    videosView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickVideos(p0);
      }
    });
    // map_txt only gets a click handler; the fragment has no field for it.
    view = Utils.findRequiredView(source, R.id.map_txt, "method 'onClickMap'");
    mapTxtView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMap(p0);
      }
    });
  }

  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // A second unbind throws, because target was set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.sliderPager = null;
    target.sliderIndicators = null;
    target.experience = null;
    target.top10 = null;
    target.gastro = null;
    target.shopping = null;
    target.videos = null;

    // Removing the listeners stops these views from calling into the fragment after unbinding.
    experienceView.setOnClickListener(null);
    experienceView = null;
    top10View.setOnClickListener(null);
    top10View = null;
    gastroView.setOnClickListener(null);
    gastroView = null;
    shoppingView.setOnClickListener(null);
    shoppingView = null;
    videosView.setOnClickListener(null);
    videosView = null;
    mapTxtView.setOnClickListener(null);
    mapTxtView = null;
  }
}
