/*
 * Applies the name typed in the card edit dialog. It hides the keyboard and cancels the dialog,
 * then copies each field of the original card into a new Tarjetas with only the name replaced, and
 * updates the stored record through the card DAO. If the update reports changed rows, the list
 * item at the same position is renamed and its row redrawn; if the card is bound to a widget, that
 * widget is refreshed.
 */
package com.dordezo.rapipass;

import android.content.DialogInterface;
import android.view.WindowManager;
import android.widget.EditText;

import com.dordezo.models.Tarjetas;

import app.database.DatabaseHelper;

/**
 * Listener for the "Update" button in the card edit dialog.
 * Creates updated Tarjetas, persists to DB, and refreshes UI.
 */
public final class CardRenameDialogListener implements DialogInterface.OnClickListener {

    public final HomeCardMenu owner;
    public final EditText nameField;
    public final Tarjetas card;
    public final int position;

    public CardRenameDialogListener(HomeCardMenu owner, EditText nameField, Tarjetas card, int position) {
        this.owner = owner;
        this.nameField = nameField;
        this.card = card;
        this.position = position;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        HomeActivity ctx = owner.activity;
        // The keyboard opened for the name field is hidden before the dialog goes away.
        ctx.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        dialog.cancel();

        // Create updated card with new name
        Tarjetas tarjetas = new Tarjetas();
        // Keeping the id is what lets the DAO update match the existing row; the original card
        // object itself is not modified.
        tarjetas.setId(card.getId());
        tarjetas.setNombre(nameField.getText().toString());
        tarjetas.setIdTarjeta(card.getIdTarjeta());
        tarjetas.setTipo(card.getTipo());
        tarjetas.setSaldo(card.getSaldo());
        tarjetas.setEstado(card.getEstado());
        tarjetas.setFavorito(card.getFavorito());
        tarjetas.setFecha(card.getFecha());
        tarjetas.setAviso(card.getAviso());

        int updateResult = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getCardDao().update(tarjetas);
        // The widget lookup is by card id, and -1 means no widget is bound.
        int widgetId = android.support.v4.media.c.instance.getWidgetId(tarjetas.getId());

        // Only a positive row count touches the list, so a write that changes nothing leaves the
        // shown name as it was.
        if (updateResult > 0) {
            // Uses the position captured when the dialog was built, so the list must not have
            // shifted while the dialog was open.
            ctx.items.get(position).setNombre(nameField.getText().toString());
            HomeActivity.getCardAdapter(ctx).notifyItemChanged(position);
        }

        // The widget is refreshed even when the update changed no rows.
        if (widgetId != -1) {
            HomeActivity.updateWidgetFor(ctx, widgetId);
        }
    }
}
