/*
 * Hosts a search screen with two modes. In the first, a text field feeds its text to the retained
 * SearchFragment. In the second, a full-screen map of the current results replaces the list and
 * goes on the back stack. mapMode records which mode shows: the map action sets it, recreation
 * derives it from the back-stack count, and back navigation resets it. onCreateOptionsMenu reads
 * it to decide whether the search menu is inflated.
 */
package at.innsbruck.tourism.activities;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.Toolbar;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.fragments.MapboxFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

public final class SearchActivity extends AppCompatActivity implements TextWatcher,
    TextView.OnEditorActionListener
{

  @BindView(R.id.searchInput) AppCompatEditText input;

  /**
   * True while the map fragment replaces the list; read by onCreateOptionsMenu to leave out the
   * search menu.
   */
  boolean mapMode = false;

  /**
   * After recreation this is found again by the "search" tag used in the first transaction, so
   * both tags must match.
   */
  private SearchFragment searchFragment;
  private MapboxFragment mapFragment;

  @Override
  protected void onCreate(final Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_search);
    ButterKnife.bind(this);

    // toolbar
    final Toolbar toolbar = findViewById(R.id.toolbar);
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    if (savedInstanceState == null)
    {
      searchFragment = new SearchFragment();
      // Kept with its results when the activity is recreated.
      searchFragment.setRetainInstance(true);
      getSupportFragmentManager().beginTransaction().replace(R.id.fragment, searchFragment, "search").commit();
    }
    else
    {
      // A recreated activity gets its fragments back, the map above the list while it shows.
      searchFragment = (SearchFragment) getSupportFragmentManager().findFragmentByTag("search");
      // Only the map transaction adds a back-stack entry, so any entry means the map was showing
      // before recreation.
      mapMode = getSupportFragmentManager().getBackStackEntryCount() > 0;
      if (mapMode)
      {
        input.setVisibility(View.GONE);
        getSupportActionBar().setTitle("Karte");
      }
    }

    // Listeners are attached only after searchFragment is set, because afterTextChanged and
    // onEditorAction call into it.
    input.addTextChangedListener(this);
    input.setOnEditorActionListener(this);
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu)
  {
    return super.onPrepareOptionsMenu(menu);
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu)
  {
    // the search menu is only shown while the result list is visible
    if (!mapMode)
    {
      getMenuInflater().inflate(R.menu.search, menu);
    }
    // Returning true shows the menu even when nothing was inflated, leaving it empty in map mode.
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item)
  {
    switch(item.getItemId())
    {
      case R.id.action_map:
      {
        // data() is the fragment's current sorted result list; an empty list leaves nothing to
        // place on the map, so only a toast is shown.
        if (searchFragment.data().isEmpty())
        {
          Toast.makeText(this, R.string.no_valid_location_data_for_map, Toast.LENGTH_SHORT).show();
          return true;
        }

        mapFragment = MapboxFragment.newInstanceMultiplePOIs(MapboxFragment.UiSize.FULLSCREEN, searchFragment.data());
        // Kept with its mode and results when the activity is recreated.
        mapFragment.setRetainInstance(true);

        // addToBackStack lets the back key restore the list fragment, and onBackPressed pairs that
        // with resetting mapMode.
        getSupportFragmentManager().beginTransaction().replace(R.id.fragment, mapFragment).
            addToBackStack("map").commit();

        mapMode = true;
        input.setVisibility(View.GONE);
        getSupportActionBar().setTitle("Karte");
        // Rebuilds the menu so onCreateOptionsMenu runs again and, with mapMode now true, leaves
        // out the search items.
        supportInvalidateOptionsMenu();
        Innsbruck.getInstance().analytics().screen(SearchActivity.this, "SearchMap");
        return true;
      }
      case R.id.action_search_clear:
      {
        // Setting empty text triggers afterTextChanged, and the fragment then clears its list.
        input.setText("");
        return true;
      }
      case android.R.id.home:
      {
        finish();
        return true;
      }
      default:
      {
        return super.onOptionsItemSelected(item);
      }
    }
  }

  @Override
  public void onBackPressed()
  {
    // The super call pops the map transaction if one is on the back stack, and otherwise finishes
    // the activity; the lines after it restore list mode either way.
    super.onBackPressed();
    mapMode = false;
    getSupportActionBar().setTitle("");
    input.setVisibility(View.VISIBLE);
    supportInvalidateOptionsMenu();
  }

  @Override
  public void beforeTextChanged(CharSequence charSequence, final int start, final int count, final int after)
  {
  }

  @Override
  public void onTextChanged(CharSequence charSequence, final int start, final int before, final int count)
  {
  }

  @Override
  public void afterTextChanged(final Editable editable)
  {
    // Runs on every edit; the fragment ignores repeats and delays the search, so frequent calls
    // are expected.
    searchFragment.updateSearch(String.valueOf(input.getText()));
  }

  @Override
  public boolean onEditorAction(final TextView textView, final int actionId, final KeyEvent keyEvent)
  {
    // Handles any editor action or enter key without checking actionId, and returning true
    // consumes the event.
    searchFragment.updateSearch(String.valueOf(input.getText()));
    hideKeyboard();
    return true;
  }

  private void hideKeyboard()
  {
    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
    // HIDE_NOT_ALWAYS leaves open a keyboard that was shown with the forced flag.
    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
  }
}
