/*
 * Runs a delayed search: updateSearch stores the trimmed query and reposts a runnable 500 ms
 * ahead, so only the last of quick successive edits reaches search. search then starts a
 * SearchAsyncTask tagged with a new id. The task queries Innsbruck.data() off the main thread,
 * filters the results by the sorting dialog's distance from the last known location, sorts them by
 * the dialog's choice and hands them to the adapter. currentSearchId is shared between threads,
 * and each stage uses it to drop a task that a newer search has overtaken.
 */
package at.innsbruck.tourism.activities;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.adapters.ItemRecyclerViewAdapter;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.dialogs.SortingDialog;
import at.innsbruck.tourism.helper.SortHelper;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.utils.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

public final class SearchFragment extends Fragment implements
    ItemRecyclerViewAdapter.OnItemInteractionListener
{
  private static final String TAG = SearchFragment.class.getSimpleName();

  @BindView(R.id.recyclerView) protected RecyclerView recyclerView;
  @BindView(R.id.progressBar) protected ProgressBar progressBar;

  /**
   * The fragment is retained by its activity, so this adapter and the results it holds survive
   * activity recreation.
   */
  private final ItemRecyclerViewAdapter adapter = new ItemRecyclerViewAdapter(this, null);
  /**
   * Holds the sort and distance that each search reads when it filters and sorts.
   */
  private final SortingDialog sortingDialog = SortingDialog.newInstance("Search");

  /**
   * Created without a looper argument, so runnable runs on the looper of the thread that
   * constructs the fragment.
   */
  private final Handler handler = new Handler();
  /**
   * Last query passed to initiateDelayedSearch, already trimmed; updateSearch compares new text
   * against it.
   */
  private volatile String input = "";

  /**
   * id of the currently running search thread. Increased each call to <code>search()</code>.
   */
  private volatile int currentSearchId = 0;

  // The Runnable to trigger the actual search. In between two triggers a runnable gets cancelled
  // from the handler, so only the latest is getting executed.
  private final Runnable runnable = new Runnable()
  {
    @Override
    public void run()
    {
      search(input);
    }
  };

  @Override
  public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
  {
    final View view = inflater.inflate(R.layout.fragment_search, container, false);
    ButterKnife.bind(this, view);

    recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    recyclerView.setAdapter(adapter);

    return view;
  }

  @Override
  public void onResume()
  {
    super.onResume();
    Innsbruck.getInstance().analytics().screen(getActivity(), "Search");
  }

  final void updateSearch(String s)
  {
    //quick stop for unnecessary changes and empty s.
    Log.v(TAG, "[updateSearch] " + s.trim());
    // Compares ignoring case after trimming, so "Dom" followed by "dom " starts no new search.
    if (input.equalsIgnoreCase(s.trim()))
    {
      Log.d(TAG, "[updateSearch] ignoring " + s.trim());
      return;
    }

    // An empty string empties the list at once and drops the search still waiting to run.
    if (TextUtils.isEmpty(s))
    {
      Log.d(TAG, "[updateSearch] clearing.");
      // Removing the pending runnable stops a queued search for the old text from refilling the
      // list after it was cleared.
      handler.removeCallbacks(runnable);
      input = "";
      progressBar.setVisibility(View.GONE);
      adapter.clear();
      return;
    }

    // post a search, which is only executed if it is not cancelled by a new search
    try
    {
      initiateDelayedSearch(s.trim());
    }
    catch (Exception e)
    {
      Log.w(TAG, "Problem initiating search!", e);
    }
  }

  private void initiateDelayedSearch(final String input)
  {
    // Storing the query before reposting means runnable always searches the newest text, and
    // removeCallbacks restarts the 500 ms wait. For example, edits at 0, 300 and 600 ms lead to
    // one search at 1100 ms.
    this.input = input;
    handler.removeCallbacks(runnable);
    handler.postDelayed(runnable, 500);
    progressBar.setVisibility(View.VISIBLE);
    progressBar.setIndeterminate(true);
  }

  private void search(final String input)
  {
    Log.v(TAG, "[search] " + input);
    Innsbruck.getInstance().analytics().event("Search", "triggered_search", input);
    // A new id makes any task still running for an older query discard its result.
    currentSearchId++;
    new SearchAsyncTask(currentSearchId, input).execute();
  }

  private class SearchAsyncTask extends AsyncTask<Void, Void, List<ApiDetailModel>>
  {
    /**
     * The value of currentSearchId when this task was created; once it no longer matches, the task
     * stops at its next check.
     */
    private int id = 0;
    private final String input;

    SearchAsyncTask(final int id, final String input)
    {
      this.id = id;
      this.input = input;
    }

    @Override
    protected void onPreExecute()
    {
      progressBar.setIndeterminate(true);
      progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    protected List<ApiDetailModel> doInBackground(final Void... voids)
    {
      // Returning null makes onPostExecute do nothing, so no search runs for a missing or
      // finishing activity.
      if (getActivity() == null || getActivity().isFinishing())
      {
        return null;
      }

      // Checked before the search, after it and after filtering, so an overtaken task gives up at
      // the next point and does no further work.
      if (id != currentSearchId)
      {
        Log.d(TAG, "[SearchTask.onPostExecute] ignoring result, search id mismatch.");
        return null;
      }

      // The query this search started with, not the input typed since.
      List<ApiDetailModel> data = Innsbruck.data().search(input);

      if (id != currentSearchId)
      {
        Log.d(TAG, "[SearchTask.onPostExecute] ignoring result, search id mismatch.");
        return null;
      }

      // A failure in filtering or sorting is printed, and the list as it stood at that moment is
      // still returned.
      try
      {
        // filter by the selected distance, then sort by what is currently selected
        data = SortHelper.getAllInRange(data,
            Settings.getLastKnownLocation(getActivity()), sortingDialog.distance);

        if (id != currentSearchId)
        {
          Log.d(TAG, "[SearchTask.onPostExecute] ignoring result, search id mismatch.");
          return null;
        }

        // Any other sort value leaves the filtered order unchanged.
        if (sortingDialog.sort == SortingDialog.Sort.AtoZ)
        {
          SortHelper.sortAlphabetically(data, true, false);
        }
        else if (sortingDialog.sort == SortingDialog.Sort.ZtoA)
        {
          SortHelper.sortAlphabetically(data, false, false);
        }
        else if (sortingDialog.sort == SortingDialog.Sort.Distance)
        {
          SortHelper.sortAllByDistance(data,
              Settings.getLastKnownLocation(getActivity()), false);
        }
      }
      catch (Exception e)
      {
        e.printStackTrace();
      }
      return data;
    }

    @Override
    protected void onPostExecute(final List<ApiDetailModel> data)
    {
      // null comes from a task that stopped early; the progress bar is left for the newer task to
      // hide.
      if (data == null)
      {
        return;
      }

      // Checked again on the main thread because a newer search may have started while this one
      // ran in the background.
      if (id != currentSearchId)
      {
        Log.d(TAG, "[SearchTask.onPostExecute] ignoring result, search id mismatch.");
        return;
      }

      progressBar.setIndeterminate(false);
      progressBar.setVisibility(View.GONE);
      adapter.setSourceData(data, null);
    }
  }

  @OnClick(R.id.dropdown_sort)
  protected void onClickSorting()
  {
    sortingDialog.setAdapter(adapter);
    final FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
    sortingDialog.show(fragmentManager, "sorting_dialog");
  }

  @Override
  public void onItemClicked(final View view, final ApiModel model)
  {
    Innsbruck.getInstance().analytics().event("Search", "open_detail", model.title);

    final Intent intent = new Intent(getActivity(), DetailActivity.class);
    // Opens the detail screen for this one model by its type and id, with an empty title and "is
    // list" set to false.
    intent.putExtra("title", "");
    intent.putExtra("is list", false);
    intent.putExtra("type", model.type());
    intent.putExtra("id", model.id());
    startActivity(intent);
  }

  @Override
  public boolean onItemLongClick(final View view, final ApiModel model)
  {
    // Returning false leaves long clicks unhandled.
    return false;
  }

  public final List<ApiDetailModel> data()
  {
    // SearchActivity uses this list to decide whether the map can open and to fill it.
    return adapter.sortedData();
  }
}
