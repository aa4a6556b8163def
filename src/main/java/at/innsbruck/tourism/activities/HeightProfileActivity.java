/*
 * Full-screen viewer for a single image. onCreate inflates the layout, binds the image view with
 * ButterKnife and hands the URL from the launching intent to the shared Picasso instance.
 */
package at.innsbruck.tourism.activities;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shows a tour's height profile image, from the "url" extra, over the whole screen. Back closes it.
 */
public class HeightProfileActivity extends AppCompatActivity {

	public static final String TAG = HeightProfileActivity.class.getSimpleName();

	public static final String KEY_URL = "url";

	@BindView(R.id.full_height_profile) protected ImageView heightProfile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_height_profile);

		// Binding must follow setContentView, because the bound view is looked up in the inflated
		// layout; until then heightProfile is still null.
		ButterKnife.bind(this);
		// Picasso loads the image asynchronously into the view, as on the tour page.
		Innsbruck.picasso().load(getIntent().getStringExtra(KEY_URL)).into(heightProfile);
	}
}
