/*
 * Feeds a RecyclerView with a fixed list of six emergency numbers, each made of a drawable, a
 * localized title and a dial string, all built once in the constructor. onCreateViewHolder
 * inflates a row for each holder and onBindViewHolder fills it by position. Tapping a row's root
 * reports that row's dial string to the listener passed in at construction.
 */
package at.innsbruck.tourism.adapters;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import at.innsbruck.tourism.R;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.List;

public class EmergencyNumbersAdapter extends RecyclerView.Adapter {

    private final List<EmergencyNumber> numbers = new ArrayList<>();
    private final EmergencyNumberInteractionListener listener;
    private final Resources resources;

    public EmergencyNumbersAdapter(Context context,
                                   EmergencyNumberInteractionListener listener) {
        super();
        // This must run before getAllNumbers, because that method reads resources to look up the
        // titles and would hit a null field otherwise.
        resources = context.getResources();
        // Nothing else changes the list, so getItemCount always returns 6.
        numbers.addAll(getAllNumbers());
        this.listener = listener;
    }

    private List<EmergencyNumber> getAllNumbers() {
        List<EmergencyNumber> numbers = new ArrayList<>();
        numbers.add(new EmergencyNumber(R.drawable.ic_info_fire,
                resources.getString(R.string.emergency_number_firedepartment), "122"));
        numbers.add(new EmergencyNumber(R.drawable.ic_info_police,
                resources.getString(R.string.emergency_number_police), "133"));
        numbers.add(new EmergencyNumber(R.drawable.ic_info_ambulance,
                resources.getString(R.string.emergency_number_medic), "144"));
        numbers.add(new EmergencyNumber(R.drawable.ic_info_mountain,
                resources.getString(R.string.emergency_number_mountain), "140"));
        numbers.add(new EmergencyNumber(R.drawable.ic_info_euro,
                resources.getString(R.string.emergency_number_euro), "112"));
        numbers.add(new EmergencyNumber(R.drawable.ic_info_breakdown,
                resources.getString(R.string.emergency_number_oeamtc), "120"));

        return numbers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        return new EmergencyNumberViewHolder(LayoutInflater
                .from(parent.getContext())
                .inflate(R.layout.adapter_emergency_number, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The cast is sound because onCreateViewHolder creates only this holder type.
        EmergencyNumberViewHolder viewHolder = ((EmergencyNumberViewHolder) holder);

        final EmergencyNumber number = numbers.get(position);

        viewHolder.icon.setImageDrawable(ContextCompat.getDrawable(viewHolder.icon.getContext(), number.getImg()));
        // Puts the localized label, a space, then the dial string together, so the first row shows
        // the label followed by " 122".
        viewHolder.number.setText(String.format("%s %s", viewHolder.number.getContext().getResources().getString(R.string.adapter_emergency_number), number.getNumber()));
        viewHolder.title.setText(number.getTitle());
    }

    @Override
    public int getItemCount() {
        return numbers.size();
    }

    /**
     * ViewHolder class used by the {@link EmergencyNumbersAdapter}.
     */
    class EmergencyNumberViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.icon)
        ImageView icon;

        @BindView(R.id.title)
        TextView title;

        @BindView(R.id.number)
        TextView number;

        public EmergencyNumberViewHolder(View itemView) {
            super(itemView);
            // ButterKnife fills the package-private fields icon, title and number, which the outer
            // adapter then writes to directly.
            ButterKnife.bind(this, itemView);
        }

        @OnClick(R.id.root)
        public void onClickedNumber() {
            // The position is read when the tap happens rather than taken from binding, so the
            // number sent belongs to the row that was tapped. Reads listener and numbers from the
            // enclosing adapter instance.
            listener.onEmergencyNumberClicked(numbers.get(getAdapterPosition()).getNumber());
        }
    }

    /**
     * Interaction interface used by the {@link EmergencyNumbersAdapter}.
     */
    public interface EmergencyNumberInteractionListener {

        /**
         * Receives only the dial string, for example "133" for the police row, not the title or
         * the position.
         */
        void onEmergencyNumberClicked(String number);
    }
}
