/*
 * Shows a list of POIs as title rows in a RecyclerView and reports a tapped title to a listener.
 * Each row inflates adapter_poi and is bound to its title view through ButterKnife. It then shows
 * the title of the item at its position. A click goes back through the holder to
 * OnPoiInteractionListener with the matching BaseJsonItem.
 */
package at.innsbruck.tourism.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;
import at.innsbruck.tourism.network.models.BaseJsonItem;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

public class TourAdapter extends RecyclerView.Adapter {

    private final OnPoiInteractionListener listener;

    private final List<BaseJsonItem> pois = new ArrayList<>();


    /**
     * A null list yields an empty adapter; the items are copied, so later changes to the caller's
     * list are not seen here.
     */
    public TourAdapter(List<BaseJsonItem> pois, OnPoiInteractionListener listener){
        if(pois != null)
            this.pois.addAll(pois);
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new POIViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_poi,parent,false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((POIViewHolder)holder).title.setText(pois.get(position).title);
    }

    @Override
    public int getItemCount() {
        return pois.size();
    }

    class POIViewHolder extends RecyclerView.ViewHolder{
        @BindView(R.id.title)
        TextView title;

        public POIViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this,itemView);
        }

        @OnClick(R.id.title)
        public void onClickedTitle(){
            // The item is looked up in pois at click time through getAdapterPosition rather than
            // being stored when the row is bound.
            listener.onPoiClicked(pois.get(getAdapterPosition()));
        }

    }


    public interface OnPoiInteractionListener {
        void onPoiClicked(BaseJsonItem poi);
    }
}
