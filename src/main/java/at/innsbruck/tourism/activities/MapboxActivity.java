/*
 * Shows a fullscreen map of points in an activity with a back-arrow toolbar. The points come from
 * a static list that callers fill through setList before starting it, and onCreate hands that list
 * to MapboxFragment.newInstanceMultiplePOIs. The title comes from the KEY_TITLE extra, with a
 * fixed default when it is missing or empty.
 */
package at.innsbruck.tourism.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import at.innsbruck.tourism.R;
import at.innsbruck.tourism.fragments.MapboxFragment;
import at.innsbruck.tourism.network.models.ApiDetailModel;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;

public class MapboxActivity extends AppCompatActivity {

	public static final String TAG = MapboxActivity.class.getSimpleName();

	public static final String KEY_TITLE = "title";
	public static final String KEY_FILTER_LIST = "filter list";
	/**
	 * Static, so it outlives instances. A recreated activity reads whatever list was set last, or
	 * null if setList was never called.
	 */
	private static ArrayList<ApiDetailModel> list;

	@BindView(R.id.toolbar) protected Toolbar toolbar;

	public static void setList(ArrayList<ApiDetailModel> list) {
		MapboxActivity.list = list;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_with_container);
		Log.i(TAG, "[onCreate]");

		ButterKnife.bind(this);
		// Must run after ButterKnife.bind, because setupToolbar uses the bound toolbar.
		setupToolbar();

		MapboxFragment mapboxFragment = MapboxFragment.newInstanceMultiplePOIs(MapboxFragment.UiSize.FULLSCREEN, list);
		getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.container, mapboxFragment, "Mapbox")
				.commit();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			// The toolbar's up arrow behaves like the back button.
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private void setupToolbar() {
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		String title = getIntent().getStringExtra(KEY_TITLE);
		if (TextUtils.isEmpty(title)) {
			title = "Karte";
		}
		setTitle(title);
	}
}
