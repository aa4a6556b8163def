/*
 * Feeds a RecyclerView with list rows built from API detail models, optionally preceded by one
 * header row at position 0 that hosts a paged video slider. Three lists hold the state:
 * setSourceData fills sourceData and sortedData, sortedData(List) replaces only sortedData, and
 * headerData decides whether the header exists. getItemViewType, getItem and getItemCount each
 * shift by one when headerData is non-empty, so they must agree. onBindViewHolder picks a layout
 * per model class, choosing which of title, address, distance, date, badges and play icon a row
 * shows, and forwards clicks to the listener.
 */
package at.innsbruck.tourism.adapters;

import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import at.innsbruck.tourism.Innsbruck;
import at.innsbruck.tourism.R;
import at.innsbruck.tourism.fragments.VideoSliderItemFragment;
import at.innsbruck.tourism.helper.Format;
import at.innsbruck.tourism.network.models.ApiDetailModel;
import at.innsbruck.tourism.network.models.ApiModel;
import at.innsbruck.tourism.network.models.Event;
import at.innsbruck.tourism.network.models.Hotel;
import at.innsbruck.tourism.network.models.POITour;
import at.innsbruck.tourism.network.models.Poi;
import at.innsbruck.tourism.network.models.Restaurant;
import at.innsbruck.tourism.network.models.Shop;
import at.innsbruck.tourism.network.models.Sight;
import at.innsbruck.tourism.network.models.Tour;
import at.innsbruck.tourism.network.models.Transport;
import at.innsbruck.tourism.network.models.Video;
import at.innsbruck.tourism.utils.Settings;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link RecyclerView.Adapter} that can display a {@link ApiModel}
 */
