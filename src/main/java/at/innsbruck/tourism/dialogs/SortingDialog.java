/*
 * Dialog that filters and sorts the items of an ItemRecyclerViewAdapter by a card-validity flag,
 * hotel stars, an event date range, distance from the last known location, and a sort order. The
 * host calls setAdapter and, before the view is created, any of enableDateFilter,
 * enableHotelFilter or disableCardFilter; these decide which controls are shown and which spinner
 * labels are used. Widget callbacks only record choices in fields. Pressing commit notifies the
 * optional listener, rebuilds the list from the adapter's source data through SortHelper, reports
 * an analytics event, hands the result back to the adapter and then dismisses.
 */
package at.innsbruck.tourism.dialogs;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.DatePicker;
import android.widget.RatingBar;
import android.widget.SeekBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatRatingBar;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.adapters.ItemRecyclerViewAdapter;
import at.innsbruck.tourism.helper.SortHelper;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.utils.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;
import butterknife.OnItemSelected;

import com.mapbox.mapboxsdk.geometry.LatLng;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public final class SortingDialog
    extends BaseDialog
    implements SeekBar.OnSeekBarChangeListener
        , DatePickerDialog.OnDateSetListener
        , RatingBar.OnRatingBarChangeListener {
    private static final String TAG = "SortingDialog";

    // 200m, 500m, 1km, 2km, 5km, 20km, 1000km
    private final static float distanceValues[] = {
        200
        , 500
        , 1000
        , 2000
        , 5000
        , 20000
        , 1000000
    };

    /**
     * Labels parallel to distanceValues and indexed the same way, so both arrays must keep the
     * same length and order; the last entry, 1000 km, is labelled as anything beyond 20 km.
     */
    private final static String distanceStrings[] = {
        "0.2 km"
        , "0.5 km"
        , "1.0 km"
        , "2.0 km"
        , "5.0 km"
        , "20.0 km"
        , "20.0+ km"
    };

    @BindView(R.id.commit)
    AppCompatButton commit;

    @BindView(R.id.seekbarDistance)
    AppCompatSeekBar seek;

    @BindView(R.id.seekDistanceText)
    AppCompatTextView seekDistanceText;

    @BindView(R.id.dateStart)
    AppCompatTextView dateTextStart;

    @BindView(R.id.dataEnd)
    AppCompatTextView dateTextEnd;

    /**
     * Containers shown or hidden as a whole according to the enable and disable flags.
     */
    @BindView(R.id.dateFilter)
    View dateFilters;

    @BindView(R.id.hotelFilter)
    View hotelFilters;

    /**
     * Both pickers are built in onCreate and share this dialog as listener; onDateSet tells them
     * apart by comparing DatePicker instances.
     */
    private DatePickerDialog datePickerStart;

    private DatePickerDialog datePickerEnd;

    @BindView(R.id.spinnerSorting)
    AppCompatSpinner sorting;

    @BindView(R.id.hotelRating)
    AppCompatRatingBar rating;

    @BindView(R.id.cardFilter)
    View filterCard;

    /**
     * Supplies the unfiltered source list and receives the filtered, sorted result; while it is
     * null, updateAdapter only logs and returns.
     */
    private ItemRecyclerViewAdapter adapter;

    /**
     * Snapshot of the adapter's source data, refilled in setAdapter and at the start of every
     * updateAdapter run so filtering always starts from the full list.
     */
    private final List<ApiDetailModel> allData = new ArrayList<>();

    /**
     * Current order; enableDateFilter switches the default to Date.
     */
    public Sort sort = Sort.AtoZ;

    /**
     * Refreshed from Settings in updateAdapter; if that lookup throws, the previous value stays.
     */
    public LatLng lastKnownLocation = null;

    /**
     * Maximum distance in metres for the range filter. It starts at 1E7, above every table entry,
     * and is replaced by a table value whenever the seek bar reports a progress change.
     */
    public float distance = 1E07F;

    public boolean card = false;

    /**
     * Whole stars from the rating bar; 0 means no star filter is applied.
     */
    private int starRating = 0;

    /**
     * These flags are read in onCreateView and onResume, so the enable and disable calls must come
     * before the dialog is shown to affect the layout.
     */
    private boolean eventDatesEnabled = false;
    private boolean hotelStarsEnabled = false;
    private boolean filterCardEnabled = true;

    public enum Sort {
        AtoZ,
        ZtoA,
        Distance,
        Date
    }

    /**
     * Seek bar position and index into both distance arrays; 6 selects the widest range.
     */
    private int seekDistance = 6;

    /**
     * Full month names for the on-screen labels; analyticsSdf gives a compact numeric
     * day.month.year for event parameters.
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd.MMMM.yyyy", Locale.getDefault());
    private SimpleDateFormat analyticsSdf = new SimpleDateFormat("dd.MM.yyyy", Locale.getDefault());

    /**
     * Category for every analytics event this dialog sends; set only through newInstance.
     */
    private String analyticsCategory = "";

    /**
     * Filter window: the start sits at 00:00:00.000 and the end at 23:59:59.999 of their days, so
     * both chosen days lie fully inside the range.
     */
    private Calendar calendarStart = Calendar.getInstance();
    private Calendar calendarEnd;

    /**
     * Default window: the start is today at midnight, and the end is today at 23:59:59.999 moved
     * six months forward by Calendar.add, which keeps the time of day.
     */
    public SortingDialog() {
        calendarStart.set(Calendar.HOUR_OF_DAY, 0);
        calendarStart.set(Calendar.MINUTE, 0);
        calendarStart.set(Calendar.SECOND, 0);
        calendarStart.set(Calendar.MILLISECOND, 0);

        calendarEnd = Calendar.getInstance();
        resetEndTime();

        // default +6 months
        calendarEnd.add(Calendar.MONTH, 6);
    }

    /**
     * Creates the dialog with the analytics category used by updateAdapter's events; the category
     * is held in a plain field.
     */
    public static SortingDialog newInstance(final @NonNull String analyticsCategory) {

        SortingDialog fragment = new SortingDialog();
        fragment.analyticsCategory = analyticsCategory;
        return fragment;
    }

    /**
     * Moves calendarEnd to the last millisecond of its day without changing the date; it runs
     * after every change of the end date so the whole end day counts.
     */
    private void resetEndTime() {
        calendarEnd.set(Calendar.HOUR_OF_DAY, 23);
        calendarEnd.set(Calendar.MINUTE, 59);
        calendarEnd.set(Calendar.SECOND, 59);
        calendarEnd.set(Calendar.MILLISECOND, 999);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Pickers open on the dates the calendars hold at creation; Calendar.MONTH is zero-based,
        // as DatePickerDialog expects and as onDateSet returns.
        datePickerStart = new DatePickerDialog(getContext(), this
                , calendarStart.get(Calendar.YEAR)
                , calendarStart.get(Calendar.MONTH)
                , calendarStart.get(Calendar.DAY_OF_MONTH));

        datePickerEnd = new DatePickerDialog(getContext(), this
                , calendarEnd.get(Calendar.YEAR)
                , calendarEnd.get(Calendar.MONTH)
                , calendarEnd.get(Calendar.DAY_OF_MONTH));
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(
            LayoutInflater inflater
            , ViewGroup container
            , Bundle savedInstanceState) {

        // Inflates into container; ButterKnife.bind then fills the @BindView fields and wires the
        // handlers, so every view field is usable from here on.
        @SuppressLint("InflateParams")
        View root = inflater.inflate(R.layout.fragment_sorting, container);
        ButterKnife.bind(this, root);

        seek.setOnSeekBarChangeListener(this);

        Log.v(TAG, "[onCreateView] " +eventDatesEnabled + ", " + hotelStarsEnabled);

        // also sorting values need to be adjusted
        if ( eventDatesEnabled ) {
            // Event lists use a different label array; its positions must still match
            // onSortChanged's mapping of 0 AtoZ, 1 ZtoA, 2 Distance and 3 Date.
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                    root.getContext()
                    , R.layout.adapter_sorting_dropdown
                    , getResources().getStringArray(R.array.sorting_values_events));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            sorting.setAdapter(adapter);

            try {
                // Restores the spinner to the current sort, e.g. Date after enableDateFilter
                // selects position 3; any failure, such as an index beyond the label array, is
                // printed and the spinner keeps its default.
                sorting.setSelection(getSortingSelectedIndex());
            } catch (Exception e ) {
                e.printStackTrace();
            }
        } else {
            ArrayAdapter<String> adapter = new ArrayAdapter<>(
                root.getContext()
                , R.layout.adapter_sorting_dropdown
                , getResources().getStringArray(R.array.sorting_values));
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

            sorting.setAdapter(adapter);

            try {
                sorting.setSelection(getSortingSelectedIndex());
            } catch (Exception e ) {
                e.printStackTrace();
            }
        }

        // Visibility is applied here and again in onResume from the same flags.
        dateFilters.setVisibility( eventDatesEnabled
            ? View.VISIBLE : View.GONE );
        hotelFilters.setVisibility( hotelStarsEnabled
            ? View.VISIBLE : View.GONE );
        filterCard.setVisibility( !filterCardEnabled
            ? View.GONE : View.VISIBLE );

        rating.setOnRatingBarChangeListener(this);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        dateFilters.setVisibility( eventDatesEnabled
                ? View.VISIBLE : View.GONE );
        hotelFilters.setVisibility( hotelStarsEnabled
                ? View.VISIBLE : View.GONE );
        filterCard.setVisibility( !filterCardEnabled
            ? View.GONE : View.VISIBLE );

        // Resyncs the seek bar and labels with seekDistance and the calendars each time the dialog
        // resumes.
        invalidateUI();
    }

    private void invalidateUI() {
        // When the stored position differs from the bar's current one, the bar calls
        // onProgressChanged, which also recomputes distance from the table.
        seek.setProgress(seekDistance);
        seekDistanceText.setText(distanceStrings[seekDistance]);
        dateTextStart.setText(String.format("Von %s", simpleDateFormat.format(calendarStart.getTime())));
        dateTextEnd.setText(String.format("Bis %s", simpleDateFormat.format(calendarEnd.getTime())));
    }

    @OnClick(R.id.commit)
    void onClickSort() {
        // Notifies first, then filters and sorts, then closes, so the listener sees the same
        // values that updateAdapter uses.
        invalidateSort();
        dismiss();
    }

    public final void enableDateFilter() {
        eventDatesEnabled = true;
        // Also switches the default sort to Date so the spinner opens on the date order.
        sort = Sort.Date;
    }

    public void enableHotelFilter() {
        hotelStarsEnabled = true;
    }

    public void disableCardFilter() {
        filterCardEnabled = false;
    }

    private void invalidateSort() {
        notifySortingChangedListener();
        updateAdapter();
    }

    /**
     * Lets the host rerun filtering and sorting with the current choices without notifying the
     * listener or closing the dialog.
     */
    public void updateAdapterSorting() {
        updateAdapter();
    }

    private void updateAdapter() {
        Log.i(TAG, "[updateAdapter] Sorting adapter data "
                +sort+", Card "+card+", Stars "+starRating+", Distance "+distance);

        if ( adapter == null ) {
            // keep an eye and catch some errors
            Log.e(TAG, "[updateAdapter] adapter is null");
            return;
        }

        // Any exception in this pipeline is logged and the adapter keeps its previous data,
        // because sortedData is only reached at the end.
        try {
            allData.clear();
            allData.addAll(adapter.getSourceData());

            // filter data
            List<ApiDetailModel> filteredData = new ArrayList<>();
            // Works on a copy so allData stays the full snapshot; each filter below replaces
            // filteredData with a narrower list, and sorting runs last on the result.
            filteredData.addAll(allData);

            // filter out either by card, stars for hotel and date for events
            if (card) {
                Log.v(TAG, "sorting remove by card");
                filteredData = SortHelper.getDetailsWithCardValid(filteredData);
            }

            // Stars count only when the hotel filter is enabled and a rating above zero was
            // picked, e.g. 3 passes 3 to getItemsByRating, while 0 skips the step.
            if (hotelStarsEnabled && starRating > 0) {
                Log.v(TAG, "sorting by rating " + starRating);
                filteredData = SortHelper.getItemsByRating(filteredData, starRating);
            }

            if (eventDatesEnabled) {
                Log.v(TAG, "sorting remove by date range from " + calendarStart.getTime() +
                        " to " + calendarEnd.getTime());
                // Both bounds are passed in milliseconds, the start at 00:00:00.000 and the end at
                // 23:59:59.999 of their days.
                filteredData = SortHelper.getEventsBetweenSpecificDate(filteredData
                        , calendarStart.getTimeInMillis()
                        , calendarEnd.getTimeInMillis());
            }

            try {
                // Refreshes the location on each run; if the lookup throws, lastKnownLocation
                // keeps whatever it held before.
                lastKnownLocation = Settings.getLastKnownLocation(getActivity());
            } catch (Exception e) {
                Log.w(TAG, "last location null");
            }

            // The distance filter runs only when both coordinates exceed 1, so a location such as
            // (0.5, 11.4) skips it and every item stays whatever range is chosen.
            if (lastKnownLocation != null
                    && lastKnownLocation.getLatitude() > 1
                    && lastKnownLocation.getLongitude() > 1) {
                Log.v(TAG, "sorting filter by distance " + distance);
                filteredData = SortHelper.getAllInRange(filteredData, lastKnownLocation, distance);
            }

            if (sort == Sort.AtoZ) {
                Log.v(TAG, "sorting by A-Z");
                SortHelper.sortAlphabetically(filteredData, true, true);
            } else if (sort == Sort.ZtoA) {
                Log.v(TAG, "sorting by Z-A");
                SortHelper.sortAlphabetically(filteredData, false, true);
            } else if (sort == Sort.Distance) {
                Log.v(TAG, "sorting by distance");

                // Without a location the distance order is not applied, and the filtered order
                // stays as it was.
                if (lastKnownLocation == null) {
                    Log.v(TAG, "sorting by distance location null");
                } else {
                    SortHelper.sortAllByDistance(filteredData, lastKnownLocation, true);
                }
            } else if (sort == Sort.Date) {
                Log.v(TAG, "sorting by date");

                SortHelper.sortEventsByDate(filteredData);
            }

            // simple analytics tracing
            if (adapter.getSourceData().size() != filteredData.size()) {
                // Reached when filtering removed at least one item, e.g. 40 source items down to
                // 12; equal counts go to the reset_sorting branch even if the order changed.
                Innsbruck.getInstance().analytics().event(analyticsCategory, "applied_sorting", getSortingString());
            } else {
                Innsbruck.getInstance().analytics().event(analyticsCategory, "reset_sorting", getSortingString());
            }

            adapter.sortedData(filteredData);
        } catch (Exception e) {
            Log.w(TAG, "Sorting problem! Fix asap, since some minor sort part is broken!", e);
        }
    }

    /**
     * Builds the analytics label, e.g. seek position 1, card on and A-Z give
     * "distance:0.5km_innsbruckCard:true_sortOrder:" followed by the A-Z string; the star part
     * wins over the date part when both filters are enabled, and all spaces are removed at the
     * end.
     */
    private String getSortingString() {
        StringBuilder xmit = new StringBuilder();
        xmit.append("distance:").append(distanceStrings[seekDistance]);
        xmit.append("_innsbruckCard:").append(card);
        xmit.append("_sortOrder:");
        if (sort == Sort.ZtoA) {
           xmit.append(Innsbruck.getInstance().getString(R.string.sort_z_to_a));
        } else if (sort == Sort.Distance) {
            xmit.append(Innsbruck.getInstance().getString(R.string.sort_distance));
        } else if (sort == Sort.Date) {
            xmit.append(Innsbruck.getInstance().getString(R.string.sort_date));
        } else {
            xmit.append(Innsbruck.getInstance().getString(R.string.sort_a_to_z));
        }
        if (hotelStarsEnabled) {
            xmit.append("_starts:").append(starRating);
        } else if (eventDatesEnabled) {
            xmit.append("_startdate:").append(analyticsSdf.format(calendarStart.getTimeInMillis()))
                    .append("_enddate:").append(analyticsSdf.format(calendarEnd.getTimeInMillis()));
        }
        return xmit.toString().replace(" ", "");
    }

    private OnSortingChangedListener onSortingChangedListener;

    /**
     * Exceptions thrown by the listener are printed and swallowed, so updateAdapter still runs
     * afterwards.
     */
    private void notifySortingChangedListener() {
        if ( onSortingChangedListener != null ) {
            try {
                onSortingChangedListener.onSortingChanged(sort, distance, card, calendarStart.getTimeInMillis(), calendarEnd.getTimeInMillis());
            } catch ( Exception e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the committed choices: order, distance in metres, card flag and the date window in
     * epoch milliseconds.
     */
    interface OnSortingChangedListener {
        void onSortingChanged(
            Sort sort
            , float distance
            , boolean card
            , long startMillis
            , long endMillis
        );
    }

    @OnItemSelected(value = R.id.spinnerSorting)
    void onSortChanged(int position) {
        Log.v(TAG, "[onSortChanged] "+position);
        switch (position) {
            case 0:
                sort = Sort.AtoZ;
                break;
            case 1:
                sort = Sort.ZtoA;
                break;
            case 2:
                sort = Sort.Distance;
                break;
            case 3:
                sort = Sort.Date;
                break;
        }
    }

    @OnClick(value = R.id.dateStart)
    void onClickDateStart() {
        // Shows the picker built in onCreate; its result arrives in onDateSet.
        datePickerStart.show();
    }

    @OnClick(value = R.id.dataEnd)
    void onClickDateEnd() {
        datePickerEnd.show();
    }

    @OnCheckedChanged(R.id.checkboxCard)
    void onCardCheckedChanged(boolean checked) {
        card = checked;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Log.i(TAG, "[onProgressChanged] " + progress);
        seekDistance = progress;
        distance = distanceValues[seekDistance];
        seekDistanceText.setText(distanceStrings[seekDistance]);
    }

    /**
     * Callback required by the seek bar listener and left empty; all work happens in
     * onProgressChanged.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    /**
     * adapter must be non-null, as invalidateData reads its source data right away.
     */
    public final void setAdapter(ItemRecyclerViewAdapter adapter) {
        this.adapter = adapter;
        invalidateData();
    }

    @Override
    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        Log.v(TAG, "[onDateSet] "+view+", "+year+", "+month+", "+dayOfMonth);
        if ( view == datePickerStart.getDatePicker() ) {
            // Setting only the date fields keeps the start's existing 00:00:00.000 time.
            calendarStart.set(year, month, dayOfMonth);
            dateTextStart.setText(String.format("Von %s", simpleDateFormat.format(calendarStart.getTime())));

            if (  calendarStart.after(calendarEnd) ) {
                calendarEnd.setTime(calendarStart.getTime());
                resetEndTime();
                calendarEnd.add(Calendar.DATE, 1);
                invalidateUI();
            }
        }
        if ( view == datePickerEnd.getDatePicker() ) {
            calendarEnd.set(year, month, dayOfMonth);
            resetEndTime();
            dateTextEnd.setText(String.format("Bis %s", simpleDateFormat.format(calendarEnd.getTime())));

            // When the new end is before the start, the start moves to the day before the end and
            // keeps its own time of day, 00:00.
            if ( calendarEnd.before(calendarStart) ) {
                calendarStart.set(calendarEnd.get(Calendar.YEAR), calendarEnd.get(Calendar.MONTH), calendarEnd.get(Calendar.DAY_OF_MONTH));
                calendarStart.add(Calendar.DATE, -1);
                invalidateUI();
            }
        }
    }

    private void invalidateData() {
        allData.clear();
        allData.addAll(adapter.getSourceData());
    }

    @Override
    public void onRatingChanged(RatingBar ratingBar, float ratingValue, boolean fromUser) {
        // The cast truncates, e.g. 3.5 becomes 3; 0 disables the star filter.
        starRating = (int)ratingValue;
    }

    /**
     * Spinner position for the current sort; it must keep the order used by onSortChanged and both
     * label arrays, and it falls back to 0.
     */
    private int getSortingSelectedIndex() {
        if ( sort == Sort.AtoZ ) {
            return 0;
        } else if ( sort == Sort.ZtoA ) {
            return 1;
        } else if ( sort == Sort.Distance ) {
            return 2;
        } else if ( sort == Sort.Date ) {
            return 3;
        } else {
            return 0;
        }
    }
}
