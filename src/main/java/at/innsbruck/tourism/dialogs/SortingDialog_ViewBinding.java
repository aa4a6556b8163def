/*
 * Connects a SortingDialog to its inflated layout. The constructor finds each required view by id,
 * casts it to the field's widget type and stores it in the dialog, then routes clicks, spinner
 * selections and checkbox changes to the dialog's handler methods. The view references kept here
 * exist so unbind can later detach those listeners. unbind works once: it clears the dialog's view
 * fields and the listeners, and a second call throws IllegalStateException.
 */
package at.innsbruck.tourism.dialogs;

import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class SortingDialog_ViewBinding implements Unbinder {
  /**
   * Dialog that receives views and callbacks; it is null after unbind, which is how a repeated
   * unbind is detected.
   */
  private SortingDialog target;

  private View commitView;

  private View dateStartView;

  private View dateEndView;

  private View sortingView;

  /**
   * Views that got listeners are kept only so unbind can remove them; the checkbox is held here
   * but has no field in the dialog.
   */
  private View checkboxCardView;

  @UiThread
  public SortingDialog_ViewBinding(final SortingDialog target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is missing from the layout; the description text names
    // the field and method for that error.
    view = Utils.findRequiredView(source, R.id.commit, "field 'commit' and method 'onClickSort'");
    target.commit = Utils.castView(view, R.id.commit, "field 'commit'", AppCompatButton.class);
    commitView = view;
    // The debouncing listener guards against rapid repeat clicks, so a double tap on commit does
    // not filter and dismiss twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickSort();
      }
    });
    target.seek = Utils.findRequiredViewAsType(source, R.id.seekbarDistance, "field 'seek'", AppCompatSeekBar.class);
    target.seekDistanceText = Utils.findRequiredViewAsType(source, R.id.seekDistanceText, "field 'seekDistanceText'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.dateStart, "field 'dateTextStart' and method 'onClickDateStart'");
    target.dateTextStart = Utils.castView(view, R.id.dateStart, "field 'dateTextStart'", AppCompatTextView.class);
    dateStartView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateStart();
      }
    });
    view = Utils.findRequiredView(source, R.id.dataEnd, "field 'dateTextEnd' and method 'onClickDateEnd'");
    target.dateTextEnd = Utils.castView(view, R.id.dataEnd, "field 'dateTextEnd'", AppCompatTextView.class);
    dateEndView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDateEnd();
      }
    });
    target.dateFilters = Utils.findRequiredView(source, R.id.dateFilter, "field 'dateFilters'");
    target.hotelFilters = Utils.findRequiredView(source, R.id.hotelFilter, "field 'hotelFilters'");
    view = Utils.findRequiredView(source, R.id.spinnerSorting, "field 'sorting' and method 'onSortChanged'");
    target.sorting = Utils.castView(view, R.id.spinnerSorting, "field 'sorting'", AppCompatSpinner.class);
    sortingView = view;
    ((AdapterView<?>) view).setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> p0, View p1, int p2, long p3) {
        target.onSortChanged(p2);
      }

      @Override
      public void onNothingSelected(AdapterView<?> p0) {
      }
    });
    target.rating = Utils.findRequiredViewAsType(source, R.id.hotelRating, "field 'rating'", AppCompatRatingBar.class);
    target.filterCard = Utils.findRequiredView(source, R.id.cardFilter, "field 'filterCard'");
    // The checkbox state reaches the dialog only through onCardCheckedChanged.
    view = Utils.findRequiredView(source, R.id.checkboxCard, "method 'onCardCheckedChanged'");
    checkboxCardView = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        target.onCardCheckedChanged(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copying to a local before nulling lets the method clear the dialog's fields while marking
    // this binder as used.
    SortingDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.commit = null;
    target.seek = null;
    target.seekDistanceText = null;
    target.dateTextStart = null;
    target.dateTextEnd = null;
    target.dateFilters = null;
    target.hotelFilters = null;
    target.sorting = null;
    target.rating = null;
    target.filterCard = null;

    // Listeners are removed so the detached views no longer call into the dialog.
    commitView.setOnClickListener(null);
    commitView = null;
    dateStartView.setOnClickListener(null);
    dateStartView = null;
    dateEndView.setOnClickListener(null);
    dateEndView = null;
    ((AdapterView<?>) sortingView).setOnItemSelectedListener(null);
    sortingView = null;
    ((CompoundButton) checkboxCardView).setOnCheckedChangeListener(null);
    checkboxCardView = null;
  }
}
