/*
 * Connects SettingsFragment to its layout: the constructor looks up three required Switch views
 * (push, audio, location) and stores each in the fragment's field and in a field of its own. It
 * forwards every checked-state change to the matching onChanged…Setting method with the new
 * boolean, and unbind undoes all of it, once per binding.
 */
package at.innsbruck.tourism.fragments;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;

import at.innsbruck.tourism.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public final class SettingsFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a null value marks the binding as already cleared.
   */
  private SettingsFragment target;

  /**
   * Keeps the push switch so unbind can still detach its listener after the fragment's field is
   * nulled.
   */
  private View view2131296424;

  private View view2131296363;

  private View view2131296427;

  public SettingsFragment_ViewBinding(final SettingsFragment target, View source) {
    this.target = target;

    View view;
    // Throws if the layout has no view with this id; the description string names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.button_push, "field 'push' and method 'onChangedPushSetting'");
    target.push = Utils.castView(view, R.id.button_push, "field 'push'", Switch.class);
    view2131296424 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onChangedPushSetting(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.button_audio, "field 'audio' and method 'onChangedAudioSetting'");
    target.audio = Utils.castView(view, R.id.button_audio, "field 'audio'", Switch.class);
    view2131296363 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onChangedAudioSetting(isChecked);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_button_location, "field 'switchLocation' and method 'onChangedLocationSetting'");
    target.switchLocation = Utils.castView(view, R.id.setting_button_location, "field 'switchLocation'", Switch.class);
    view2131296427 = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        target.onChangedLocationSetting(isChecked);
      }
    });
  }

  @Override
  public void unbind() {
    SettingsFragment target = this.target;
    // A second unbind call throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.push = null;
    target.audio = null;
    target.switchLocation = null;

    ((CompoundButton) view2131296424).setOnCheckedChangeListener(null);
    view2131296424 = null;
    ((CompoundButton) view2131296363).setOnCheckedChangeListener(null);
    view2131296363 = null;
    ((CompoundButton) view2131296427).setOnCheckedChangeListener(null);
    view2131296427 = null;
  }
}
