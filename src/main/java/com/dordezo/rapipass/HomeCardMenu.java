package com.dordezo.rapipass;

import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.dordezo.commons.CardAdapter;
import com.dordezo.commons.DialogClickListener;
import com.dordezo.commons.DialogUtils;
import com.dordezo.commons.DismissClickListener;
import com.dordezo.commons.RemoveClickListener;
import com.dordezo.models.Tarjetas;

/**
 * Card actions for HomeActivity's card rows: delete, rename and refresh.
 */
public final class HomeCardMenu implements CardAdapter.OnDeleteListener {

    public final HomeActivity activity;

    public HomeCardMenu(HomeActivity activity) {
        this.activity = activity;
    }

    /**
     * Shows dialog for deleting a card. If card has an active widget,
     * shows a different dialog asking to remove the widget first.
     */
    @Override
    public void showDeleteDialog(int position) {
        HomeActivity ctx = activity;
        // A card with a widget gets an Accept-only dialog that never deletes. Deletion is offered
        // only when the card has no widget.
        boolean hasWidget = android.support.v4.media.c.instance.hasWidget(ctx.items.get(position).getId());

        if (hasWidget) {
            // Card has an active widget — show info dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            AlertDialog dialog = builder.create();
            dialog.setTitle(ctx.getString(StringIds.title_delete_card));
            dialog.setMessage(ctx.getString(StringIds.message_remove_widget));
            dialog.setCancelable(true);
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    ctx.getString(StringIds.dialogbtnaccept),
                    new DialogActionListener(5));
            dialog.show();
        } else {
            // Show confirmation dialog
            AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
            AlertDialog dialog = builder.create();
            dialog.setTitle(ctx.getString(StringIds.title_delete_card));
            dialog.setMessage(ctx.getString(StringIds.message_delete_card));
            dialog.setCancelable(true);
            // This is a static field, and every confirmation dialog overwrites it with the current
            // activity. It keeps a reference to that activity until it is replaced or the
            // activity is destroyed.
            DialogUtils.removeListener = ctx;
            dialog.setButton(AlertDialog.BUTTON_POSITIVE,
                    ctx.getString(StringIds.dialogbtnaccept),
                    new RemoveClickListener(position));
            dialog.setButton(AlertDialog.BUTTON_NEGATIVE,
                    ctx.getString(StringIds.dialogbtncancel),
                    new DismissClickListener());
            dialog.show();
        }
    }

    /**
     * Shows dialog for editing a card's name.
     */
    @Override
    public void showEditDialog(int position) {
        HomeActivity ctx = activity;
        Tarjetas tarjetas = ctx.items.get(position);

        AlertDialog.Builder builder = new AlertDialog.Builder(ctx);
        builder.setTitle(ctx.getString(StringIds.title_edit_name_card));

        View view = LayoutInflater.from(ctx).inflate(R.layout.dialog_edit_card, null);
        EditText nameField = view.findViewById(R.id.edt_name);
        // Opaque gray tint. SRC_ATOP colours only where the background already draws, so its shape
        // is kept.
        nameField.getBackground().setColorFilter(android.graphics.Color.DKGRAY, PorterDuff.Mode.SRC_ATOP);
        nameField.setText(tarjetas.getNombre());
        nameField.requestFocus();
        // The runnable runs 100 ms later, after show() below has been called for this dialog.
        nameField.postDelayed(new androidx.browser.trusted.ShowKeyboardRunnable(4, ctx, nameField), 100);

        builder.setView(view);
        builder.setNegativeButton(ctx.getString(StringIds.dialogbtncancel),
                new DialogClickListener(this, 3));
        builder.setPositiveButton(ctx.getString(StringIds.dialogbtnupdate),
                new CardRenameDialogListener(this, nameField, tarjetas, position));
        builder.create().show();
    }

    /**
     * Hands the card to the widget when a widget id is set;
     * otherwise shows progress and queries the card's balance.
     */
    @Override
    public void refreshCard(int position) {
        HomeActivity ctx = activity;
        Tarjetas tarjetas = ctx.items.get(position);

        // A nonzero widget id turns the tap into widget selection. No progress is shown and no
        // query is sent.
        if (HomeActivity.getWidgetId(ctx) != 0) {
            HomeActivity.selectCardForWidget(ctx, tarjetas);
            return;
        }

        // Progress is shown before the request, so the callback's dismissProgress has a dialog to
        // close.
        DialogUtils.showProgress(ctx);
        HomeActivity.cardRequestFor(ctx, position);
    }
}
