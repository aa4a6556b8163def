/*
 * Wires an OfflineActivity to its layout. The constructor finds each required view in the source
 * view and stores it in the activity's fields. For clickable views it also attaches listeners that
 * forward to the activity's onClick methods, and unbind undoes all of this. The one-argument
 * constructor searches the window's decor view, so every id must already be in the activity's view
 * hierarchy. Each clickable view is also kept in a private field here so unbind can detach its
 * listener, and unbind may succeed only once per binding.
 */
package at.innsbruck.tourism.activities;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.Toolbar;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public final class OfflineActivity_ViewBinding implements Unbinder {
  /**
   * The activity whose fields are filled; unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  private OfflineActivity target;

  /**
   * Holds the view found for R.id.dataSync so unbind can remove its click listener; the other View
   * fields below do the same for clear, download, mapDownload, mapClear, button_routes_clear and
   * button_routes_download, in that order.
   */
  private View view7f090091;

  private View view7f09006c;

  private View view7f0900a0;

  private View view7f0900f9;

  private View view7f0900f8;

  private View view7f090060;

  private View view7f090061;

  @UiThread
  public OfflineActivity_ViewBinding(OfflineActivity target) {
    // Binds against the whole window, so the lookup fails if the content view has not been set
    // yet.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OfflineActivity_ViewBinding(final OfflineActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found once as a plain View, cast for the activity
    // field, then kept for listener removal.
    View view;
    // findRequiredViewAsType throws when the id is missing or the view has another type, and the
    // quoted text names the field in that error.
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.dataInfo1 = Utils.findRequiredViewAsType(source, R.id.dataInfo1, "field 'dataInfo1'", AppCompatTextView.class);
    target.dataInfo2 = Utils.findRequiredViewAsType(source, R.id.dataInfo2, "field 'dataInfo2'", AppCompatTextView.class);
    target.dataSize = Utils.findRequiredViewAsType(source, R.id.dataSize, "field 'dataSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.dataSync, "field 'dataSync' and method 'onClickDataSync'");
    target.dataSync = Utils.castView(view, R.id.dataSync, "field 'dataSync'", AppCompatButton.class);
    view7f090091 = view;
    // DebouncingOnClickListener ignores a click that comes before the main thread has finished
    // with the previous one, so a fast double tap runs onClickDataSync once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDataSync(p0);
      }
    });
    // The field progressData is filled from the view with id progressDatenbank; field and id names
    // also differ for routesLastDownload below.
    target.progressData = Utils.findRequiredViewAsType(source, R.id.progressDatenbank, "field 'progressData'", ProgressBar.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressBar'", ProgressBar.class);
    target.mediaInfo = Utils.findRequiredViewAsType(source, R.id.mediaInfo, "field 'mediaInfo'", TextView.class);
    target.mediaSize = Utils.findRequiredViewAsType(source, R.id.mediaSize, "field 'mediaSize'", TextView.class);
    view = Utils.findRequiredView(source, R.id.clear, "field 'mediaClear' and method 'onClickClearMedia'");
    target.mediaClear = Utils.castView(view, R.id.clear, "field 'mediaClear'", AppCompatButton.class);
    view7f09006c = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearMedia(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.download, "field 'mediaDownload' and method 'onClickDownload'");
    target.mediaDownload = Utils.castView(view, R.id.download, "field 'mediaDownload'", AppCompatButton.class);
    view7f0900a0 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickDownload(p0);
      }
    });
    target.mapProgressBar = Utils.findRequiredViewAsType(source, R.id.progressMap, "field 'mapProgressBar'", ProgressBar.class);
    view = Utils.findRequiredView(source, R.id.mapDownload, "field 'mapDownload' and method 'onClickMapDownload'");
    target.mapDownload = Utils.castView(view, R.id.mapDownload, "field 'mapDownload'", AppCompatButton.class);
    view7f0900f9 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickMapDownload(p0);
      }
    });
    target.mapSize = Utils.findRequiredViewAsType(source, R.id.mapSize, "field 'mapSize'", AppCompatTextView.class);
    view = Utils.findRequiredView(source, R.id.mapClear, "field 'mapClear' and method 'onClickClearMap'");
    target.mapClear = Utils.castView(view, R.id.mapClear, "field 'mapClear'", AppCompatButton.class);
    view7f0900f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickClearMap(p0);
      }
    });
    target.mapInfo = Utils.findRequiredViewAsType(source, R.id.mapInfo, "field 'mapInfo'", AppCompatTextView.class);
    target.routesInfoTop = Utils.findRequiredViewAsType(source, R.id.routesInfoTop, "field 'routesInfoTop'", TextView.class);
    target.routesLastDownload = Utils.findRequiredViewAsType(source, R.id.routesInfo, "field 'routesLastDownload'", TextView.class);
    view = Utils.findRequiredView(source, R.id.button_routes_clear, "field 'routesClear' and method 'onClickRoutesClear'");
    target.routesClear = Utils.castView(view, R.id.button_routes_clear, "field 'routesClear'", Button.class);
    view7f090060 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // onClickRoutesClear takes no argument, so the clicked view is not passed on, unlike the
        // handlers above; the same holds for onClickRoutesDownload.
        target.onClickRoutesClear();
      }
    });
    view = Utils.findRequiredView(source, R.id.button_routes_download, "field 'routesDownload' and method 'onClickRoutesDownload'");
    target.routesDownload = Utils.castView(view, R.id.button_routes_download, "field 'routesDownload'", Button.class);
    view7f090061 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClickRoutesDownload();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    OfflineActivity target = this.target;
    // Reading and clearing target first means a repeated call fails here instead of nulling fields
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping these references lets the views be collected even if the activity object stays
    // alive.
    target.toolbar = null;
    target.dataInfo1 = null;
    target.dataInfo2 = null;
    target.dataSize = null;
    target.dataSync = null;
    target.progressData = null;
    target.progressBar = null;
    target.mediaInfo = null;
    target.mediaSize = null;
    target.mediaClear = null;
    target.mediaDownload = null;
    target.mapProgressBar = null;
    target.mapDownload = null;
    target.mapSize = null;
    target.mapClear = null;
    target.mapInfo = null;
    target.routesInfoTop = null;
    target.routesLastDownload = null;
    target.routesClear = null;
    target.routesDownload = null;

    // The anonymous listeners capture target, so removing them stops the views from keeping the
    // activity reachable.
    view7f090091.setOnClickListener(null);
    view7f090091 = null;
    view7f09006c.setOnClickListener(null);
    view7f09006c = null;
    view7f0900a0.setOnClickListener(null);
    view7f0900a0 = null;
    view7f0900f9.setOnClickListener(null);
    view7f0900f9 = null;
    view7f0900f8.setOnClickListener(null);
    view7f0900f8 = null;
    view7f090060.setOnClickListener(null);
    view7f090060 = null;
    view7f090061.setOnClickListener(null);
    view7f090061 = null;
  }
}
