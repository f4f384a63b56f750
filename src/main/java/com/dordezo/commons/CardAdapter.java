/*
 * Shows saved cards in a RecyclerView. Each row gets the balance with a dollar sign, the name, the
 * number, a running timer from the card's date, a colour by type and a star by favourite. Clicks
 * are split: the whole row goes to clickListener through the adapter itself. The three buttons go
 * to the ViewHolder, which toggles and saves the favourite or forwards refresh, rename and delete
 * to cardMenu. The adapter keeps no copy of the cards; items, context and the listeners are public
 * fields set by the owning screen.
 */
package com.dordezo.commons;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import com.dordezo.models.Tarjetas;
import com.dordezo.rapipass.R;

import java.util.List;

/**
 * Binds Tarjetas rows. A click on a whole row goes to clickListener. The refresh button and the
 * row menu report to cardMenu; a favourite change is reported to listener after it is saved.
 */
public class CardAdapter extends RecyclerView.Adapter<CardAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Must be set before rows bind, because the colours, the favourite toast and the database init
     * all read it.
     */
    public Context context;
    /**
     * The favourite toggle changes these objects in place, so the owner's list sees the new flag
     * too.
     */
    public List<Tarjetas> items;
    public View.OnClickListener clickListener;
    public OnCardChangedListener listener;
    /**
     * Must be set before refresh or rename is tapped; only delete checks it for null.
     */
    public OnDeleteListener cardMenu;

    public interface OnDeleteListener {
        void showDeleteDialog(int position);
        void refreshCard(int position);
        void showEditDialog(int position);
    }

    public interface OnCardChangedListener {
        void onCardChanged(int position);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows.
        return (items != null ? items.size() : 0);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; the parent only supplies
        // layout params.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_regcard, parent, false);
        // Cuando se crea la vista declaro el escucha
        v.setOnClickListener(this);
        // The holder's constructor wires the three buttons, so every row reaches onClick below
        // only through taps outside them.
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Rows bound while items is null keep their old content.
        if (items != null) {
            // The stored text is shown as is: "12.50" appears as "$12.50".
            holder.amount.setText("$" + items.get(position).getSaldo());
            holder.titleCard.setText(items.get(position).getNombre());
            String card = items.get(position).getIdTarjeta();
            holder.numberCard.setText(card);
            // getFecha is dereferenced, so every card needs a date.
            holder.timestamp.setTime(items.get(position).getFecha().getTime());

            // Tipo 1 is shown in orange; any other value is shown in blue.
            if (items.get(position).getTipo() == 1) {
                holder.titleCard.setTextColor(ContextCompat.getColor(context, R.color.colorOrangePrincipal));
                holder.viewType.setBackgroundColor(ContextCompat.getColor(context, R.color.colorOrangePrincipal));
            } else {
                holder.titleCard.setTextColor(ContextCompat.getColor(context, R.color.colorBluePrincipal));
                holder.viewType.setBackgroundColor(ContextCompat.getColor(context, R.color.colorBluePrincipal));
            }

            // Favorito 0 shows the empty star; any non-zero value shows the filled star.
            if(items.get(position).getFavorito() == 0){
                holder.btnFavorite.setImageResource(R.drawable.ic_star_border_black_24dp);
            } else {
                holder.btnFavorite.setImageResource(R.drawable.ic_star_black_24dp);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The row view itself is passed on, not a position.
        if (clickListener != null){
            clickListener.onClick(v);
        }
    }

    /**
     * Non-static so it can reach the adapter's items, context and listeners.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView amount, titleCard, numberCard;
        /**
         * Set from the card's date in milliseconds on each bind.
         */
        public TextChronometer timestamp;
        public LinearLayout parentLinear, viewType;
        public ImageButton btnFavorite, btnMasOpcion;
        public LinearLayout btnRefresh;

        /**
         * The three buttons report to this holder, while the row's own click goes to the adapter,
         * as set in onCreateViewHolder.
         */
        public ViewHolder(View itemView){
            super(itemView);
            parentLinear = itemView.findViewById(R.id.cardlaymargins);
            amount = itemView.findViewById(R.id.amount);
            titleCard = itemView.findViewById(R.id.titleCard);
            numberCard = itemView.findViewById(R.id.numberCard);
            timestamp = itemView.findViewById(R.id.timestamp);
            viewType = itemView.findViewById(R.id.viewType);
            btnFavorite = itemView.findViewById(R.id.btnFavorito);
            btnMasOpcion = itemView.findViewById(R.id.btnMasOpciones);
            btnRefresh = itemView.findViewById(R.id.btnRefreshCard);

            btnFavorite.setOnClickListener(this);
            btnMasOpcion.setOnClickListener(this);
            btnRefresh.setOnClickListener(this);
        }

        @Override
        public void onClick(final View view) {
            // Views are told apart by id, so one handler serves all three buttons of a row.
            if(view.getId() == btnFavorite.getId()){
                // The position is read at click time, so it follows any item moves since binding.
                favoriteImplementation(getAdapterPosition());
            } else if(view.getId() == btnRefresh.getId()){
                cardMenu.refreshCard(getAdapterPosition());
            } else if (view.getId() == btnMasOpcion.getId()){
                // The menu is anchored to the more-options button and built anew on every tap.
                PopupMenu popup = new PopupMenu(view.getContext(), btnMasOpcion);
                MenuInflater inflater = popup.getMenuInflater();
                inflater.inflate(R.menu.menu_card, popup.getMenu());
                //registering popup with OnMenuItemClickListener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    public boolean onMenuItemClick(MenuItem item) {
                        // The position is read when the item is chosen, not when the menu opened.
                        int itemId = item.getItemId();
                        // Delete is reported as handled even when no listener is set.
                        if (itemId == R.id.opcDelete) {
                            if (cardMenu != null) {
                                cardMenu.showDeleteDialog(getAdapterPosition());
                            }
                            return true;
                        } else if (itemId == R.id.opcRename) {
                            cardMenu.showEditDialog(getAdapterPosition());
                            return true;
                        }
                        // Any other item is left unhandled by returning false.
                        return false;
                    }
                });
                popup.show();
            }
        }

        /**
         * Toggles the flag: 0 becomes 1 and any non-zero value becomes 0. The change is saved
         * through the card DAO (c.saveTarjeta keeps the stored favorito), every row is rebound and
         * listener is told.
         */
        private void favoriteImplementation(final int position){
            //inicializar database
            android.support.v4.media.c.init(context);
            //solo sabre si esta o no marcado como favorito y si esta solo lo desmarcare caso contrario lo marco
            int flag = items.get(position).getFavorito();
            // Set to 1 first, then overwritten with 0 when the old flag was set. Flag 0 ends at 1
            // and shows the added toast; flag 1 or 2 ends at 0 and shows the removed one.
            items.get(position).setFavorito(1);//Si el flag es mayor a cero, significa que ya está marcado el elemento y entonces lo desmarco
            if(flag != 0){ //cuando se vuelve a presionar cambia el estado del flag
                items.get(position).setFavorito(0);
            }
            //con cualquiera de los flag decido hago la actualizacion de registros
            ((DatabaseHelper) android.support.v4.media.c.instance.payload).getCardDao().update(items.get(position));
            //call notify
            notifyDataSetChanged();
            // Called after the save and the rebinding, with the position that was clicked.
            if (listener != null) listener.onCardChanged(position);
            //call message
            Toast.makeText(context, flag != 0 ? context.getString(R.string.favorite_removed) : context.getString(R.string.favorite_added), Toast.LENGTH_LONG).show();
        }
    }
}
