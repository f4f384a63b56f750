/*
 * Handles the balance alarm. It loads the last saved aviso and the cards switched on for it,
 * starts one ApiCallTask per card on the shared executor, and schedules the next alarm at once
 * without waiting for the answers. Each answer arrives as a ResponseCallback on the main thread.
 * It updates the card's stored balance, may post a notification, and counts down a shared counter.
 * goAsync keeps the broadcast open until that counter reaches zero.
 */
package com.dordezo.commons;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import app.appset.ApiCallTask;
import com.dordezo.models.Avisos;
import com.dordezo.models.Tarjetas;
import com.dordezo.rapipass.Drawable;
import com.dordezo.rapipass.HomeActivity;
import com.dordezo.rapipass.StringIds;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Runs when the balance alarm goes off (AlarmScheduler's PendingIntent, request code 100). Each
 * card switched on for the alarm (AVISO 1) is queried the way the widget does it; its new balance
 * is saved, and a notification is posted when it is below the aviso's limit. Then the next alarm
 * is scheduled.
 */
public class AlarmReceiver extends BroadcastReceiver {
    private static final String TAG = "AlarmReceiver";
    private static final String CHANNEL_ID = "alarma_saldo";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The application context is used because the callbacks and notifications run after
        // onReceive has returned.
        Context appContext = context.getApplicationContext();
        // init must come before instance is read, both here and in the callbacks.
        android.support.v4.media.c.init(appContext);
        Avisos aviso = android.support.v4.media.c.instance.getLastAviso();
        // Without an aviso nothing is queried and no next alarm is scheduled, so the alarm chain
        // stops here.
        if (aviso == null) {
            Log.w(TAG, "No hay aviso guardado");
            return;
        }

        List<Tarjetas> tarjetas = android.support.v4.media.c.instance.getTarjetasConAviso();
        // With no cards, goAsync is skipped and the broadcast ends when onReceive returns, after
        // the rescheduling below.
        if (!tarjetas.isEmpty()) {
            // The answers arrive after onReceive returns; goAsync keeps the receiver alive until
            // the last one (null when onReceive is called outside a broadcast).
            PendingResult pendingResult = goAsync();
            // Starts at the card count. Every callback method calls done once, so the last answer,
            // whatever its kind, finishes the broadcast. Example: 3 cards count 3, 2, 1, 0 and
            // finish on 0.
            AtomicInteger pending = new AtomicInteger(tarjetas.size());
            Runnable done = () -> {
                if (pending.decrementAndGet() == 0 && pendingResult != null) {
                    pendingResult.finish();
                }
            };
            // Parsed once and shared by every card's callback: "5,00" becomes 5.0.
            double limite = parseAmount(aviso.getLimite());
            for (Tarjetas tarjeta : tarjetas) {
                ApiRequest request = new ApiRequest();
                request.responseCallback = callback(appContext, tarjeta, limite, done);
                HashMap<String, Object> request_data = new HashMap<>();
                request_data.put("id", "0");
                request_data.put("tarjeta", tarjeta.getIdTarjeta());
                request_data.put("tipo", tarjeta.getTipo());
                // 5 seconds is allowed for connecting and again for each read.
                request.executor.execute(new ApiCallTask(request, request_data, 5, false));
            }
        }

        // Siguiente alarma
        new AlarmScheduler(appContext).scheduleAlarm(aviso);
    }

    public static ResponseCallback callback(final Context context, final Tarjetas tarjeta, final double limite, final Runnable done) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(y1.c response) {
                try {
                    // Read as HomeBalanceCallback does: type 1 "status" "1" and "amount" "B/x";
                    // type 2 "isSuccessful" and data[0].valor in cents.
                    String saldo = null;
                    if (tarjeta.getTipo() == 1 && "1".equals(response.a("status").toString())) {
                        // Example: "B/12.50" becomes "12.50".
                        saldo = response.a("amount").toString().replace("B/", "");
                    } else if (tarjeta.getTipo() == 2 && response.b("isSuccessful")) {
                        saldo = DialogUtils.formatAmount(response.e("data").c(0).a("valor").toString());
                    }
                    // A null saldo means the answer didn't match the card's type: a status other
                    // than "1", isSuccessful false, or a type other than 1 or 2.
                    if (saldo == null) {
                        Log.w(TAG, "Tarjeta no encontrada: " + tarjeta.getIdTarjeta());
                    } else {
                        android.support.v4.media.c.instance.updateSaldo(tarjeta.getIdTarjeta(), tarjeta.getTipo(), saldo, new Date());
                        // Example: with a limit of 5.0, saldo "4.20" gives 4.2 < 5.0, so a
                        // notification is posted. The new balance is saved first either way.
                        if (parseAmount(saldo) < limite) {
                            notifyLowBalance(context, tarjeta, saldo);
                        }
                    }
                } catch (y1.b_2 | RuntimeException e) {
                    Log.i("FAIL", "Error al parsear JSON");
                }
                // Runs after the catch too, so a malformed answer still counts down.
                done.run();
            }

            @Override
            public void onFailure() {
                Log.i("INFO", "Fallo en consulta");
                done.run();
            }

            @Override
            public void onRequestFailure() {
                Log.i("INFO", "Respuesta no obtenida");
                done.run();
            }

            @Override
            public void onTimeOut() {
                Log.i("INFO", "Tiempo de espera agotado");
                done.run();
            }

            @Override
            public void unAuthorized() {
                Log.i("INFO", "No autorizado");
                done.run();
            }

            @Override
            public void onServerError() {
                Log.i("INFO", "Fallo en servidor");
                done.run();
            }
        };
    }

    /**
     * One notification per card (its id keys it), opening the app when tapped.
     */
    private static void notifyLowBalance(Context context, Tarjetas tarjeta, String saldo) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Channels are needed from Android 8 on. Re-creating the same id on every notification
            // does not add a second channel.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(StringIds.title_alarm), NotificationManager.IMPORTANCE_DEFAULT));
        }
        // FLAG_IMMUTABLE is required for PendingIntents on Android 12 and later. Request code 0
        // with the same intent means every card's notification shares one PendingIntent.
        PendingIntent openApp = PendingIntent.getActivity(context, 0,
                new Intent(context, HomeActivity.class), PendingIntent.FLAG_IMMUTABLE);
        // Falls back to the card number when the card has no name.
        String nombre = tarjeta.getNombre() != null ? tarjeta.getNombre() : tarjeta.getIdTarjeta();
        // The same card always gets the same id, so a later low-balance alert replaces the earlier
        // one instead of stacking.
        manager.notify(tarjeta.getId().hashCode(), new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(Drawable.ic_logo)
                .setContentTitle(nombre)
                .setContentText(context.getString(StringIds.message_amount_only, saldo))
                .setContentIntent(openApp)
                .setAutoCancel(true)
                .build());
    }

    /**
     * Amounts are text: "12.50" from the server, or the aviso's limit, which AlarmActivity formats
     * in the device's locale ("5,00" in Spanish). NaN when unreadable, so nothing is below it.
     */
    private static double parseAmount(String amount) {
        try {
            // Example: " 5,00 " is trimmed and becomes 5.00. A null amount throws
            // NullPointerException, which is caught like bad text.
            return Double.parseDouble(amount.trim().replace(",", "."));
        } catch (NullPointerException | NumberFormatException e) {
            return Double.NaN;
        }
    }
}
