/*
 * Draws and refreshes home-screen widgets that show the balance of a stored card, and picks one of
 * four layouts from the widget's minimum width. Each widget id maps to a Widgets row, which names
 * the Tarjetas card to show. onUpdate and a refresh broadcast go through updateWidget, which sends
 * an API request. Its callback saves any new balance, updates the card and redraws through
 * refreshWidgetsViews. The static context must be set before any drawing, because every layout and
 * pending intent reads it, and the stored "ads_removed" preference decides whether a tap refreshes
 * the balance or opens HomeActivity.
 */
package com.dordezo.widget;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.content.ContextCompat;

import app.appset.ApiCallTask;

import com.dordezo.commons.DialogUtils;
import com.dordezo.commons.ResponseCallback;
import com.dordezo.commons.ApiRequest;
import com.dordezo.models.Tarjetas;
import com.dordezo.models.Widgets;
import com.dordezo.rapipass.HomeActivity;
import com.dordezo.rapipass.Color;
import com.dordezo.rapipass.Drawable;
import com.dordezo.rapipass.Id;
import com.dordezo.rapipass.Layout;

import app.database.DatabaseHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

@SuppressLint("NewApi")
public class AppWidgetCard extends AppWidgetProvider {

    /**
     * Method name that RemoteViews.setInt calls on the view, with a drawable resource id as its
     * int argument, to swap the card's background by card type.
     */
    private static final String TAG_BACKGROUND = "setBackgroundResource";
    /**
     * Placeholder balance drawn while a refresh is in flight, when isGet is true.
     */
    private static final String TAG_POINT = "···";
    /**
     * Custom action shared by the broadcast built in getPendingIntentWidget and the check in
     * onReceive; the two must match, or taps are ignored.
     */
    private static final String TAG_ID_INTENT =
            "com.dordezo.widget.ACTUALIZAR_WIDGET";
    /**
     * Shared by all static drawing code, including callbacks that run after the lifecycle method
     * that set it has returned.
     */
    private static Context contexto;

