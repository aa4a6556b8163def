/*
 * Shows the emergency numbers in a vertical list and acts as the adapter's click listener itself.
 * onCreateView inflates the layout, binds the list, and gives it a linear layout manager and an
 * EmergencyNumbersAdapter that reports taps back through onEmergencyNumberClicked.
 */
package at.innsbruck.tourism.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;
import at.innsbruck.tourism.adapters.EmergencyNumbersAdapter;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Lists the emergency numbers; a tap opens the dialer with the number.
 */
public class EmergencyFragment extends Fragment implements EmergencyNumbersAdapter.EmergencyNumberInteractionListener {

    @BindView(R.id.list_emergency_numbers)
    protected RecyclerView list;

    /**
     * The platform recreates fragments through this public no-argument constructor, so it has to
     * stay; newInstance is how code creates one.
     */
    public EmergencyFragment() {
        // Required empty public constructor
    }

    public static EmergencyFragment newInstance() {
        return new EmergencyFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_emergency, container, false);
        ButterKnife.bind(this, rootView);
        // Without a layout manager the RecyclerView lays out no rows.
        list.setLayoutManager(new LinearLayoutManager(getActivity()));
        list.setAdapter(new EmergencyNumbersAdapter(getActivity(), this));
        return rootView;
    }

    @Override
    public void onEmergencyNumberClicked(String number) {
        // ACTION_DIAL only fills in the dialer, so it needs no call permission.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }
}