public final class ItemRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final String TAG = "ItemAdapter";
    /**
     * Unfiltered copy of the last list given to setSourceData; getData and getSourceData both
     * return this same live list.
     */
    private final ArrayList<ApiDetailModel> sourceData = new ArrayList<>();
    /**
     * Rows actually displayed; getItem indexes into it, so any reorder or filter goes through
     * sortedData(List).
     */
    private final List<ApiDetailModel> sortedData = new ArrayList<>();
    /**
     * Models for the header slider; a non-empty list adds the header row, and the pager adapter
     * reads it by position.
     */
    private final List<ApiDetailModel> headerData = new ArrayList<>();
    /**
     * May be null; the click handlers then do nothing and long clicks report false.
     */
    private final OnItemInteractionListener mListener;
    /**
     * Needed to build the slider's pager adapter; when null the header row is still counted but
     * left unbound.
     */
    private final FragmentManager fragmentManager;

    public ItemRecyclerViewAdapter(OnItemInteractionListener listener, FragmentManager fragmentManager) {
        mListener = listener;
        this.fragmentManager = fragmentManager;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // View type 0 comes only from getItemViewType for position 0 when headers exist; every
        // other type gets a plain list row.
        if (viewType == 0) {
            return new HeaderViewHolder(LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adapter_videos_slider, parent, false));
        }

        return new ViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_item, parent, false));
    }

    @Override
    public int getItemViewType(int position) {
        // Without header data every position is a plain row; with headers only position 0 is the
        // header, e.g. positions 0, 1, 2 give types 0, 1, 1.
        if ((headerData == null || headerData.isEmpty())) {
            return 1;
        }

        return position == 0 ? 0 : 1;
    }

    /**
     * Empty or null URLs load a bundled error drawable instead, so the ImageView still gets a new
     * image rather than keeping the recycled row's old one; both paths fit and centre-crop to the
     * view's bounds.
     */
    private void updateImageView(String imageUrl, ImageView image) {
        if (TextUtils.isEmpty(imageUrl)) {
            Log.w(TAG, "[updateImageView] imageUrl empty!");
            Innsbruck.picasso().load(R.drawable.ic_image_load_error).fit().centerCrop().into(image);
        } else {
            Innsbruck.picasso().load(imageUrl).fit().centerCrop().into(image);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        if (viewHolder instanceof ViewHolder) {
            final ViewHolder holder = (ViewHolder) viewHolder;
            // getItem subtracts the header offset itself, so the adapter position is passed
            // unchanged.
            ApiModel mItem = getItem(position);
            Log.v(TAG, "[onBindViewHolder] " + mItem);
            // Stored on the holder so the click listeners set below read the item bound last, not
            // one captured at an earlier bind.
            holder.mItem = mItem;

            // Stops any pending image load still aimed at this recycled ImageView before a new one
            // is started for this item.
            Innsbruck.picasso().cancelRequest(holder.image);

            // Read once per bind; it decides below whether distances appear at all.
            final boolean isLocationEnabled = Settings.isLocationEnabled(Innsbruck.getInstance());

            // show rating only for hotels:
            boolean isHotel = mItem instanceof Hotel;
            // Branches set visibilities explicitly because holders are recycled and would
            // otherwise keep the previous item's state.
            if (isHotel) {
                holder.rating.setVisibility(View.VISIBLE);
            } else {
                holder.rating.setVisibility(View.GONE);
            }
            // Reset to visible here; the Event, Tour and Video branches and setAddressAndDistance
            // hide it again when nothing is shown.
            holder.infoContainer.setVisibility(View.VISIBLE);

            if (isHotel) {
                Hotel item = (Hotel) mItem;

                holder.title.setText(item.title);
                setAddressAndDistance(holder, isLocationEnabled, item.address, item.distanceReadable());

                // The card badge follows the ibkcard flag; the play icon is shown only in the
                // Video branch.
                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.GONE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);

                // A hotel without rating text keeps the rating's space but hides it (INVISIBLE),
                // whereas non-hotels remove it entirely (GONE).
                if (TextUtils.isEmpty(item.rating)) {
                    holder.rating.setVisibility(View.INVISIBLE);
                } else {
                    holder.rating.setVisibility(View.VISIBLE);
                    holder.ratingValue.setText(item.rating);
                }
            } else if (mItem instanceof Restaurant) {
                Restaurant item = (Restaurant) mItem;
                holder.title.setText(item.title);
                setAddressAndDistance(holder, isLocationEnabled, item.address, item.distanceReadable());

                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.GONE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);
            } else if (mItem instanceof Event) {
                Event item = (Event) mItem;
                holder.title.setText(item.title);

                // The location text is set before its visibility is decided, so it is already in
                // place whichever case below shows info2.
                holder.info2.setText(item.location);

                // A non-zero startdate shows the formatted eventstart in info1. Without one, info1
                // is hidden and info2 and the container show only when location has text.
                if (item.startdate != 0) {
                    holder.info2.setVisibility(TextUtils.isEmpty(item.location) ? View.GONE : View.VISIBLE);
                    holder.infoContainer.setVisibility(View.VISIBLE);
                    holder.info1.setVisibility(View.VISIBLE);
                    holder.info1.setText(Format.getFormattedDateTime(holder.info1.getContext(), item.eventstart));
                } else {
                    if (TextUtils.isEmpty(item.location)) {
                        holder.info2.setVisibility(View.GONE);
                        holder.infoContainer.setVisibility(View.GONE);
                    } else {
                        holder.infoContainer.setVisibility(View.VISIBLE);
                        holder.info2.setVisibility(View.VISIBLE);
                    }
                    holder.info1.setVisibility(View.GONE);
                }

                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.GONE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);
            } else if (mItem instanceof Shop) {
                Shop item = (Shop) mItem;
                holder.title.setText(item.title);
                setAddressAndDistance(holder, isLocationEnabled, item.address, item.distanceReadable());

                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.GONE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);
            } else if (mItem instanceof Sight) {
                Sight item = (Sight) mItem;
                holder.title.setText(item.title);
                setAddressAndDistance(holder, isLocationEnabled, item.address, item.distanceReadable());

                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.GONE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);
            } else if (mItem instanceof Transport) {
                Transport item = (Transport) mItem;
                holder.title.setText(item.title);
                setAddressAndDistance(holder, isLocationEnabled, item.address, item.distanceReadable());

                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.GONE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);
            } else if (mItem instanceof POITour) {
                POITour item = (POITour) mItem;
                holder.title.setText(item.title);
                setAddressAndDistance(holder, isLocationEnabled, item.address, item.distanceReadable());

                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.GONE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);
            } else if (mItem instanceof Tour) {
                Tour item = (Tour) mItem;
                holder.title.setText(item.title);

                // tours show no address, only the distance
                String distance = item.distanceReadable();
                // Example: location enabled and distance "1.2 km" shows info1 and the container;
                // location disabled hides both even when a distance exists.
                if (isLocationEnabled && !TextUtils.isEmpty(distance)) {
                    holder.info1.setVisibility(View.VISIBLE);
                    holder.info1.setText(item.distanceReadable());

                    holder.infoContainer.setVisibility(View.VISIBLE);
                } else {
                    holder.info1.setVisibility(View.GONE);
                    holder.infoContainer.setVisibility(View.GONE);
                }
                // Tours never show the address line, whatever the location setting.
                holder.info2.setVisibility(View.GONE);

                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.GONE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);
            } else if (mItem instanceof Poi) {
                Poi item = (Poi) mItem;
                holder.title.setText(item.title);
                setAddressAndDistance(holder, isLocationEnabled, item.address, item.distanceReadable());

                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.GONE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);
            } else if (mItem instanceof Video) {
                Video item = (Video) mItem;
                holder.title.setText(item.title);
                holder.info1.setVisibility(View.GONE);
                holder.info2.setVisibility(View.GONE);
                holder.infoContainer.setVisibility(View.GONE);

                holder.card.setVisibility(item.ibkcard ? View.VISIBLE : View.GONE);
                holder.play.setVisibility(View.VISIBLE);

                holder.highlight.setVisibility(item.highlight ? View.VISIBLE : View.GONE);

                updateImageView(item.imageurl, holder.image);
            } else {
                // Fallback for any other model class: the title shows id and type, info2 the
                // model's toString, and a null URL makes the image the error drawable.
                Log.e(TAG, "Major problem!!");
                holder.title.setText(mItem.id() + " / " + mItem.type());
                holder.info1.setText("");
                holder.info2.setText(mItem.toString());

                holder.infoContainer.setVisibility(View.VISIBLE);

                updateImageView(null, holder.image);
            }

            // Listeners are reattached on every bind and read holder.mItem at click time, so a
            // recycled row reports its current item.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (null != mListener) {
                        // Exceptions thrown by the listener are printed and swallowed so a click
                        // cannot crash the list.
                        try {
                            // Notify the listener that an item has been clicked.
                            mListener.onItemClicked(v, holder.mItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            });

            holder.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (null != mListener) {
                        try {
                            // Notify the listener that an item has been long-clicked.
                            return mListener.onItemLongClick(v, holder.mItem);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    return false;
                }
            });
        } else if (viewHolder instanceof HeaderViewHolder) {
            if (fragmentManager != null) {
                HeaderViewHolder holder = (HeaderViewHolder) viewHolder;

                // Each bind builds a fresh pager adapter over headerData and then wires the
                // indicator to the pager.
                holder.sliderAdapter = new SliderItemsViewPagerAdapter(fragmentManager);

                holder.sliderPager.setAdapter(holder.sliderAdapter);

                holder.sliderIndicators.setViewPager(holder.sliderPager);
                // Indicator dots are hidden for zero or one slide; with three videos they are
                // visible.
                holder.sliderIndicators.setVisibility(headerData.size() < 2 ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Puts the address in info2 and the distance in info1, hiding each when empty and the
     * container when both are. With location disabled the distance is never shown. Example:
     * location on, empty address and distance "350 m" give info2 gone, info1 and the container
     * visible.
     */
    private void setAddressAndDistance(ViewHolder holder, boolean isLocationEnabled, String address, String distance) {
        boolean showInfoContainer = false;
        if (isLocationEnabled) {
            if (!TextUtils.isEmpty(address)) {
                holder.info2.setVisibility(View.VISIBLE);
                holder.info2.setText(address);

                showInfoContainer = true;
            } else {
                holder.info2.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(distance)) {
                holder.info1.setVisibility(View.VISIBLE);
                holder.info1.setText(distance);

                showInfoContainer = true;
            } else {
                holder.info1.setVisibility(View.GONE);
            }

            // set visibility of info view (at least one visible)
            holder.infoContainer.setVisibility(showInfoContainer ? View.VISIBLE : View.GONE);
        } else {
            // no location
            if (!TextUtils.isEmpty(address)) {
                holder.info2.setText(address);
                holder.infoContainer.setVisibility(View.VISIBLE);
                holder.info2.setVisibility(View.VISIBLE);
            } else {
                holder.info2.setVisibility(View.GONE);
                holder.infoContainer.setVisibility(View.GONE);
            }
            holder.info1.setVisibility(View.GONE);
        }
    }

    /**
     * Maps an adapter position into sortedData past the header: with headers, position 3 reads
     * index 2. Position 0 with headers would ask for index -1 and throw, so it is only called for
     * plain rows.
     */
    public ApiModel getItem(int position) {
        if (headerData != null && !headerData.isEmpty()) {
            return sortedData.get(position - 1); // -1 as video gallery displayed on position 0
        }
        return sortedData.get(position);
    }

    @Override
    public int getItemCount() {
        // Example: five sorted items plus a non-empty header list give six rows; with no headers,
        // five.
        return sortedData.size() + (headerData != null && !headerData.isEmpty() ? 1 : 0); // + 1  as video gallery displayed on position 0
    }

    /**
     * Replaces only the displayed rows, leaving sourceData and headerData unchanged; a null list
     * is ignored and triggers no refresh.
     */
    public void sortedData(List<ApiDetailModel> data) {
        if (data != null) {
            sortedData.clear();
            sortedData.addAll(data);

            notifyDataSetChanged();
        }
    }

    /**
     * Returns the live list itself; editing it bypasses notifyDataSetChanged.
     */
    public List<ApiDetailModel> sortedData() {
        return sortedData;
    }

    /**
     * Empties all three lists, so the header row disappears along with the items, then refreshes.
     */
    public void clear() {
        sourceData.clear();
        sortedData.clear();
        headerData.clear();

        notifyDataSetChanged();
    }

    /**
     * Same list object as getSourceData returns.
     */
    public ArrayList<ApiDetailModel> getData() {
        return sourceData;
    }

    public List<ApiDetailModel> getSourceData() {
        return sourceData;
    }

    /**
     * sourceData must not be null, since addAll would throw, while a null headerData just leaves
     * no header. sortedData is reset to the source order, dropping any earlier sortedData(List)
     * ordering.
     */
    public void setSourceData(List<ApiDetailModel> sourceData, List<ApiDetailModel> headerData) {
        this.sourceData.clear();
        this.sourceData.addAll(sourceData);

        this.sortedData.clear();
        this.sortedData.addAll(sourceData);

        this.headerData.clear();
        if (headerData != null) {
            this.headerData.addAll(headerData);
        }

        notifyDataSetChanged();
    }

    /**
     * onItemLongClick returns whether the long click was consumed.
     */
    public interface OnItemInteractionListener {
        void onItemClicked(View view, ApiModel item);

        boolean onItemLongClick(View v, ApiModel mItem);
    }

    /**
     * Holds one list row's views, filled by ButterKnife in the constructor, plus the model
     * currently bound.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;
        @BindView(R.id.info1)
        TextView info1;
        @BindView(R.id.info2)
        TextView info2;
        @BindView(R.id.image)
        ImageView image;
        @BindView(R.id.adapter_item_root)
        View view;
        @BindView(R.id.rating)
        View rating;
        @BindView(R.id.ratingValue)
        TextView ratingValue;
        @BindView(R.id.card)
        View card;
        @BindView(R.id.play)
        View play;
        @BindView(R.id.container_info)
        View infoContainer;
        @BindView(R.id.highlight)
        View highlight;

        /**
         * Overwritten on every bind and read by the click listeners at click time.
         */
        ApiModel mItem;

        public ViewHolder(View view) {
            super(view);

            ButterKnife.bind(this, view);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + title.getText() + "'";
        }
    }

    /**
     * Holder for the position-0 row with the video pager and its indicator; sliderAdapter is
     * replaced on every bind.
     */
    class HeaderViewHolder extends RecyclerView.ViewHolder {
        private SliderItemsViewPagerAdapter sliderAdapter;
        @BindView(R.id.viewPager)
        ViewPager sliderPager;
        @BindView(R.id.slider_indicators)
        CirclePageIndicator sliderIndicators;

        public HeaderViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }

        @Override
        public String toString() {
            return super.toString() + " 'HEADER VIDEOS'";
        }
    }

    /**
     * Pages over headerData with one fragment per video; as a state pager adapter it may destroy
     * and recreate page fragments as they leave and re-enter view.
     */
    private class SliderItemsViewPagerAdapter extends FragmentStatePagerAdapter {
        private static final String TAG = "SliderItemsAdapter";

        SliderItemsViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            Log.v(TAG, "[getItem] " + position);
            // Reads the outer adapter's live headerData; a non-Video model yields null instead of
            // a fragment.
            ApiDetailModel itemModel = headerData.get(position);

            if (itemModel instanceof Video) {
                return VideoSliderItemFragment.newInstance((Video) itemModel);
            } else {
                Log.e(TAG, "Major problem!!");
                return null;
            }
        }

        @Override
        public int getCount() {
            // Page count follows headerData, the same list that decides whether the header row
            // exists.
            return headerData.size();
        }
    }
}
