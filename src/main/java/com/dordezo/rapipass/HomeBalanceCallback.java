/*
 * Handles the reply to one card's balance refresh in HomeActivity, for the card at the position
 * given at construction. The card's type in ctx.items picks how the reply is read. On success the
 * card gets the new balance and the current time, and HomeActivity.updateCardFor is called for
 * that position. A negative reply, a parse exception and each error callback dismiss the progress
 * dialog and show a matching message; the success path does not dismiss it here.
 */
package com.dordezo.rapipass;

import com.dordezo.commons.DialogUtils;
import com.dordezo.commons.ResponseCallback;

import java.util.Date;

/**
 * Response callback for card balance queries in HomeActivity.
 * Handles: success (update balance), failure, timeout, auth error.
 */
public final class HomeBalanceCallback implements ResponseCallback {

    public final HomeActivity activity;
    /**
     * Index into HomeActivity.items, read again on each access; if the list changes before the
     * reply arrives, a different card may be updated.
     */
    public final int position;

    public HomeBalanceCallback(HomeActivity activity, int position) {
        this.activity = activity;
        this.position = position;
    }

    @Override
    public void onSuccess(y1.c jsonResponse) {
        int pos = position;
        HomeActivity ctx = activity;

        try {
            // Types other than 1 and 2 fall through both branches, so the reply is ignored and no
            // message is shown.
            if (ctx.items.get(pos).getTipo() == 1) {
                if ("1".equals(jsonResponse.a("status").toString())) {
                    // Removes every "B/" from the amount text, so "B/3.75" is stored as "3.75".
                    String saldo = jsonResponse.a("amount").toString().replace("B/", "");
                    ctx.items.get(pos).setSaldo(saldo);
                    // The refresh time is taken from the device clock when the reply is handled,
                    // not when the request was sent.
                    ctx.items.get(pos).setFecha(new Date());
                    HomeActivity.updateCardFor(ctx, pos);
                } else {
                    DialogUtils.dismissProgress();
                    HomeActivity.showMessageFor(ctx, ctx.getString(StringIds.message_noexist_card));
                }
            } else if (ctx.items.get(pos).getTipo() == 2) {
                if (jsonResponse.b("isSuccessful")) {
                    y1.a_2 data = jsonResponse.e("data");
                    if (data.a.size() == 0) {
                        HomeActivity.showMessageFor(ctx, ctx.getString(StringIds.message_noexist_card));
                    }
                    String saldo = data.c(0).a("valor").toString();
                    // Type 2 balances are passed through DialogUtils.formatAmount instead of
                    // having text stripped.
                    ctx.items.get(pos).setSaldo(DialogUtils.formatAmount(saldo));
                    ctx.items.get(pos).setFecha(new Date());
                    HomeActivity.updateCardFor(ctx, pos);
                } else {
                    DialogUtils.dismissProgress();
                    HomeActivity.showMessageFor(ctx, ctx.getString(StringIds.message_noexist_card));
                }
            }
        } catch (y1.b_2 e) {
            DialogUtils.dismissProgress();
            HomeActivity.showMessageFor(ctx, ctx.getString(StringIds.message_failure));
        }
    }

    @Override
    public void onFailure() {
        DialogUtils.dismissProgress();
        HomeActivity ctx = activity;
        HomeActivity.showMessageFor(ctx, ctx.getString(StringIds.message_failure));
    }

    @Override
    public void onTimeOut() {
        DialogUtils.dismissProgress();
        HomeActivity ctx = activity;
        HomeActivity.showMessageFor(ctx, ctx.getString(StringIds.message_time_out));
    }

    @Override
    public void unAuthorized() {
        DialogUtils.dismissProgress();
        HomeActivity ctx = activity;
        HomeActivity.showMessageFor(ctx, ctx.getString(StringIds.message_unauthorized));
    }

    @Override
    public void onServerError() {
        DialogUtils.dismissProgress();
        HomeActivity ctx = activity;
        HomeActivity.showMessageFor(ctx, ctx.getString(StringIds.message_server_error));
    }

    @Override
    public void onRequestFailure() {
        DialogUtils.dismissProgress();
        HomeActivity ctx = activity;
        HomeActivity.showMessageFor(ctx, ctx.getString(StringIds.message_failure));
    }
}
