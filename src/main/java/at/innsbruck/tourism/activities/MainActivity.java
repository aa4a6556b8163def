/*
 * Runs the app's main screen: a navigation drawer whose menu clicks become NAV_ section ids, and a
 * content_main area where each section's fragment replaces the previous one.
 * onNavigationItemSelected maps a menu id to navigateTo, or handles contact, settings, the guide
 * link and offline itself. Both pop the current stacked screen before adding their own, then
 * record the section in selectedNavigationItem. onBackPressed reads that field to close the
 * drawer, go home, or exit on a second press. The title field is shared by setTitle, updateTitle
 * and onResume, so the toolbar shows either a title or the logo.
 */
package at.innsbruck.tourism.activities;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import at.innsbruck.tourism.ApiConfiguration;
import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.fragments.ContactFragment;
import at.innsbruck.tourism.fragments.FavoritesFragment;
import at.innsbruck.tourism.fragments.HomeFragment;
import at.innsbruck.tourism.fragments.ItemListFragment;
import at.innsbruck.tourism.fragments.MapboxFragment;
import at.innsbruck.tourism.fragments.SettingsFragment;
import at.innsbruck.tourism.interfaces.NavigationActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.Filter;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements
		NavigationView.OnNavigationItemSelectedListener,
		HomeFragment.OnHomeFragmentInteractionListener,
		NavigationActivity,
		FavoritesFragment.OnFavoritesFragmentInteraction {

	private static final String TAG = "MainActivity";

	/**
	 * Section ids shared by navigateTo, getHelperStringForNavId and the back logic. NAV_LOGO,
	 * NAV_HOME, NAV_SETTINGS, NAV_CONTACT and NAV_GUIDE have no case in navigateTo, so passing one
	 * of them only pops back to home.
	 */
	public static final int NAV_LOGO = 0;
	public static final int NAV_HOME = 1;
	public static final int NAV_SIGHTS = 2;
	public static final int NAV_EVENTS = 3;
	public static final int NAV_TRANSPORT = 4;
	public static final int NAV_FAVORITES = 5;
	public static final int NAV_GASTRO = 6;
	public static final int NAV_SHOPPING = 7;
	public static final int NAV_HOTELS = 8;
	public static final int NAV_EXPERIENCE = 9;
	public static final int NAV_TOP10 = 10;
	public static final int NAV_MAP = 11;
	public static final int NAV_SETTINGS = 12;
	public static final int NAV_CONTACT = 13;
	public static final int NAV_GUIDE = 14;
	public static final int NAV_PARKING = 15;
	public static final int NAV_VIDEOS = 16;

	/**
	 * Filled by ButterKnife.bind in onCreate, and null before that call.
	 */
	@BindView(R.id.nav_view) protected NavigationView navigationView;
	@BindView(R.id.toolbar) protected Toolbar toolbar;

	/**
	 * Starts at NAV_HOME to match the HomeFragment placed in onCreate, or is restored with the
	 * screens after a recreation. onBackPressed uses it to choose between returning home and
	 * exiting.
	 */
	private int selectedNavigationItem = NAV_HOME;
	/**
	 * The last requested toolbar title, kept so that onResume can apply it again. An empty or null
	 * value shows the logo instead of text.
	 */
	private String title;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		ButterKnife.bind(this);

		Innsbruck.getInstance().setPermissionsSetup();

		setSupportActionBar(toolbar);

		// Must follow ButterKnife.bind and setSupportActionBar, because setTitle writes to toolbar
		// and to the support action bar.
		updateTitle("Innsbruck");

		// Connect the navigation drawer with the top bar
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
				this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
		drawer.addDrawerListener(toggle);
		// Makes the toolbar's drawer icon match whether the drawer starts open or closed.
		toggle.syncState();
		navigationView.setNavigationItemSelectedListener(this);

		// The home fragment is not added to the back stack, so popping the single stacked screen
		// always reveals it. commitAllowingStateLoss does not throw if state was already saved,
		// but the change may then be lost. A recreated activity gets its screens back instead.
		if (savedInstanceState == null) {
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_main, HomeFragment.newInstance())
				.commitAllowingStateLoss();
		} else {
			// The key must match the one written in onSaveInstanceState. If it is absent, the
			// default is home, as on a fresh start.
			selectedNavigationItem = savedInstanceState.getInt("selectedNavigationItem", NAV_HOME);
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("selectedNavigationItem", selectedNavigationItem);
	}

	/**
	 * Handle back press:
	 *  * When the navigation drawer is open it closes
	 *  * When the current selection is not the home fragment navigate back to it.
	 *  * When the home fragment is the current frame and it is pressed twice it will exit the
	 *    program.
	 */
	@Override
	public void onBackPressed() {
		Log.v(TAG, "[onBackPressed] from " + getHelperStringForNavId(selectedNavigationItem));
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		if (drawer.isDrawerOpen(GravityCompat.START)) {
			drawer.closeDrawer(GravityCompat.START);
		} else if (selectedNavigationItem != NAV_HOME) {
			// Going home pops the stacked screen. The empty title then makes setTitle show the
			// logo.
			navigateTo(NAV_HOME);
			updateTitle("");
		} else if (doubleBackToExitPressedOnce) {
			super.onBackPressed();
		} else {
			// The first press on home sets the flag. A second press within 2000 ms reaches the
			// default back handling, which leaves the activity.
			doubleBackToExitPressedOnce = true;
			Toast.makeText(this, "Press back again to exit.", Toast.LENGTH_SHORT).show();
			// The Handler is tied to the calling thread's looper, which here is the UI thread. It
			// clears the flag after two seconds, so a later press asks again.
			new Handler().postDelayed(new Runnable() {
				@Override public void run() {
					doubleBackToExitPressedOnce = false;
				}
			}, 2000);
		}
		Log.v(TAG, "[onBackPressed] to " + getHelperStringForNavId(selectedNavigationItem));
	}

	private boolean doubleBackToExitPressedOnce = false;

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the stored title again, including the choice between logo and text, each time
		// the activity comes back to the foreground.
		invalidateTitle();
	}

	// region Title
	// ===========================================================================

	private void invalidateTitle() {
		setTitle(title);
	}

	/**
	 * Walks only the menu's top-level items. It is used when the content shown has no matching
	 * checked item, such as home through navigateTo's default branch or after the guide link.
	 */
	private void uncheckAllNavigationItems() {
		for (int i = 0; i < navigationView.getMenu().size(); i++) {
			navigationView.getMenu().getItem(i).setChecked(false);
		}
	}
	// endregion

	// region Navigation
	// ===========================================================================

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	/**
	 * Each section with a case pops the current stacked screen and then replaces content_main with
	 * its own fragment under a back-stack name. A section switch therefore replaces the previous
	 * screen instead of piling up. The pop is queued and runs before the commit that follows, in
	 * the order both were issued.
	 */
	public final void navigateTo(int navId) {
		Log.v(TAG, "[navigateTo] " + getHelperStringForNavId(navId));
		switch (navId) {
			case NAV_PARKING:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								ApiConfiguration.Ids.PARKING,
								false
						))
						.addToBackStack("parking")
						.commit();
				break;
			case NAV_SIGHTS:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								ApiConfiguration.Ids.SIGHTSEEING,
								false
						))
						.addToBackStack("sights")
						.commit();
				break;
			case NAV_EVENTS:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								ApiConfiguration.Ids.EVENTS,
								false
						))
						.addToBackStack("events")
						.commit();
				break;
			// Experience uses the two-argument newInstance and passes no ApiConfiguration id,
			// unlike the other list sections.
			case NAV_EXPERIENCE:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								true
						))
						.addToBackStack("experience")
						.commit();
				break;
			case NAV_GASTRO:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								ApiConfiguration.Ids.RESTAURANTS,
								false
						))
						.addToBackStack("gastro")
						.commit();
				break;
			case NAV_HOTELS:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								ApiConfiguration.Ids.HOTELS,
								false
						))
						.addToBackStack("hotels")
						.commit();
				break;
			// The map section shows the nearby map fragment instead of an item list.
			case NAV_MAP:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, MapboxFragment.newInstanceNearby())
						.addToBackStack("map")
						.commit();
				break;
			case NAV_SHOPPING:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								ApiConfiguration.Ids.SHOPPING,
								false
						))
						.addToBackStack("shopping")
						.commit();
				break;
			// Top 10 passes true where most list sections pass false.
			case NAV_TOP10:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								ApiConfiguration.Ids.TOP10,
								true
						))
						.addToBackStack("top10")
						.commit();
				break;
			case NAV_TRANSPORT:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								ApiConfiguration.Ids.TRANSPORT,
								false
						))
						.addToBackStack("transport")
						.commit();
				break;
			case NAV_FAVORITES:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, FavoritesFragment.newInstance())
						.addToBackStack("favorites")
						.commit();
				break;
			case NAV_VIDEOS:
				getSupportFragmentManager().popBackStack();
				getSupportFragmentManager()
						.beginTransaction()
						.replace(R.id.content_main, ItemListFragment.newInstance(
								getHelperStringForNavId(navId),
								ApiConfiguration.Ids.VIDEOS,
								false
						))
						.addToBackStack("videos")
						.commit();
				break;
			// Home and any id without a case only pop back to the home fragment and clear the
			// drawer checks.
			default:
				getSupportFragmentManager().popBackStack();
				uncheckAllNavigationItems();
		}
		// Set for every id, including ones that only show home, so onBackPressed decides from the
		// requested id.
		selectedNavigationItem = navId;
	}

	@Override
	public boolean onNavigationItemSelected(MenuItem item) {
		// Handle navigation view item clicks here.
		Log.v(TAG, "[onNavigationItemSelected] " + item);
		int id = item.getItemId();

		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// The drawer closes before any branch runs, including the offline branch that starts
		// another activity.
		drawer.closeDrawer(GravityCompat.START);

		if (id == R.id.nav_home) {
			navigateTo(NAV_HOME);
		} else if (id == R.id.nav_sights) {
			navigateTo(NAV_SIGHTS);
		} else if (id == R.id.nav_events) {
			navigateTo(NAV_EVENTS);
		} else if (id == R.id.nav_hotels) {
			navigateTo(NAV_HOTELS);
		} else if (id == R.id.nav_favorites) {
			navigateTo(NAV_FAVORITES);
		} else if (id == R.id.nav_transport) {
			navigateTo(NAV_TRANSPORT);
		} else if (id == R.id.nav_offline) {
			// Opens a separate activity and leaves selectedNavigationItem and the back stack
			// unchanged.
			Intent myIntent = new Intent(MainActivity.this, OfflineActivity.class);
			startActivity(myIntent);
		} else if (id == R.id.nav_contact) {
			// Contact and settings have no case in navigateTo, so they repeat its pop-then-replace
			// steps here and set the field by hand. Back from these screens then returns home.
			getSupportFragmentManager().popBackStack();
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_main, ContactFragment.newInstance())
				.addToBackStack("contact")
				.commit();
			selectedNavigationItem = NAV_CONTACT;
		} else if (id == R.id.nav_settings) {
			getSupportFragmentManager().popBackStack();
			getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.content_main, SettingsFragment.newInstance())
				.addToBackStack("settings")
				.commit();
			selectedNavigationItem = NAV_SETTINGS;
		} else if (id == R.id.nav_guide) {
			getSupportFragmentManager().popBackStack();
			// The guide opens in a custom tab over a home screen, so home is recorded as current.
			openWeb(getString(R.string.url_local_guide));
			selectedNavigationItem = NAV_HOME;
			uncheckAllNavigationItems();
			Innsbruck.getInstance().analytics().screen(this, "Book a local guide");
			// false keeps the guide item unchecked, since home is showing.
			return false;
		} else if (id == R.id.nav_parking) {
			navigateTo(NAV_PARKING);
		}

		// Returning true lets the drawer show the tapped item as checked.
		return true;
	}

	// Opens the given url in a custom tab
	private void openWeb(String url) {
		// The analytics event records the url before the tab is launched.
		Innsbruck.getInstance().analytics().event("Sujet", "open_website", url);

		CustomTabsIntent.Builder builder = new CustomTabsIntent.Builder();
		// Colours the custom tab's toolbar with the app's red colour resource.
		builder.setToolbarColor(ResourcesCompat.getColor(getResources(), R.color.red, getTheme()));

		CustomTabsIntent customTabsIntent = builder.build();
		customTabsIntent.launchUrl(this, Uri.parse(url));
	}

	/**
	 * This function provides a display name for the given navigation id.
	 *
	 * @param navId Tag the name should be provided for. When the given @navId does not denote a
	 *             meaningful string the empty string will be returned.
	 * @return The name of the given @navId.
	 */
	private String getHelperStringForNavId(int navId) {
		switch (navId) {
			case NAV_SIGHTS:
				return getString(R.string.title_sightseeing);
			case NAV_EVENTS:
				return getString(R.string.title_events);
			case NAV_EXPERIENCE:
				return getString(R.string.title_experience);
			case NAV_GASTRO:
				return getString(R.string.title_gastro);
			case NAV_HOTELS:
				return getString(R.string.title_hotels);
			case NAV_MAP:
				return getString(R.string.title_map);
			case NAV_SHOPPING:
				return getString(R.string.title_shopping);
			case NAV_TOP10:
				return getString(R.string.title_top10);
			case NAV_TRANSPORT:
				return getString(R.string.title_transport);
			case NAV_FAVORITES:
				return getString(R.string.title_favorites);
			case NAV_PARKING:
				return getString(R.string.title_parking);
			case NAV_VIDEOS:
				return getString(R.string.title_videos);
			// Home, logo, settings, contact and guide fall here, so they log as an empty name.
			default:
				return "";
		}
	}

	/**
	 * This function sets the title of the pane, showing the logo when the title is empty.
	 *
	 * @param title The title to be set.
	 */
	public void setTitle(String title) {
		// This overloads Activity.setTitle(CharSequence) and does not override it. Calls made with
		// a String, including invalidateTitle's, come here. Callers passing another CharSequence
		// skip the logo logic and the stored title.
		this.title = title;
		if (TextUtils.isEmpty(title)) {
			toolbar.setLogo(R.drawable.logo_toolbar);
		} else {
			toolbar.setLogo(null);
		}
		// Because toolbar is the support action bar, the framework title update shows the text in
		// it.
		super.setTitle(title);
	}

	/**
	 * This function stores and applies the title.
	 *
	 * @param title new title to be used
	 */
	@Override
	public final void updateTitle(String title) {
		this.title = title;
		invalidateTitle();
	}

	// endregion

	@Override
	public void onStart() {
		super.onStart();
	}

	/**
	 * The models go to MapboxActivity through its static setList, not through the intent. The list
	 * is set before startActivity so that MapboxActivity's onCreate can read it.
	 */
	public void openMap(ArrayList<ApiDetailModel> models, String title, ArrayList<Filter> filters) {
		Log.v(TAG, "[openMap] (from ItemListFragment) models " + models);

		Intent intent = new Intent(this, MapboxActivity.class);
		MapboxActivity.setList(models);
		Innsbruck.getInstance().analytics().screen(this, "ListMap");
		startActivity(intent);
	}

	@Override
	public void onClickTriage() {
		// The home fragment's triage action opens the experience section.
		navigateTo(NAV_EXPERIENCE);
	}

	@Override
	public void onFragmentInteraction(Uri uri) {}

	@Override
	public void navigateToFragment(Fragment fragment) {}
}
