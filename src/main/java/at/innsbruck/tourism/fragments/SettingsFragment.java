/*
 * Shows three switches for push notifications, automatic audio and location, each mirroring a
 * value stored through Settings. onViewCreated copies the stored values into the switches, and
 * each change handler writes the new value back, recording an analytics event for push and audio.
 * The handlers return early when the switch already matches the stored value, so restoring state
 * neither writes nor logs. Bindings are made in onCreateView and released in onDestroyView through
 * the kept unbinder.
 */
package at.innsbruck.tourism.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;

import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.utils.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.Unbinder;

public final class SettingsFragment extends Fragment {

    private static final String TAG = SettingsFragment.class.getSimpleName();

    @BindView(R.id.button_push)
    Switch push;

    @BindView(R.id.button_audio)
    Switch audio;

    @BindView(R.id.setting_button_location)
    Switch switchLocation;

    private Unbinder unbinder;

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public SettingsFragment() {
    }

    /**
     * The bundle is empty, and nothing here reads arguments.
     */
    public static SettingsFragment newInstance() {
        Bundle args = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onResume() {
        super.onResume();
        Innsbruck.getInstance().analytics().screen(getActivity(), "Settings");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_settings, container, false);

        unbinder = ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the switch fields and their listeners; onCreateView must have run first so that
        // unbinder is set.
        unbinder.unbind();
    }

    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // setChecked fires the change handlers below whenever the stored value differs from the
        // layout's initial state. They skip a value that is already stored.
        push.setChecked(Settings.getPushSetting(getActivity()));

        audio.setChecked(Settings.getAudioSetting(getActivity()));

        switchLocation.setChecked(Settings.isLocationEnabled(getActivity()));
    }

    @OnCheckedChanged(R.id.button_push)
    void onChangedPushSetting(boolean isChecked) {
        if (isChecked == Settings.getPushSetting(getActivity())) return;

        // The event name records the new state, on or off, with an empty label.
        Innsbruck.getInstance().analytics().event("Settings", (isChecked ? "push_notifications_turned_on" : "push_notifications_turned_off"), "");

        Settings.setPushSetting(getActivity(), isChecked);
    }

    @OnCheckedChanged(R.id.button_audio)
    void onChangedAudioSetting(boolean isChecked) {
        if (isChecked == Settings.getAudioSetting(getActivity())) return;

        Innsbruck.getInstance().analytics().event("Settings", (isChecked ? "auto_audio_turned_on" : "auto_audio_turned_off"), "");

        Settings.setAudioSetting(getActivity(), isChecked);
    }

    @OnCheckedChanged(R.id.setting_button_location)
    void onChangedLocationSetting(boolean isChecked)    {
        // Location changes are stored without an analytics event.
        if (isChecked == Settings.isLocationEnabled(getActivity())) return;
        Settings.setLocationEnabled(getActivity(), isChecked);
    }
}
