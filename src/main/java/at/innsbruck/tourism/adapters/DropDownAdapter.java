/*
 * Backs a RecyclerView of collapsible filter groups: each Mask is a header row and its Filter
 * entries are checkbox rows. The constructor fills source with masks and their filters from
 * Innsbruck.data(), for one category, the EXPERIENCE ids or the NEARBY ids, and invalidateData
 * flattens source into data, the list the RecyclerView reads. Tapping a header toggles its
 * expanded flag and rebuilds data; ticking a checkbox writes Filter.selected and refreshes.
 * Selections live on the Filter objects in source, so getSelectedFilters, isAnyFilterSelected and
 * resetSelectedFilters see them whether or not a group is expanded.
 */
package at.innsbruck.tourism.adapters;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.ApiConfiguration;
import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.Filter;
import at.innsbruck.tourism.network.models.Mask;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnCheckedChanged;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public final class DropDownAdapter extends RecyclerView.Adapter<DropDownAdapter.DropDownViewHolder> {
    /**
     * Shared base so one adapter type can hold both header and checkbox holders.
     */
    abstract class DropDownViewHolder extends RecyclerView.ViewHolder {
        DropDownViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Header row for one Mask, with title, icon, selection counter and expand arrow.
     */
    final class MaskViewHolder extends DropDownViewHolder {
        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.mask) public TextView mask;
        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.icon) public ImageView icon;
        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.counter) public TextView counter;
        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.arrow) View arrow;

        public MaskViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        @SuppressWarnings("unused")
        @OnClick(R.id.root)
        public void onClickCheckChange() {
            // The position indexes data, which holds a Mask here because this holder is only
            // created for header rows.
            int position = getAdapterPosition();
            // get the mask that is clicked on
            Mask m = (Mask) data.get(position);
            // toggle the expand command
            m.expanded = !m.expanded;
            // calculate items again
            invalidateData();
        }
    }

    /**
     * Checkbox row for one Filter.
     */
    final class FilterViewHolder extends DropDownViewHolder {
        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.filter)
        public CheckBox filterCheckBox;
        @SuppressLint("NonConstantResourceId")
        @BindView(R.id.placeholder)
        public View placeholder;

        /*
        * Attribute to lock binding, since changing listener data like the checkbox value is no active change
        * and should not re-update the data in the action listener of checkbox where it causes "notifyDatasetChanged"
        * */
        boolean isBindViewing = false;

        FilterViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @SuppressWarnings("unused")
        @OnCheckedChanged(R.id.filter)
        void checkChange(boolean isChecked) {
            // Writes the new state into the Filter at this position and refreshes every row, so
            // the header counter and colours follow; any exception is printed and swallowed,
            // leaving the data as it was.
            try {
                // Set by onBindViewHolder around setChecked, so a state change made by binding
                // neither writes back nor triggers another refresh.
                if (isBindViewing) {
                    return;
                }

                int position = getAdapterPosition();
                ((Filter) data.get(position)).selected = isChecked;
                // update checked status of the filter
                notifyDataSetChanged();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Set by invalidateData: true when source holds exactly one mask, in which case no headers are
     * shown and placeholders are GONE.
     */
    private boolean showOnlyFilters;
    private static final String TAG = "DropDownAdapter";
    private static final int TYPE_MASK = 0;
    private static final int TYPE_FILTER = 1;

    /**
     * Insertion order keeps headers in the order masks were added; putting a mask equal to an
     * existing key replaces that key's filter list.
     */
    private final LinkedHashMap<Mask, List<Filter>> source = new LinkedHashMap<>();
    /**
     * Flat list of Mask and Filter items in display order, rebuilt by invalidateData; holder
     * positions index into it.
     */
    private final List<ApiModel> data = new ArrayList<>();

    /**
     * A non-empty category takes precedence over isNearBy; without one, isNearBy chooses NEARBY
     * ids over EXPERIENCE ids.
     */
    public DropDownAdapter(String category, boolean isNearBy) {
        if (!TextUtils.isEmpty(category)) {
            fillAdapterWithFilterData(category);
        } else {
            if (!isNearBy) {
                fillAdapterWithDiscoverData();
            } else {
                fillAdapterWithNearbyData();
            }
        }
        // Builds data before the first bind; no observer can be registered yet, so the refresh
        // call has no effect here.
        invalidateData();

    }

    private void fillAdapterWithFilterData(String category) {
        Mask mask = Innsbruck.data().mask(category);
        List<Filter> filters = Innsbruck.data().filters(mask);
        source.put(mask, filters);
    }

    private void fillAdapterWithDiscoverData() {
        for (String id : ApiConfiguration.Ids.EXPERIENCE) {
            Mask mask = Innsbruck.data().mask(id);
            List<Filter> filters = Innsbruck.data().filters(mask);
            // mask which should be shown in discover tab
            source.put(mask, filters);
        }
    }

    private void fillAdapterWithNearbyData() {
        for (String id : ApiConfiguration.Ids.NEARBY) {
            Mask mask = Innsbruck.data().mask(id);
            List<Filter> filters = Innsbruck.data().filters(mask);
            // mask which should be shown for nearby
            source.put(mask, filters);
        }
    }

    @Override
    public DropDownViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // Any view type other than TYPE_FILTER gets a header row.
        if (viewType != TYPE_FILTER) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_mask, parent, false);
            return new MaskViewHolder(view);
        }
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DropDownViewHolder holder, int position) {
        int type = getItemViewType(position);
        switch (type) {
            case TYPE_MASK:
                MaskViewHolder maskViewHolder = (MaskViewHolder) holder;
                // get mask
                Mask mask = ((Mask) data.get(position));
                // The arrow is turned 180 degrees while the group is expanded.
                float rotation = mask.expanded ? 180 : 0;
                maskViewHolder.arrow.setRotation(rotation);
                // get count of enabled filters for the mask
                int numOfCheckedItems = getNumberOfCheckedFilters(mask);
                // get corresponding icon
                int resource = getIconByMaskId(mask.id(), numOfCheckedItems > 0);

                // -1 means no icon for this id, so the view keeps whatever drawable it already
                // had.
                if (resource != -1) {
                    maskViewHolder.icon.setImageDrawable(ContextCompat.getDrawable(maskViewHolder.icon.getContext(), resource));
                }
                maskViewHolder.mask.setText(mask.title);

                //set text color based on how many enabled filter are available for the mask
                maskViewHolder.mask.setTextColor(ContextCompat.getColor(maskViewHolder.mask.getContext(), numOfCheckedItems > 0 ? R.color.red : R.color.darkgray));

                //display counter with the number of enabled filters
                if (numOfCheckedItems > 0) {
                    // E.g. three selected filters show "3" in red; with none the counter is
                    // INVISIBLE, so it still takes up its space.
                    maskViewHolder.counter.setText(String.valueOf(numOfCheckedItems));
                    maskViewHolder.counter.setVisibility(View.VISIBLE);
                } else {
                    maskViewHolder.counter.setVisibility(View.INVISIBLE);
                }
                // set text color for circle indicator based on how many enabled filter are available for the mask
                maskViewHolder.counter.setTextColor(ContextCompat.getColor(maskViewHolder.counter.getContext(), numOfCheckedItems > 0 ? R.color.red : R.color.darkgray));
                break;
            case TYPE_FILTER:
                FilterViewHolder filterViewHolder = (FilterViewHolder) holder;
                Filter filter = ((Filter) data.get(position));
                // set title for filter
                filterViewHolder.filterCheckBox.setText(filter.title);
                // The lock is held only around setChecked, so checkChange ignores the change this
                // bind makes.
                filterViewHolder.isBindViewing = true;
                // set selection status (enable / disable) for filter
                filterViewHolder.filterCheckBox.setChecked(filter.selected);
                filterViewHolder.isBindViewing = false;

                // With a single mask there are no header rows, so the placeholder is removed;
                // otherwise INVISIBLE keeps its space.
                if (showOnlyFilters) filterViewHolder.placeholder.setVisibility(View.GONE);
                else filterViewHolder.placeholder.setVisibility(View.INVISIBLE);
                break;
            default:
                // should never happen
                Log.w(TAG, "Default case should not happen!");
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    /**
     * Rebuilds data from source: with several masks each header is added, followed by its filters
     * only when expanded; with exactly one mask only its filters are added and showOnlyFilters is
     * set. E.g. A (expanded, 2 filters) and B (collapsed) give A, a1, a2, B. With no masks data
     * stays empty and showOnlyFilters keeps its old value.
     */
    private void invalidateData() {
        data.clear();
        for (Mask m : source.keySet()) {

            if (source.size() != 1) {
                showOnlyFilters = false;
                data.add(m);
            } else {
                showOnlyFilters = true;
            }

            if (source.size() == 1 || m.expanded) {
                data.addAll(source.get(m));
            }
        }

        // A full refresh, since rows may be inserted or removed anywhere in the list.
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Any item that is not a Mask counts as a filter row.
        if (data.get(position) instanceof Mask) return TYPE_MASK;
        else return TYPE_FILTER;
    }

    /**
     * @return list of filter that are enabled
     */
    public List<Filter> getSelectedFilters() {
        // Walks source instead of data, so filters in collapsed groups are included, grouped in
        // mask order.
        List<Filter> sel = new ArrayList<>();
        for (Mask m : source.keySet()) for (Filter f : source.get(m))
            if (f.selected) sel.add(f);
        return sel;
    }

    /**
     * @param maskId      id of the category
     * @param hasCheckedFilters false if there are no filters selected
     * @return corresponding filter drawable
     */
    private int getIconByMaskId(String maskId, boolean hasCheckedFilters) {
        // Ids are compared ignoring case; a null id or one not listed gives -1. The hotels id uses
        // checked/normal drawables.
        if (maskId == null) return -1;

        if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.SIGHTSEEING)) {
            return hasCheckedFilters ? R.drawable.ic_filter_sightseeing_highlighted : R.drawable.ic_filter_sightseeing;
        } else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.WINTER)) {
            return hasCheckedFilters ? R.drawable.ic_filter_winter_highlighted : R.drawable.ic_filter_winter;
        } else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.SHOPPING)) {
            return hasCheckedFilters ? R.drawable.ic_filter_shopping_highlighted : R.drawable.ic_filter_shopping;
        } else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.TOURS)) {
            return hasCheckedFilters ? R.drawable.ic_filter_tours_highlighted : R.drawable.ic_filter_tours;
        } else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.TOP10)) {
            return hasCheckedFilters ? R.drawable.ic_filter_top_10_highlighted : R.drawable.ic_filter_top_10;
        } else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.SUMMER)) {
            return hasCheckedFilters ? R.drawable.ic_filter_summer_highlighted : R.drawable.ic_filter_summer;
        } else if (maskId.equalsIgnoreCase(ApiConfiguration.Ids.HOTELS)) {
            return hasCheckedFilters ? R.drawable.ic_filter_hotels_checked : R.drawable.ic_filter_hotels_normal;
        }


        return -1;
    }

    /**
     * @param mask for which calculate the number of enabled filters
     * @return number of enabled filter
     */
    private int getNumberOfCheckedFilters(Mask mask) {
        int count = 0;
        // Counts over the mask's whole filter list, independent of whether the group is expanded.
        for (Filter f : source.get(mask)) {
            if (f.selected) {
                count++;
            }
        }
        return count;
    }

    /**
     * clear the select status on all available filters
     */
    public final void resetSelectedFilters() {
        // Unselects every filter of every mask, then rebuilds data and refreshes all rows.
        for (Mask m : source.keySet())
            for (int i = 0; i < source.get(m).size(); i++)
                source.get(m).get(i).selected = false;

        invalidateData();
    }

    /**
     * @return true if any filters are selected
     */
    public boolean isAnyFilterSelected() {
        // Stops at the first selected filter; returns false when there are no masks or nothing is
        // selected.
        for (Mask m : source.keySet()) {
            for (Filter f : source.get(m))
                if (f.selected) {
                    return true;
                }
        }
        return false;
    }
}
