/*
 * Shows a web page in a WebViewFragment under a toolbar. The URL extra is read with the fragment's
 * own key and passed to newInstance, while the title uses this class's key.
 */
package at.innsbruck.tourism.activities;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import at.innsbruck.tourism.R;
import at.innsbruck.tourism.fragments.WebViewFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

/**
 * Shows the web page of the "url" extra under a toolbar with the "title" extra.
 */
public class WebViewActivity extends AppCompatActivity {

	public static final String TAG = WebViewActivity.class.getSimpleName();

	public static final String KEY_TITLE = "title";

	@BindView(R.id.toolbar) protected Toolbar toolbar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web_view);

		ButterKnife.bind(this);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		setTitle(getIntent().getStringExtra(KEY_TITLE));

		// replace rather than add keeps a single fragment in the container; when the activity is
		// recreated, onCreate commits a fresh fragment again.
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, WebViewFragment.newInstance(getIntent().getStringExtra(WebViewFragment.KEY_URL)))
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
}