    /**
     * Builds the response handler for one card and widget id. Every outcome ends in
     * refreshWidgetsViews with isGet false, so the "···" placeholder drawn before the request is
     * always replaced, either by the new balance or by the stored one.
     */
    public static ResponseCallback callback(final Tarjetas tarjeta, final AppWidgetManager appWidgetManager, final int newAppWidgetId) {
        return new ResponseCallback() {
            @Override
            public void onSuccess(final y1.c response) {
                try {
                    Log.i("INFO", "Consulta exitosa");
                    // Only card type 1 with status "1" reads "amount". Type 1 with any other
                    // status falls through to the "isSuccessful" check, like the other card types.
                    if (tarjeta.getTipo() == 1 && "1".equals(response.get("status").toString())) {
                        // Removes the currency prefix, e.g. "B/12.50" becomes "12.50". The balance
                        // is saved with the current time before the in-memory card is changed, so
                        // the database and the widget show the same values.
                        String saldo = response.get("amount").toString().replace("B/", "");
                        android.support.v4.media.c.instance.updateSaldo(tarjeta.getIdTarjeta(), tarjeta.getTipo(), saldo, new Date());
                        tarjeta.setSaldo(saldo);
                        tarjeta.setFecha(new Date());
                        refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, false);
                    } else if (response.getBoolean("isSuccessful")) {
                        // Takes "valor" from the first element of "data". An empty array throws
                        // and lands in the catch below, which redraws the stored balance.
                        String saldo = response.getArray("data").getObject(0).get("valor").toString();
                        saldo = DialogUtils.formatAmount(saldo);
                        android.support.v4.media.c.instance.updateSaldo(tarjeta.getIdTarjeta(), tarjeta.getTipo(), saldo, new Date());
                        tarjeta.setSaldo(saldo);
                        tarjeta.setFecha(new Date());
                        refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, false);
                    } else {
                        // An unsuccessful response leaves the stored balance and date unchanged.
                        refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, false);
                    }
                } catch (Exception e) {
                    // Any parsing error or missing field ends here, and the widget is drawn again
                    // from the stored card.
                    Log.i("FAIL", "Error al parsear JSON");
                    refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, false);
                }

            }

            @Override
            public void onFailure() {
                // This and the other failure callbacks draw the stored card again, in place of
                // the "···" placeholder.
                Log.i("INFO", "Fallo en consulta");
                refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, false);
            }

            @Override
            public void onServerError() {
                Log.i("INFO", "Fallo en servidor");
                refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, false);
            }

            @Override
            public void onRequestFailure() {
                Log.i("INFO", "Respuesta no obtenida");
                refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, false);
            }

            @Override
            public void onTimeOut() {
                Log.i("INFO", "Tiempo de espera agotado");
                refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, false);
            }

            @Override
            public void unAuthorized() {
                refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, false);
            }
        };
    }

    public static Context getContexto() {
        return contexto;
    }

    /**
     * Builds the tap action for one widget. The widget id is used as the request code, so that
     * FLAG_UPDATE_CURRENT replaces the extras of this widget's own intent and not those of another
     * widget.
     */
    private static PendingIntent getPendingIntentWidget(int appWidgetId) {
        int flags;
        // From API 31 a PendingIntent must declare its mutability, so IMMUTABLE is added only
        // there.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) {
            // API 31+: Combinar IMMUTABLE con UPDATE_CURRENT
            flags = PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT;
        } else {
            // Versiones anteriores: solo UPDATE_CURRENT (sin IMMUTABLE)
            flags = PendingIntent.FLAG_UPDATE_CURRENT;
        }

        // Verificar si el usuario tiene eliminados los anuncios
        android.content.SharedPreferences prefs = getContexto().getSharedPreferences("config",
            Context.MODE_PRIVATE);
        boolean adsRemoved = prefs.getBoolean("ads_removed", false);

        // This flag is read each time the views are built, so a change takes effect only when the
        // widget is next redrawn.
        if (adsRemoved) {
            // Usuario premium: actualizar saldo directamente (broadcast)
            Intent intent = new Intent(getContexto(), AppWidgetCard.class);
            intent.setAction(TAG_ID_INTENT);
            intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId);
            android.util.Log.d("AppWidgetCard", "✅ Widget configurado para actualización directa (usuario premium)");
            // Broadcast back to this provider, where onReceive checks the action and the flag
            // again.
            return PendingIntent.getBroadcast(getContexto(), appWidgetId, intent, flags);
        } else {
            // ⭐ Usuario gratuito: abrir la app (HomeActivity)
            Intent intent = new Intent(getContexto(), HomeActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // No EXTRA_APPWIDGET_ID here: HomeActivity reads that extra as configure mode.
            intent.putExtra("FROM_WIDGET", true);

            // ⭐ Obtener el ID de la tarjeta asociada al widget
            android.support.v4.media.c.init(getContexto());
            // If no Widgets row exists for this id, the intent opens the app without
            // "WIDGET_CARD_ID".
            Widgets widget = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getWidgetDao().queryForId(appWidgetId);
            if (widget != null) {
                intent.putExtra("WIDGET_CARD_ID", widget.getIdTarjeta());
            }

            android.util.Log.d("AppWidgetCard", "ℹ️ Widget configurado para abrir app (usuario gratuito)");
            return PendingIntent.getActivity(getContexto(), appWidgetId, intent, flags);
        }
    }

    /**
     * Builds the layout that fits the widget's current width and pushes it. With isGet true the
     * balance shows "···" (and style 4 shows no time); otherwise the card's stored balance is
     * shown.
     */
    public static void refreshWidgetsViews(Tarjetas tarjeta, int newAppWidgetId, AppWidgetManager appWidgetManager, boolean isGet) {
        RemoteViews views;

        Bundle bundle = appWidgetManager.getAppWidgetOptions(newAppWidgetId);

        // Obtener dimensiones mínimas del widget
        int minWidth = bundle.getInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH);

        // If the host has not set a minimum width, Bundle.getInt gives 0, which maps to 1 cell and
        // the mini layout. For example, a width of 180 gives 2 cells and 251 gives 4, which uses
        // the default branch.
        int cells = getCellsForSize(minWidth);
        switch (cells) {
            case 1:
                views = widgetStyle1(tarjeta, newAppWidgetId, isGet);
                break;
            case 2:
                views = widgetStyle2(tarjeta, newAppWidgetId, isGet);
                break;
            case 3:
                views = widgetStyle3(tarjeta, newAppWidgetId, isGet);
                break;
            default:
                views = widgetStyle4(tarjeta, newAppWidgetId, isGet);
                break;
        }


        // Instruct the widget manager to update the widget
        appWidgetManager.updateAppWidget(newAppWidgetId, views);
    }

    public static void setContexto(Context contexto) {
        AppWidgetCard.contexto = contexto;
    }

    /**
     * Tints the refresh icon by balance age: orange with no date or at 24 hours or more, grey
     * otherwise.
     */
    private static void updateRefreshIcon(RemoteViews views, Tarjetas tarjeta){
        views.setImageViewResource(Id.btnRefreshCard, Drawable.ic_refresh_black_24dp);
        long timeInHours = 0L;
        if (tarjeta.getFecha() == null) {
            views.setInt(Id.btnRefreshCard, "setColorFilter", ContextCompat.getColor(getContexto(), Color.colorOrangePrincipal));
            android.util.Log.d("AppWidgetCard", "⚠️ Widget sin fecha - Ícono naranja");
        } else {
            // Integer division truncates, so 23h59m counts as 23 and stays grey. A date in the
            // future gives a negative value, which is also grey.
            timeInHours = (System.currentTimeMillis() - (tarjeta.getFecha().getTime())) / (1000 * 60 * 60);
            if (timeInHours >= 24) {
                views.setInt(Id.btnRefreshCard, "setColorFilter", ContextCompat.getColor(getContexto(), Color.colorOrangePrincipal));
                android.util.Log.d("AppWidgetCard", "⚠️ Saldo antiguo (" + timeInHours + "h) - Ícono naranja");
            } else {
                views.setInt(Id.btnRefreshCard, "setColorFilter", ContextCompat.getColor(getContexto(), android.R.color.darker_gray));
                android.util.Log.d("AppWidgetCard", "✅ Saldo reciente (" + timeInHours + "h) - Ícono gris");
            }
        }
    }

    /**
     * Sets the shared context, finds the card linked to this widget and starts a balance request.
     * It does not draw a placeholder itself; the view changes only when the callback runs.
     */
    public static void updateWidget(Context context, AppWidgetManager appWidgetManager,
                                    int appWidgetId) {
        setContexto(context);
        android.support.v4.media.c.init(getContexto());
        Widgets widgetItem = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getWidgetDao().queryForId(appWidgetId);
        // A widget with no saved link is skipped silently, so nothing is requested or drawn for
        // it.
        if (widgetItem != null) {
            Tarjetas tarjeta = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getCardDao().queryForId(widgetItem.getIdTarjeta());
            ApiRequest request = new ApiRequest();
            request.responseCallback = callback(tarjeta, appWidgetManager, appWidgetId);
            HashMap<String, Object> request_data = new HashMap<>();
            // Request body: fixed "id" of "0", plus the card's id and type.
            request_data.put("id", "0");
            request_data.put("tarjeta", tarjeta.getIdTarjeta());
            request_data.put("tipo", tarjeta.getTipo());
            // The task runs on the request's executor, and the callback set above receives its
            // result.
            request.executor.execute(new ApiCallTask(request, request_data, 5, false));
        }
    }

    /*STYLES TYPE WIDGETS*/
    private static RemoteViews widgetStyle1(Tarjetas tarjeta, int newAppWidgetId, boolean isGet) {
        // Mini layout for 1 cell: name, balance and type color only, with no date or refresh tint.
        // Here the balance text carries the type color.
        RemoteViews views = new RemoteViews(getContexto().getPackageName(), Layout.app_widget_card_mini);
        // With isGet false a null stored balance is passed through as is.
        String saldo = isGet ? TAG_POINT : tarjeta.getSaldo();
        views.setTextViewText(Id.txtTitle, tarjeta.getNombre());
        views.setTextViewText(Id.txtSaldo, saldo);
        if (tarjeta.getTipo() == 1) {
            views.setTextColor(Id.txtSaldo, ContextCompat.getColor(getContexto(), Color.colorOrangePrincipal));
            views.setInt(Id.viewType, TAG_BACKGROUND, Drawable.metro_color_card_mini);
        } else {
            views.setTextColor(Id.txtSaldo, ContextCompat.getColor(getContexto(), Color.colorBluePrincipal));
            views.setInt(Id.viewType, TAG_BACKGROUND, Drawable.panapass_color_card_mini);
        }
        // One pending intent serves both the whole card and the refresh button, so both react to a
        // tap in the same way.
        PendingIntent pendingIntentWithUpdateCurrent = getPendingIntentWidget(newAppWidgetId);
        views.setOnClickPendingIntent(Id.refresh, pendingIntentWithUpdateCurrent);
        views.setOnClickPendingIntent(Id.btnRefreshCard, pendingIntentWithUpdateCurrent);
        return views;
    }

    private static RemoteViews widgetStyle2(Tarjetas tarjeta, int newAppWidgetId, boolean isGet) {
        // Half layout for 2 cells. Unlike the mini layout it colors the title and adds the card id
        // as a subtitle.
        RemoteViews views = new RemoteViews(getContexto().getPackageName(), Layout.app_widget_card_half);
        String saldo = isGet ? TAG_POINT : tarjeta.getSaldo();
        views.setTextViewText(Id.txtTitle, tarjeta.getNombre());
        views.setTextViewText(Id.txtSaldo, saldo);
        if (tarjeta.getTipo() == 1) {
            views.setInt(Id.viewType, TAG_BACKGROUND, Drawable.metro_color_card);
            views.setTextColor(Id.txtTitle, ContextCompat.getColor(getContexto(), Color.colorOrangePrincipal));
        } else {
            views.setInt(Id.viewType, TAG_BACKGROUND, Drawable.panapass_color_card);
            views.setTextColor(Id.txtTitle, ContextCompat.getColor(getContexto(), Color.colorBluePrincipal));
        }
        views.setTextViewText(Id.txtSubtitle, tarjeta.getIdTarjeta());
        PendingIntent pendingIntentWithUpdateCurrent = getPendingIntentWidget(newAppWidgetId);
        views.setOnClickPendingIntent(Id.refresh, pendingIntentWithUpdateCurrent);
        views.setOnClickPendingIntent(Id.btnRefreshCard, pendingIntentWithUpdateCurrent);
        return views;
    }

    private static RemoteViews widgetStyle3(Tarjetas tarjeta, int newAppWidgetId, boolean isGet) {
        // 3-cell layout: it shares the full layout with style 4, but the time is always cleared,
        // while the icon tint still shows the balance age.
        RemoteViews views = new RemoteViews(getContexto().getPackageName(), Layout.app_widget_card);
        String saldo = isGet ? TAG_POINT : tarjeta.getSaldo();
        views.setTextViewText(Id.txtNombre, tarjeta.getNombre());
        views.setTextViewText(Id.txtSaldo, saldo);
        if (tarjeta.getTipo() == 1) {
            views.setInt(Id.viewType, TAG_BACKGROUND, Drawable.metro_color_card);
            views.setTextColor(Id.txtNombre, ContextCompat.getColor(getContexto(), Color.colorOrangePrincipal));
        } else {
            views.setInt(Id.viewType, TAG_BACKGROUND, Drawable.panapass_color_card);
            views.setTextColor(Id.txtNombre, ContextCompat.getColor(getContexto(), Color.colorBluePrincipal));
        }
        views.setTextViewText(Id.txtIdTarjeta, tarjeta.getIdTarjeta());
        views.setTextViewText(Id.txtHora, "");
        updateRefreshIcon(views, tarjeta);
        PendingIntent pendingIntentWithUpdateCurrent = getPendingIntentWidget(newAppWidgetId);
        views.setOnClickPendingIntent(Id.refresh, pendingIntentWithUpdateCurrent);
        views.setOnClickPendingIntent(Id.btnRefreshCard, pendingIntentWithUpdateCurrent);
        return views;
    }

    private static RemoteViews widgetStyle4(Tarjetas tarjeta, int newAppWidgetId, boolean isGet) {
        RemoteViews views = new RemoteViews(getContexto().getPackageName(), Layout.app_widget_card);
        String saldo;
        String hora;
        // Formats the last update time in 12-hour form and upper case, e.g. "03:07:09 PM"; the
        // am/pm marker follows the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("hh:mm:ss a", Locale.getDefault());
        if (isGet) {
            saldo = TAG_POINT;
            hora = "";
        } else {
            saldo = tarjeta.getSaldo();
            // Sin fecha registrada no hay hora que mostrar
            hora = tarjeta.getFecha() != null
                    ? dateFormat.format(tarjeta.getFecha().getTime()).toUpperCase()
                    : "";
        }
        views.setTextViewText(Id.txtSaldo, saldo);
        views.setTextViewText(Id.txtNombre, tarjeta.getNombre());
        if (tarjeta.getTipo() == 1) {
            views.setInt(Id.viewType, TAG_BACKGROUND, Drawable.metro_color_card);
            views.setTextColor(Id.txtNombre, ContextCompat.getColor(getContexto(), Color.colorOrangePrincipal));
        } else {
            views.setInt(Id.viewType, TAG_BACKGROUND, Drawable.panapass_color_card);
            views.setTextColor(Id.txtNombre, ContextCompat.getColor(getContexto(), Color.colorBluePrincipal));
        }
        views.setTextViewText(Id.txtIdTarjeta, tarjeta.getIdTarjeta());
        views.setTextViewText(Id.txtHora, hora);
        updateRefreshIcon(views, tarjeta);
        PendingIntent pendingIntentWithUpdateCurrent = getPendingIntentWidget(newAppWidgetId);
        views.setOnClickPendingIntent(Id.refresh, pendingIntentWithUpdateCurrent);
        views.setOnClickPendingIntent(Id.btnRefreshCard, pendingIntentWithUpdateCurrent);
        return views;
    }

    /*WIDGET LIFE CYCLE*/
    @Override
    public void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager,
                                          int appWidgetId, Bundle newOptions) {
        // Invalid ids are skipped, but super is still called for every id.
        if (appWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            setContexto(context);
            android.support.v4.media.c.init(getContexto());
            Widgets widgetItem = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getWidgetDao().queryForId(appWidgetId);
            // The host may send the size before HomeActivity has linked a card; nothing is drawn then.
            if (widgetItem != null) {
                Tarjetas tarjeta = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getCardDao().queryForId(widgetItem.getIdTarjeta());
                refreshWidgetsViews(tarjeta, appWidgetId, appWidgetManager, false);
            }
        }
        super.onAppWidgetOptionsChanged(context, appWidgetManager, appWidgetId, newOptions);
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        // Removes each link row, so later lookups for these ids return null and draw nothing.
        for (int id : appWidgetIds) {
            android.support.v4.media.c.init(context);
            ((DatabaseHelper) android.support.v4.media.c.instance.payload).getWidgetDao().deleteById(id);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        // super.onReceive first routes the standard widget actions to onUpdate, onDeleted and
        // onAppWidgetOptionsChanged; only the custom action is handled below.
        if (TAG_ID_INTENT.equals(intent.getAction())) {
            // Verificar si el usuario tiene eliminados los anuncios
            android.content.SharedPreferences prefs = context.getSharedPreferences("config", Context.MODE_PRIVATE);
            boolean adsRemoved = prefs.getBoolean("ads_removed", false);

            // A broadcast intent built while the flag was set can still fire after the flag is
            // cleared; this check drops such taps.
            if (!adsRemoved) {
                // Usuario gratuito: no puede usar esta funcionalidad
                android.util.Log.d("AppWidgetCard", "⚠️ Funcionalidad premium - Usuario debe eliminar anuncios");
                return;
            }

            // Usuario premium: puede actualizar saldo haciendo clic en el widget
            int newAppWidgetId = intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID,
                    AppWidgetManager.INVALID_APPWIDGET_ID);

            AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);

            if (newAppWidgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                setContexto(context);
                android.support.v4.media.c.init(getContexto());
                Widgets widgetItem = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getWidgetDao().queryForId(newAppWidgetId);
                if (widgetItem != null) {
                    Tarjetas tarjeta = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getCardDao().queryForId(widgetItem.getIdTarjeta());
                    if (tarjeta != null) {
                        android.util.Log.d("AppWidgetCard", "✅ Usuario premium - Actualizando saldo del widget");
                        // The placeholder is drawn first, then the request starts; its callback
                        // replaces the placeholder with the result.
                        refreshWidgetsViews(tarjeta, newAppWidgetId, appWidgetManager, true);
                        AppWidgetCard.updateWidget(context, appWidgetManager, newAppWidgetId);
                    }
                }
            }
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each id is refreshed on its own; ids without a stored link do nothing.
        for (int appWidgetId : appWidgetIds) {
            updateWidget(context, appWidgetManager, appWidgetId);
        }
    }

    /*GET NUMBER CELLS BY SIZE*/
    private static int getCellsForSize(int size) {
        // Returns the largest cell count whose size limit, 70 × cells + 40, is still below the
        // size, plus one. Sizes up to 110 give 1 cell, 111 to 180 give 2, 181 to 250 give 3, and
        // above 250 give 4 or more.
        int n = 2;
        while (70 * n - 30 < size) {
            ++n;
        }
        return n - 1;
    }

}
