/*
 * Hosts one of two fragments under a toolbar that has an up arrow. onCreate inflates the layout,
 * binds and sets up the toolbar, then picks the fragment from the integer extra and places it in
 * the container.
 */
package at.innsbruck.tourism.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.R;
import at.innsbruck.tourism.fragments.EmergencyFragment;
import at.innsbruck.tourism.fragments.WebViewFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shows one page of the contact screen under a toolbar: "frag" 0 the contact and imprint page,
 * 1 the emergency numbers. The toolbar shows the "title" extra.
 */
public class SettingsActivity extends AppCompatActivity {

	public static final String TAG = SettingsActivity.class.getSimpleName();

	public static final String KEY_FRAGMENT = "frag";
	public static final String KEY_TITLE = "title";

	@BindView(R.id.toolbar) protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		ButterKnife.bind(this);
		setupToolbar();

		// Only 1 selects the emergency list. A missing extra defaults to 0, and any other value,
		// such as 2, also falls through to the imprint web page.
		Fragment fragment = getIntent().getIntExtra(KEY_FRAGMENT, 0) == 1
				? EmergencyFragment.newInstance()
				: WebViewFragment.newInstance(getString(R.string.url_imprint));
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, fragment)
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The toolbar up arrow acts like back.
		if (item.getItemId() == android.R.id.home) {
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Must run after binding, because it installs the bound toolbar as the action bar;
	 * getSupportActionBar only returns that bar after setSupportActionBar.
	 */
	private void setupToolbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getIntent().getStringExtra(KEY_TITLE));
	}
}
