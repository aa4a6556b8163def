/*
 * Contact screen with three actions, wired through ButterKnife. Two of them open SettingsActivity
 * with a "frag" index and a title. The third logs an analytics event and offers a feedback email
 * with debug information through a chooser. A screen view is logged on every resume.
 */
package at.innsbruck.tourism.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.activities.SettingsActivity;
import at.innsbruck.tourism.helper.DevHelper;

import butterknife.ButterKnife;
import butterknife.OnClick;

public class ContactFragment extends Fragment {
    /**
     * debug tag
     */
    private static final String TAG = ContactFragment.class.getSimpleName();

    public ContactFragment() {
        // Required empty public constructor
    }

    // -- Constructor -------------------------------------------------------------------------------------------------------

    /**
     * Newinstance
     *
     * @return ContactFragment
     */
    public static ContactFragment newInstance() {
        // The arguments bundle stays empty, because the fragment needs no parameters.
        Bundle args = new Bundle();
        ContactFragment fragment = new ContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    // -- Lifecycle ---------------------------------------------------------------------------------------------------------

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, so returning to this screen logs it again.
        Innsbruck.getInstance().analytics().screen(getActivity(), "Contact&Feedback");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_contact, container, false);
        ButterKnife.bind(this, rootView);
        return rootView;
    }

    /**
     * On click listener
     */
    @OnClick(R.id.contact_imprint)
    void onClickedContactAndImprint() {
        Intent i = new Intent(getActivity(), SettingsActivity.class);
        // SettingsActivity gets index 0 here, and the emergency action passes 1.
        i.putExtra("frag", 0);
        i.putExtra("title", getString(R.string.settings_contact_and_imprint));
        startActivity(i);
    }

    /**
     * On click listener
     */
    @OnClick(R.id.emergency)
    void onClickedEmergency() {
        Intent i = new Intent(getActivity(), SettingsActivity.class);
        i.putExtra("frag", 1);
        i.putExtra("title", getString(R.string.settings_emergency_calls));
        startActivity(i);
    }

    /**
     * On click listener
     */
    @OnClick(R.id.feedback)
    void onClickedFeedback() {
        // Analytics
        Innsbruck.getInstance().analytics().event("Contact&Feedback", "sent_feedback", "");

        // Send feedback via email
        Intent email = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type makes the intent target email-capable apps.
        email.setType("message/rfc822");
        email.putExtra(Intent.EXTRA_EMAIL, new String[]{"support@app.example"});
        // The body opens with a blank line, followed by debug details from DevHelper.
        email.putExtra(Intent.EXTRA_TEXT, "\n" + DevHelper.feedbackDebugInfo(getActivity()));

        // Start activity
        startActivity(Intent.createChooser(email, "Senden mit"));
    }
}
