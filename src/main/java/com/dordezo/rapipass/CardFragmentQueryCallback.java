/*
 * Handles the reply to a card balance lookup made from CardFragment. On success it builds a
 * Tarjetas from the name given at construction, the id in the fragment's txtIdTarjeta field and
 * the balance taken from the reply, then passes it to CardFragment.addNewCard; a negative reply
 * shows the no-such-card message instead. The type field picks how the reply is read: 1 and 2 each
 * have a branch, and any other value does nothing. Each error callback first dismisses the shared
 * progress dialog, then shows its own message.
 */
package com.dordezo.rapipass;

import com.dordezo.commons.DialogUtils;
import com.dordezo.commons.ResponseCallback;
import com.dordezo.models.Tarjetas;

/**
 * Response callback for card balance queries in CardFragment.
 * Processes: success (parse balance and add the card), failure, timeout, auth error.
 */
public final class CardFragmentQueryCallback implements ResponseCallback {

    public final CardFragment fragment;
    /**
     * Card kind. It is also saved on the new card through setTipo, so the stored record keeps the
     * kind it was parsed as.
     */
    public final int type;
    public final String name;

    public CardFragmentQueryCallback(CardFragment fragment, int type, String name) {
        this.fragment = fragment;
        this.type = type;
        this.name = name;
    }

    @Override
    public void onSuccess(y1.c jsonResponse) {
        try {
            if (type == 1) {
                if ("1".equals(jsonResponse.a("status").toString())) {
                    // Removes every "B/" from the amount text, so "B/12.50" becomes "12.50"; type
                    // 2 cards instead pass the value through DialogUtils.formatAmount.
                    String saldo = jsonResponse.a("amount").toString().replace("B/", "");
                    Tarjetas objTarjetas = new Tarjetas();
                    objTarjetas.setNombre(name);
                    // The id is read from the input field when the reply arrives, not when the
                    // request was sent, so editing the field in between changes the saved id.
                    objTarjetas.setIdTarjeta(fragment.txtIdTarjeta.getText().toString());
                    objTarjetas.setTipo(type);
                    objTarjetas.setSaldo(saldo);
                    // New cards always start with this fixed state text.
                    objTarjetas.setEstado("Contrato Activo");

                    // Save card data
                    CardFragment.addNewCard(fragment, objTarjetas);
                } else {
                    CardFragment.showMessage(fragment, fragment.getString(StringIds.message_noexist_card));
                }
            } else if (type == 2) {
                if (jsonResponse.b("isSuccessful")) {
                    Tarjetas objTarjetas = new Tarjetas();
                    objTarjetas.setNombre(name);
                    objTarjetas.setIdTarjeta(fragment.txtIdTarjeta.getText().toString());
                    objTarjetas.setTipo(type);
                    y1.a_2 data = jsonResponse.e("data");
                    if (data.a.size() == 0) {
                        CardFragment.showMessage(fragment, fragment.getString(StringIds.message_noexist_card));
                    }
                    String saldo = data.c(0).a("valor").toString();
                    objTarjetas.setSaldo(DialogUtils.formatAmount(saldo));
                    objTarjetas.setEstado("Contrato Activo");

                    // Save card data
                    CardFragment.addNewCard(fragment, objTarjetas);
                } else {
                    CardFragment.showMessage(fragment, fragment.getString(StringIds.message_noexist_card));
                }
            }
        } catch (y1.b_2 e) {
            CardFragment.showMessage(fragment, fragment.getString(StringIds.message_failure));
        }
    }

    @Override
    public void onFailure() {
        DialogUtils.dismissProgress();
        CardFragment.showMessage(fragment, fragment.getString(StringIds.message_failure));
    }

    @Override
    public void onRequestFailure() {
        DialogUtils.dismissProgress();
        CardFragment.showMessage(fragment, fragment.getString(StringIds.message_failure));
    }

    @Override
    public void onTimeOut() {
        DialogUtils.dismissProgress();
        CardFragment.showMessage(fragment, fragment.getString(StringIds.message_time_out));
    }

    @Override
    public void unAuthorized() {
        DialogUtils.dismissProgress();
        CardFragment.showMessage(fragment, fragment.getString(StringIds.message_unauthorized));
    }

    @Override
    public void onServerError() {
        DialogUtils.dismissProgress();
        CardFragment.showMessage(fragment, fragment.getString(StringIds.message_server_error));
    }
}
