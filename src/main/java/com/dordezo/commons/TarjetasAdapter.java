/*
 * Adapter for the alarm screen's card list. It holds the caller's list itself, so changes to that
 * list show after a notify. Each bind sets the name, a mini card image by type and the switch from
 * the stored aviso. It then reattaches a listener that reports the row's position at toggle time
 * to SwitchToggleListener.
 */
package com.dordezo.commons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.models.Tarjetas;
import com.dordezo.rapipass.Drawable;
import com.dordezo.rapipass.Id;
import com.dordezo.rapipass.Layout;

import java.util.List;

/**
 * One row per card on the alarm screen (item_alarm): the card's name, its type's image, and a
 * switch that is on while the card's aviso is 1. Turning a switch reports the row's position.
 */
public class TarjetasAdapter extends RecyclerView.Adapter<TarjetasAdapter.ViewHolder> {

    private final List<Tarjetas> items;
    private final Context context;
    private final SwitchToggleListener listener;

    public TarjetasAdapter(List<Tarjetas> items, Context context, SwitchToggleListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows, so onBindViewHolder is never reached with it.
        return items != null ? items.size() : 0;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(Layout.item_alarm, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Tarjetas tarjeta = items.get(position);
        holder.textViewItem.setText(tarjeta.getNombre());
        // Type 1 gets the first mini image; every other type, not only 2, gets the second.
        holder.imageViewItem.setImageResource(tarjeta.getTipo() == 1 ? Drawable.metro_color_card_mini : Drawable.panapass_color_card_mini);
        // The listener is removed first so that showing the stored state reports nothing.
        holder.switchItem.setOnCheckedChangeListener(null);
        holder.switchItem.setChecked(tarjeta.getAviso() == 1);
        holder.switchItem.setOnCheckedChangeListener((button, isChecked) -> {
            // Read when the switch flips, not at bind time, so it follows moves. NO_POSITION means
            // the row is leaving or not bound, and the toggle is dropped.
            int current = holder.getBindingAdapterPosition();
            if (current != RecyclerView.NO_POSITION) {
                listener.onSwitchToggled(current, isChecked);
            }
        });
    }

    /**
     * Static because the holder needs nothing from the adapter; all reporting is done by the
     * lambda set at bind time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView textViewItem;
        final ImageView imageViewItem;
        final CompoundButton switchItem;

        ViewHolder(View v) {
            super(v);
            textViewItem = v.findViewById(Id.textViewItem);
            imageViewItem = v.findViewById(Id.imageViewItem);
            switchItem = v.findViewById(Id.switchItem);
        }
    }
}
