/*
 * Connects BaseDetailFragment's bound fields and click handlers to the views of a given root. The
 * constructor looks up each required view by id, assigns the fragment's fields and wraps four
 * click targets in DebouncingOnClickListener, which forwards taps to the fragment's @OnClick
 * methods. unbind reverses all of this by nulling the fields and detaching the listeners; a second
 * call throws.
 */
package at.innsbruck.tourism.fragments.detail;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatRatingBar;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

@SuppressWarnings("all")
public class BaseDetailFragment_ViewBinding implements Unbinder {
  private BaseDetailFragment target;

  /**
   * Kept only so unbind can detach the click listeners; sound_icon, btn_sightseeing and
   * btn_food_and_drinks have no field in the fragment.
   */
  private View webBtnView;

  private View soundIconView;

  private View sightseeingView;

  private View foodAndDrinksView;

  public BaseDetailFragment_ViewBinding(final BaseDetailFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if an id is missing from the layout; the quoted text names the field
    // or method in that error.
    target.image = Utils.findRequiredViewAsType(source, R.id.image, "field 'image'", ImageView.class);
    target.title = Utils.findRequiredViewAsType(source, R.id.title, "field 'title'", TextView.class);
    target.locationDataContainer = Utils.findRequiredView(source, R.id.container_location_data, "field 'locationDataContainer'");
    target.address = Utils.findRequiredViewAsType(source, R.id.address, "field 'address'", TextView.class);
    target.distance = Utils.findRequiredViewAsType(source, R.id.distance, "field 'distance'", TextView.class);
    target.description = Utils.findRequiredViewAsType(source, R.id.description, "field 'description'", TextView.class);
    target.mapContainer = Utils.findRequiredView(source, R.id.map_container, "field 'mapContainer'");
    target.progressBarMap = Utils.findRequiredView(source, R.id.progressBarMap, "field 'progressBarMap'");
    target.stars = Utils.findRequiredViewAsType(source, R.id.hotelRating, "field 'stars'", AppCompatRatingBar.class);
    target.card = Utils.findRequiredView(source, R.id.container_innsbruck_card, "field 'card'");
    target.rating = Utils.findRequiredView(source, R.id.rating, "field 'rating'");
    target.ratingValue = Utils.findRequiredViewAsType(source, R.id.ratingValue, "field 'ratingValue'", TextView.class);
    target.btnContainer = Utils.findRequiredView(source, R.id.container_btn, "field 'btnContainer'");
    // btn_web is both a field of the fragment and a click target, so the same view is stored in
    // both places.
    view = Utils.findRequiredView(source, R.id.btn_web, "field 'webBtn' and method 'onClickedWebBtn'");
    target.webBtn = view;
    webBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed on to onClickedWebBtn; the other handlers take no argument.
        target.onClickedWebBtn(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.sound_icon, "method 'onClickedPlaySound'");
    soundIconView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedPlaySound();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_sightseeing, "method 'onClickedSightseeing'");
    sightseeingView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedSightseeing();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_food_and_drinks, "method 'onClickedFoodAndDrinks'");
    foodAndDrinksView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickedFoodAndDrinks();
      }
    });
  }

  @Override
  public void unbind() {
    BaseDetailFragment target = this.target;
    // A null target means unbind already ran, so a second call fails here before anything is
    // cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.image = null;
    target.title = null;
    target.locationDataContainer = null;
    target.address = null;
    target.distance = null;
    target.description = null;
    target.mapContainer = null;
    target.progressBarMap = null;
    target.stars = null;
    target.card = null;
    target.rating = null;
    target.ratingValue = null;
    target.btnContainer = null;
    target.webBtn = null;

    // Listeners are cleared so the views no longer point to the fragment after unbinding.
    webBtnView.setOnClickListener(null);
    webBtnView = null;
    soundIconView.setOnClickListener(null);
    soundIconView = null;
    sightseeingView.setOnClickListener(null);
    sightseeingView = null;
    foodAndDrinksView.setOnClickListener(null);
    foodAndDrinksView = null;
  }
}
