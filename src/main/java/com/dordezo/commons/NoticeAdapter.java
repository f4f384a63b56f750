/*
 * Shows a mixed list in a RecyclerView, choosing a row layout from the runtime class of each
 * element: Cabeceras become title and subtitle rows, String becomes a section title, and Tarjetas
 * becomes a card row with a switch. getItemViewType picks the type, onCreateViewHolder inflates
 * the matching layout and holder, and onBindViewHolder fills that holder from the element at the
 * same position. A second list, tarj, marks which cards start with their switch on. Header taps go
 * to onActionListener and switch toggles go to onSwitchListener, both with the row's adapter
 * position.
 */
package com.dordezo.commons;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.models.Cabeceras;
import com.dordezo.models.Tarjetas;
import com.dordezo.rapipass.R;

import java.util.List;

public class NoticeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Display order and row count both come from this list; it should hold only Cabeceras, String
     * or Tarjetas, since any other object, or null, gets view type -1.
     */
    private List<Object> items;
    /**
     * Cards whose switch is shown as on, matched to each bound card by getId; null leaves every
     * switch off.
     */
    private List<Tarjetas> tarj;
    private onActionListener listener;
    private onSwitchListener switchListener;

    /**
     * View-type codes; they only need to differ from each other and from -1, the code for unknown
     * elements.
     */
    private final int CABECERA = 9;
    private final int SECCION = 30;
    private final int TARJETA = 14;

    public NoticeAdapter(List<Object> items, List<Tarjetas> tarj, onActionListener listener, onSwitchListener switchListener) {
        this.items = items;
        this.tarj = tarj;
        this.listener = listener;
        this.switchListener = switchListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        RecyclerView.ViewHolder holder;
        // The default branch handles type -1 by inflating the section layout.
        switch (viewType) {
            case CABECERA:
                view = inflater.inflate(R.layout.notice_item, parent, false);
                holder = new ItemViewHolder(view);
                break;
            case SECCION:
                view = inflater.inflate(R.layout.notice_section, parent, false);
                holder = new SectionViewHolder(view);
                break;
            case TARJETA:
                view = inflater.inflate(R.layout.notice_cards, parent, false);
                holder = new CardsViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.notice_section, parent, false);
                holder = new SectionViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The holder's own view type is the one it was created with in onCreateViewHolder, so each
        // cast below matches the holder's class.
        switch (holder.getItemViewType()) {
            case CABECERA:
                ItemsConfigViewHolder((ItemViewHolder) holder, position);
                break;
            case SECCION:
                SectionConfigViewHolder((SectionViewHolder) holder, position);
                break;
            case TARJETA:
                // The switch's listener is off while binding, so only the user's toggles reach
                // switchListener.
                ((CardsViewHolder) holder).getSwiCard().setOnCheckedChangeListener(null);
                CardConfigViewHolder((CardsViewHolder) holder, position);
                ((CardsViewHolder) holder).getSwiCard().setOnCheckedChangeListener((CardsViewHolder) holder);
                break;
            default:
                SectionConfigViewHolder((SectionViewHolder) holder, position);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A null element matches none of the instanceof checks and falls through to -1.
        if (items.get(position) instanceof Cabeceras)
            return CABECERA;
        else if (items.get(position) instanceof String)
            return SECCION;
        else if (items.get(position) instanceof Tarjetas)
            return TARJETA;
        else
            return -1;
    }

    private void ItemsConfigViewHolder(ItemViewHolder holder, int position) {
        Cabeceras cabeceras = (Cabeceras) items.get(position);
        if (cabeceras != null) {
            holder.getTitle().setText(cabeceras.getTitulo());
            holder.getSubtitle().setText(cabeceras.getSubtitulo());
        }
    }

    private void SectionConfigViewHolder(SectionViewHolder holder, int position) {
        String sect = (String) items.get(position);
        holder.getTitle().setText(sect);
    }

    private void CardConfigViewHolder(CardsViewHolder holder, int position) {
        // tarj is scanned once for every card row that is bound, so the cost grows with its size.
        Tarjetas tarjeta = (Tarjetas) items.get(position);
        if (tarjeta != null) {
            holder.getImgCard().setImageResource(R.drawable.ic_logo);
            holder.getTitle().setText(tarjeta.getNombre());
            holder.getTxtCardId().setText(tarjeta.getIdTarjeta());
            // The switch is on only when the card is among the selected ones
            if (tarj != null) {
                // Every id that doesn't match sets the switch off, and the first match turns it on
                // and returns. For ids [3, 7] and a card with id 7, the switch goes off and then
                // on.
                for (Tarjetas taj : tarj) {
                    if (taj.getId().equals(tarjeta.getId())) {
                        holder.getSwiCard().setChecked(true);
                        return;
                    } else {
                        holder.getSwiCard().setChecked(false);
                    }
                }
                // Reached when no entry matches or tarj is empty, so a recycled holder never keeps
                // the previous card's state.
                holder.getSwiCard().setChecked(false);
            } else {
                holder.getSwiCard().setChecked(false);
            }
        }
    }

    /**
     * Each method gets the adapter position of the tapped header row.
     */
    public interface onActionListener{
        void setDays(int position);
        void setAmount(int position);
        void setClock(int position);
    }

    public interface onSwitchListener{
        /**
         * ch is the switch's new state and position is the card's adapter position in items.
         */
        void setSwitchValue(boolean ch, int position);
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView title, subtitle;
        LinearLayout lnrMainItem;

        private ItemViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.txtTitle);
            this.subtitle = itemView.findViewById(R.id.txtSubtitle);
            this.lnrMainItem = itemView.findViewById(R.id.lnrMainItem);
            // The whole row container is the click target, not only the text views.
            this.lnrMainItem.setOnClickListener(this);
        }

        public TextView getSubtitle() {
            return subtitle;
        }

        public void setSubtitle(TextView subtitle) {
            this.subtitle = subtitle;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        public LinearLayout getLnrMainItem() {
            return lnrMainItem;
        }

        public void setLnrMainItem(LinearLayout lnrMainItem) {
            this.lnrMainItem = lnrMainItem;
        }

        // The first three rows map to amount, days and clock settings
        @Override
        public void onClick(View v) {
            // The action depends only on position, so the three headers must be the first three
            // items. Any other position, including RecyclerView.NO_POSITION (-1) while the row is
            // being laid out or removed, calls nothing.
            switch (getAdapterPosition()) {
                case 0:
                    listener.setAmount(getAdapterPosition());
                    break;
                case 1:
                    listener.setDays(getAdapterPosition());
                    break;
                case 2:
                    listener.setClock(getAdapterPosition());
                    break;
            }
        }
    }

    private class SectionViewHolder extends RecyclerView.ViewHolder {
        TextView title;

        private SectionViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.txtTitle);
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }
    }

    private class CardsViewHolder extends RecyclerView.ViewHolder implements CompoundButton.OnCheckedChangeListener {
        TextView title, txtCardId;
        ImageView imgCard;
        SwitchCompat swiCard;

        private CardsViewHolder(View itemView) {
            super(itemView);
            this.title = itemView.findViewById(R.id.txtTitle);
            this.txtCardId = itemView.findViewById(R.id.txtCardId);
            this.imgCard = itemView.findViewById(R.id.imgCard);
            this.swiCard = itemView.findViewById(R.id.switchControl);
            // onBindViewHolder detaches this listener while it sets the checked state and attaches
            // it again afterwards, so only the user's toggles reach the callback.
            swiCard.setOnCheckedChangeListener(this);
        }

        private ImageView getImgCard() {
            return imgCard;
        }

        public void setImgCard(ImageView imgCard) {
            this.imgCard = imgCard;
        }

        private SwitchCompat getSwiCard() {
            return swiCard;
        }

        public void setSwiCard(SwitchCompat swiCard) {
            this.swiCard = swiCard;
        }

        public TextView getTitle() {
            return title;
        }

        public void setTitle(TextView title) {
            this.title = title;
        }

        private TextView getTxtCardId() {
            return txtCardId;
        }

        public void setTxtCardId(TextView txtCardId) {
            this.txtCardId = txtCardId;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // getAdapterPosition can be RecyclerView.NO_POSITION (-1) if the row is being removed
            // when the switch changes.
            switchListener.setSwitchValue(isChecked, getAdapterPosition());
        }
    }
}
