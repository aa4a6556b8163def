/*
 * Shows a list of titled POI items, one text row each, and reports a title tap to a listener along
 * with the tapped item. The constructor copies the given list into its own, so later changes to
 * the caller's list are not seen; a null list gives an empty adapter.
 */
package at.innsbruck.tourism.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;
import at.innsbruck.tourism.network.models.TitleItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

public class POIsAdapter extends RecyclerView.Adapter {
    private final List<TitleItem> pois = new ArrayList<>();
    private final OnPoiInteractionListener listener;

    public POIsAdapter(List<TitleItem> pois, OnPoiInteractionListener listener) {
        this.listener = listener;

        if (pois != null) {
            this.pois.addAll(pois);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only one row type exists, so viewType is not consulted.
        return new POIViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poi, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((POIViewHolder) holder).title.setText(pois.get(position).title);
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    public interface OnPoiInteractionListener {
        void onPoiClicked(TitleItem poi);
    }

    class POIViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.title)
        TextView title;

        public POIViewHolder(View itemView) {
            super(itemView);

            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.title)
        public void onClickedTitle() {
            // getAdapterPosition is read at tap time, so the lookup in pois uses the row's current
            // index rather than the one it was bound at.
            listener.onPoiClicked(pois.get(getAdapterPosition()));
        }
    }
}
