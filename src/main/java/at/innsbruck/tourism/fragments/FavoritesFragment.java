/*
 * Shows the user's saved favorites in a RecyclerView and lets the user open or remove them. Each
 * onResume shows the progress view and starts LoadFavoritesTask, whose onFavoritesLoaded callback
 * hides the progress and either fills the adapter or shows the empty view. A long press opens a
 * confirmation dialog; confirming deletes the favorite on a background AsyncTask and, on success,
 * reloads the whole list through the same task. The adapter is created once in onCreate and
 * attached in onViewCreated, after ButterKnife has bound the views in onCreateView.
 */
package at.innsbruck.tourism.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.activities.MainActivity;
import at.innsbruck.tourism.adapters.ItemRecyclerViewAdapter;
import at.innsbruck.tourism.detail.DetailActivity;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.tasks.LoadFavoritesTask;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

/**
 * A fragment representing a list of Items.
 * <p/>
 * Activities containing this fragment MUST implement the {@link OnFavoritesFragmentInteraction}
 * interface.
 */
public final class FavoritesFragment extends Fragment implements
        LoadFavoritesTask.OnFavoritesLoadedCallback,
        ItemRecyclerViewAdapter
                .OnItemInteractionListener {

    // the log tag string
    private static final String TAG = FavoritesFragment.class.getSimpleName();

    /**
     * These views are assigned by the binding class during ButterKnife.bind in onCreateView, so
     * they are null before the view is created and after the bindings are cleared.
     */
    @BindView(R.id.list_favorites)
    protected RecyclerView recyclerView;
    @BindView(R.id.progress)
    protected View progress;
    @BindView(R.id.empty)
    View empty;

    /**
     * Read only by setupList: a value of 1 or less gives a vertical list, anything larger a grid
     * with that many columns; nothing here changes it from 1.
     */
    private int mColumnCount = 1;
    /**
     * Built once in onCreate and reused by every view this fragment creates, so loaded data always
     * lands in the same adapter instance.
     */
    private ItemRecyclerViewAdapter adapter;
    /**
     * Host activity, set in onAttach and cleared in onDetach; onClickEmptyButton checks it for
     * null before use.
     */
    private OnFavoritesFragmentInteraction
            mListener;

    /**
     * Mandatory empty public constructor.
     */
    public FavoritesFragment() {

    }

    /**
     * Factory that sets no arguments, since the fragment reads none.
     */
    public static FavoritesFragment newInstance() {

        return new FavoritesFragment();
    }

    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        // The host must implement the interface, otherwise attaching fails at once with a
        // RuntimeException naming the context.
        if (context instanceof OnFavoritesFragmentInteraction) {
            mListener = (OnFavoritesFragmentInteraction) context;
        } else {
            throw new RuntimeException(context.toString()
                    + " must implement OnFavoritesFragmentInteraction");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Dropping the reference keeps the fragment from calling into an activity it is no longer
        // attached to.
        mListener = null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The fragment is passed as the adapter's interaction listener, so clicks and long clicks
        // come back to onItemClicked and onItemLongClick; the second argument is null.
        adapter = new ItemRecyclerViewAdapter(FavoritesFragment.this, null);
    }

    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        // Fills the @BindView fields and routes the empty button's clicks to onClickEmptyButton.
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Runs after binding, so recyclerView is already set when setupList uses it.
        setupList();
    }

    private void setupList() {

        // For example, a count of 1 gives a LinearLayoutManager, while 3 would give a
        // GridLayoutManager with 3 spans.
        if (mColumnCount <= 1) {
            recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), mColumnCount));
        }

        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The progress view stays visible until onFavoritesLoaded hides it.
        progress.setVisibility(View.VISIBLE);

        // Reloading on every resume makes changes made while another screen was in front appear
        // when the user returns.
        refreshListContent();

        ((MainActivity) getActivity()).updateTitle(getString(R.string.title_favorites));
        Innsbruck.getInstance().analytics().screen(getActivity(), "Favourites");
    }

    private void refreshListContent() {

        // A new task is built on each call because an AsyncTask instance can be executed only
        // once; its result arrives in onFavoritesLoaded.
        new LoadFavoritesTask(this).execute();
    }

    @OnClick(R.id.emptyButton)
    void onClickEmptyButton(View view) {

        if (mListener != null) {
            // Exceptions thrown by the host's handler are caught and printed, so they do not
            // propagate out of the click.
            try {
                mListener.onClickTriage();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onItemClicked(View view, final ApiModel apiModel) {

        // The detail screen opens only when the host is MainActivity; for any other host the click
        // does nothing.
        if(getActivity() instanceof MainActivity) {
            Innsbruck.getInstance().analytics().event("Favourites", "open_detail", apiModel.title);

            final Intent intent = new Intent(getActivity(), DetailActivity.class);

            // The detail screen gets an empty title, a false list flag and the item's type and id;
            // these keys have to match what DetailActivity reads.
            intent.putExtra("title", "");
            intent.putExtra("is list", false);
            intent.putExtra("type", apiModel.type());
            intent.putExtra("id", apiModel.id());

            startActivity(intent);
        }
    }

    @Override
    public boolean onItemLongClick(View view, final ApiModel mItem) {
        askForFavoriteRemoval(mItem);

        return true;
    }

    /**
     * Builds a confirmation dialog with German labels; only the positive button leads to deletion,
     * and the negative button just dismisses.
     */
    private void askForFavoriteRemoval(final ApiModel mItem) {

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("Entfernen");
        builder.setMessage("Eintrag aus Favoriten entfernen?");

        builder.setPositiveButton("Entfernen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

                // Deletion works on ApiDetailModel, so the long-pressed item is passed on as that
                // type.
                initiateFavoriteRemoval((ApiDetailModel) mItem);
                dialogInterface.dismiss();
            }
        });

        builder.setNegativeButton("Abbrechen", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.show();
    }

    private void initiateFavoriteRemoval(final ApiDetailModel item) {

        // deleteFavorite runs off the main thread, and the resulting flag is handed to
        // onPostExecute on the main thread.
        new AsyncTask<Void, Void, Boolean>() {

            @Override
            protected Boolean doInBackground(Void... voids) {

                // Stays false when deleteFavorite throws, which turns any failure into the error
                // toast instead of an uncaught exception.
                boolean success = false;

                try {
                    Innsbruck.data().deleteFavorite(item);
                    success = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return success;
            }

            @Override
            protected void onPostExecute(Boolean success) {

                if (success) {
                    // On success the list is fully reloaded from storage rather than removing the
                    // single row from the adapter.
                    refreshListContent();

                } else {
                    Toast.makeText(getActivity(), "Fehler beim L\u00f6schen des Favoriten", Toast
                            .LENGTH_SHORT).show();

                }
            }
        }.execute();
    }

    @Override
    public void onFavoritesLoaded(final List<ApiDetailModel> list) {

        Log.i(TAG, "[onFavoritesLoaded] " + list);
        progress.setVisibility(View.GONE);

        // A null list and an empty list are handled the same way: the empty view is shown and the
        // adapter is cleared, so no rows from an earlier load remain.
        if (list == null || list.isEmpty()) {
            empty.setVisibility(View.VISIBLE);
            adapter.clear();
        } else {
            empty.setVisibility(View.GONE);
            adapter.setSourceData(list, null);
        }
    }

    /**
     * This interface must be implemented by activities that contain this
     * fragment to allow an interaction in this fragment to be communicated
     * to the activity and potentially other fragments contained in that
     * activity.
     */
    public interface OnFavoritesFragmentInteraction {
        /**
         * Invoked when the button in the empty-state view is pressed.
         */
        void onClickTriage();
    }
}
