/*
 * Builds the filter list off the main thread and shows it in a full-width dialog, then reports the
 * selection to a listener. A progress bar stands in for the list until the adapter arrives. The
 * finished adapter is kept in a field, so a recreated view reuses it instead of loading again.
 * Commit, cancel and key release all go through notifyFilterChange, which sends onFilterUpdate
 * when some filter is selected and onFilterReset otherwise. newInstance writes the mask id, nearby
 * flag and listener straight into fields before the dialog is shown.
 */
package at.innsbruck.tourism.dialogs;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;
import at.innsbruck.tourism.adapters.DropDownAdapter;
import at.innsbruck.tourism.network.models.Filter;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.List;

/**
 * Full-width dialog listing filters; the listener hears the current selection on commit, cancel or
 * the release of any key.
 */
public final class TopicsDialog extends BaseDialog {

    private static final String TAG = "TopicsDialog";
    /**
     * Passed unchanged to the DropDownAdapter constructor when the background task is created.
     */
    private String maskId = null;
    private boolean isNearby = false;
    /**
     * Null until the background task delivers an adapter through setDataAndAdapter, and reused
     * after that.
     */
    private DropDownAdapter dropDownAdapter;
    private OnFiltersChangedListener onFiltersChangedListener;

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.container_btns)
    protected ViewGroup buttons;

    @BindView(R.id.progressBar)
    protected View progressBar;

    @NonNull
    public static TopicsDialog newInstance(String maskId, boolean nearby, OnFiltersChangedListener listener) {
        TopicsDialog dialog = new TopicsDialog();
        dialog.setOnFiltersChangedListener(listener);
        dialog.setMaskId(maskId);
        dialog.isNearby = nearby;
        return dialog;
    }

    private void setMaskId(String maskId) {
        this.maskId = maskId;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_drop_down, container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Cancelling the dialog still reports the selection, just as commit does.
        getDialog().setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                Log.v(TAG, "[onCancel]");
                notifyFilterChange();
            }
        });

        // Runs for every key event, down and up alike, so it notifies only as a key is let go: once
        // a press. The key is not consumed, so back still cancels the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                Log.v(TAG, "[onKey]");
                if (event.getAction() == KeyEvent.ACTION_UP) {
                    notifyFilterChange();
                }
                return false;
            }
        });

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The layout manager is set first, so the adapter can be attached as soon as it is ready.
        initializeRecyclerViewData();
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();

        // getDialog() or its window can be null, for example when the fragment is not shown as a
        // dialog, so the layout is only widened when both exist.
        if (dialog != null && dialog.getWindow() != null) {
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }

    @OnClick(R.id.btn_commit)
    void onClickCommit() {
        notifyFilterChange();
        dismiss();
    }

    @OnClick(R.id.icon_clear)
    public void onClickedClearFilter(){
        // Only the adapter's selection changes here, and the listener is not told. It hears the
        // reset at the next commit, cancel or key release.
        dropDownAdapter.resetSelectedFilters();
    }

    private void initializeRecyclerViewData() {
        if (dropDownAdapter == null) {
            initializeAdapter();
        } else {
            setDataAndAdapter(dropDownAdapter);
        }
    }

    /**
     * onPre hides the list and buttons and shows the progress bar. onPost hands the new adapter to
     * setDataAndAdapter, which undoes those visibility changes.
     */
    private void initializeAdapter() {
        InitializeDropDownAdapter.LifeCycleCallback callback = new InitializeDropDownAdapter.LifeCycleCallback() {
            @Override
            public void onPre() {
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                buttons.setVisibility(View.GONE);
            }

            @Override
            public void onPost(DropDownAdapter adapter) {
                setDataAndAdapter(adapter);
            }
        };
        new InitializeDropDownAdapter(maskId, isNearby, callback).execute();
    }

    private void setDataAndAdapter(@NonNull DropDownAdapter adapter) {
        this.dropDownAdapter = adapter;
        progressBar.setVisibility(View.GONE);
        recyclerView.setVisibility(View.VISIBLE);
        buttons.setVisibility(View.VISIBLE);
        recyclerView.setAdapter(this.dropDownAdapter);
    }

    private void setOnFiltersChangedListener(OnFiltersChangedListener listener) {
        this.onFiltersChangedListener = listener;
    }

    private void notifyFilterChange() {
        // With no listener nothing is computed. If the adapter is not loaded yet, the call on it
        // throws, and the catch below logs that, along with anything the listener throws.
        if (onFiltersChangedListener == null) return;

        try {
            // If one filter is ticked, the listener gets a list with that filter. With none ticked
            // it gets onFilterReset.
            if (dropDownAdapter.isAnyFilterSelected()) {
                onFiltersChangedListener.onFilterUpdate(dropDownAdapter.getSelectedFilters());
            } else {
                onFiltersChangedListener.onFilterReset();
            }
        } catch (Exception e) {
            Log.e(TAG, "[notifyFilterUpdate] Someone messed up in onFilterUpdate", e);
        }
    }

    public interface OnFiltersChangedListener {
        void onFilterUpdate(List<Filter> filters);
        void onFilterReset();
    }

    /**
     * Builds the adapter in doInBackground on a worker thread. The callbacks run from onPreExecute
     * and onPostExecute, which AsyncTask runs on the main thread.
     */
    private static final class InitializeDropDownAdapter extends AsyncTask<Void, Void, DropDownAdapter> {

        interface LifeCycleCallback {
            void onPre();

            void onPost(@NonNull DropDownAdapter adapter);
        }

        private final String maskId;
        private final boolean isNearby;
        private final LifeCycleCallback lifeCycleCallback;

        /**
         * The callback may be null, and then the task only builds the adapter.
         */
        InitializeDropDownAdapter(String maskId, boolean isNearby, @Nullable LifeCycleCallback lifeCycleCallback) {
            this.maskId = maskId;
            this.isNearby = isNearby;
            this.lifeCycleCallback = lifeCycleCallback;
        }

        @Override
        protected void onPreExecute() {
            if (lifeCycleCallback != null) {
                lifeCycleCallback.onPre();
            }
        }

        @NonNull
        @Override
        protected DropDownAdapter doInBackground(Void... params) {
            return new DropDownAdapter(maskId, isNearby);
        }

        @Override
        protected void onPostExecute(@NonNull DropDownAdapter adapter) {
            if (lifeCycleCallback != null) {
                lifeCycleCallback.onPost(adapter);
            }
        }
    }
}
