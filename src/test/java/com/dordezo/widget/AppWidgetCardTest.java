/*
 * Tests AppWidgetCard and HomeActivity's widget-configure mode in Robolectric, with a local
 * BalanceServer answering three cards. ShadowAppWidgetManager creates or binds widget ids, and
 * link writes the Widgets row through the widget DAO of c.instance.payload. text reads what a
 * widget last drew from the view the shadow builds from its RemoteViews. setUp clears static state
 * and starts a fresh server for each test, and drawn balances are awaited with waitUntil because
 * the answers arrive from other threads.
 */
package com.dordezo.widget;

import static com.dordezo.rapipass.MainLooper.idle;
import static com.dordezo.rapipass.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.commons.DialogUtils;
import com.dordezo.models.Tarjetas;
import com.dordezo.models.Widgets;
import com.dordezo.rapipass.HomeActivity;
import com.dordezo.rapipass.Id;
import com.dordezo.rapipass.Layout;
import com.dordezo.rapipass.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowToast;

import java.util.Date;
import java.util.Map;

import android.support.v4.media.c;
import app.appset.ApiCallTask;
import app.database.DatabaseHelper;
import balanceserver.BalanceServer;

/** The home-screen widget, against the balance server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppWidgetCardTest {
    private BalanceServer server;
    private Application app;
    private AppWidgetManager manager;
    /**
     * The shadow of manager, used to create and bind widget ids and to read each widget's drawn
     * view.
     */
    private ShadowAppWidgetManager widgets;

    @Before
    public void setUp() throws Exception {
        c.instance = null; // the shared database manager still holds the previous test's database
        // Cleared for the same reason, because it is a static field.
        DialogUtils.progressDialog = null;
        // The third key, 1.10000002, is a second type-1 card answered with 3.75, used as the Bus
        // card.
        server = new BalanceServer(Map.of("1.10000001", "12.50", "2.20000001", "25.00", "1.10000002", "3.75"));
        System.setProperty(ApiCallTask.SERVER_PROPERTY, server.start(0));
        app = RuntimeEnvironment.getApplication();
        manager = AppWidgetManager.getInstance(app);
        widgets = shadowOf(manager);
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void configureModeLinksTheTappedCardOnceAndDrawsTheWidget() {
        Tarjetas card = save(1, "10000001", "Metro");
        // createWidget hands out the id a host would assign, with the widget's layout attached.
        int first = widgets.createWidget(AppWidgetCard.class, Layout.app_widget_card);
        // The host sends the size before the card is chosen: nothing to draw yet.
        manager.updateAppWidgetOptions(first, width(300));

        // In configure mode the add button is hidden and a snackbar tutorial appears. Clicking its
        // action accepts the tutorial, which the second configure confirms by showing none.
        HomeActivity home = configure(first);
        assertEquals(View.GONE, home.findViewById(R.id.fab_main).getVisibility());
        TextView tutorial = home.findViewById(com.google.android.material.R.id.snackbar_text);
        assertEquals(home.getString(R.string.widget_tutorial), tutorial.getText().toString());
        home.findViewById(com.google.android.material.R.id.snackbar_action).performClick();
        // Tapping the only row links it to this widget, sets RESULT_OK with the widget id, and
        // finishes the activity.
        row(home).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(home).getResultCode());
        assertEquals(first, shadowOf(home).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(home.isFinishing());
        assertEquals(first, c.instance.getWidgetId(card.getId()));
        // The widget is drawn only once the server answers, so its balance is awaited.
        waitUntil(() -> "12.50".equals(text(first, Id.txtSaldo)));
        assertEquals("Metro", text(first, Id.txtNombre));

        // A second widget: the tutorial was accepted, and the card is already shown elsewhere.
        int second = widgets.createWidget(AppWidgetCard.class, Layout.app_widget_card);
        HomeActivity again = configure(second);
        assertNull(again.findViewById(com.google.android.material.R.id.snackbar_text));
        // The card is already linked, so the tap only shows the widget_exist toast. The activity
        // stays open and the result stays canceled.
        row(again).performClick();
        assertEquals(again.getString(R.string.widget_exist), ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(again).getResultCode());
    }

    @Test
    public void updatesDrawTheBalanceInTheLayoutForTheWidthAndDeletingUnlinks() {
        // Minimum widths of 100, 150 and 300 dp select three layouts. At 100 there is no subtitle,
        // at 150 a subtitle but no time, and at 300 the card number and time.
        link(101, save(1, "10000001", "Metro"), 100);       // mini
        link(102, save(2, "20000001", "Panapass"), 150);    // half
        link(103, save(1, "10000002", "Bus"), 300);         // full
        // A single onUpdate covers all three ids, and each widget is drawn when its own answer
        // arrives.
        new AppWidgetCard().onUpdate(app, manager, new int[]{101, 102, 103});
        waitUntil(() -> "3.75".equals(text(103, Id.txtSaldo)) && "25.00".equals(text(102, Id.txtSaldo))
                && "12.50".equals(text(101, Id.txtSaldo)));

        assertEquals("Metro", text(101, Id.txtTitle));
        assertNull(widgets.getViewFor(101).findViewById(Id.txtSubtitle));
        assertEquals("20000001", text(102, Id.txtSubtitle));
        assertNull(widgets.getViewFor(102).findViewById(Id.txtHora));
        assertEquals("10000002", text(103, Id.txtIdTarjeta));
        assertFalse(text(103, Id.txtHora).isEmpty());
        // The card DAO key joins type and number with a dash, so type 2, number 20000001 is
        // "2-20000001". The answer was saved as well as drawn.
        assertEquals("25.00", ((DatabaseHelper) c.instance.payload).getCardDao().queryForId("2-20000001").getSaldo());

        // A resize redraws from the saved card in the new size's layout.
        manager.updateAppWidgetOptions(101, width(300));
        // There is no wait here: the redraw uses the saved 12.50 instead of a new query, and the
        // 300 dp layout now shows the number.
        new AppWidgetCard().onAppWidgetOptionsChanged(app, manager, 101, width(300));
        assertEquals("12.50", text(101, Id.txtSaldo));
        assertEquals("10000001", text(101, Id.txtIdTarjeta));

        Intent deleted = new Intent(AppWidgetManager.ACTION_APPWIDGET_DELETED)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 102);
        // The deleted broadcast removes widget 102's link row and leaves 101's link in place.
        new AppWidgetCard().onReceive(app, deleted);
        assertNull(((DatabaseHelper) c.instance.payload).getWidgetDao().queryForId(102));
        assertEquals(101, c.instance.getWidgetId("1-10000001"));
    }

    @Test
    public void aTapOpensTheAppOnThatCardOrRefreshesInPlaceWithoutAds() {
        Tarjetas card = save(1, "10000001", "Metro");
        link(201, card, 300);
        // The application is handed to setContexto before the static refreshWidgetsViews draws the
        // card as saved, with 1.00.
        AppWidgetCard.setContexto(app);
        AppWidgetCard.refreshWidgetsViews(card, 201, manager, false);
        assertEquals("1.00", text(201, Id.txtSaldo));

        // With ads not removed, tapping refresh starts HomeActivity with FROM_WIDGET and the card
        // id instead of querying in place.
        widgets.getViewFor(201).findViewById(Id.refresh).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), opened.getComponent().getClassName());
        assertTrue(opened.getBooleanExtra("FROM_WIDGET", false));
        assertEquals(card.getId(), opened.getStringExtra("WIDGET_CARD_ID"));
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, opened).setup().get();
        // The answer is saved, and pushed to the card's widget.
        waitUntil(() -> "12.50".equals(c.instance.getTarjetas().get(0).getSaldo()) && "12.50".equals(text(201, Id.txtSaldo)));
        // Unlike in configure mode, the add button stays visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.fab_main).getVisibility());

        // Without ads the tap's broadcast refreshes the widget in place.
        app.getSharedPreferences("config", 0).edit().putBoolean("ads_removed", true).commit();
        // The balance is set back to 1.00 and redrawn, so the in-place refresh has to change it
        // again.
        c.instance.updateSaldo("10000001", 1, "1.00", new Date());
        AppWidgetCard.refreshWidgetsViews(c.instance.getTarjetas().get(0), 201, manager, false);
        // The 300 ms server delay holds the answer back long enough for the placeholder to be seen
        // after one idle.
        server.delay(300);
        widgets.getViewFor(201).findViewById(Id.refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("···", text(201, Id.txtSaldo));
        waitUntil(() -> "12.50".equals(text(201, Id.txtSaldo)));
        // The in-place path started no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // A refresh that fails draws the stored balance again in place of the placeholder.
        server.answerWith(500);
        widgets.getViewFor(201).findViewById(Id.refresh).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("···", text(201, Id.txtSaldo));
        waitUntil(() -> "12.50".equals(text(201, Id.txtSaldo)));
    }

    /**
     * Seeds cards the same way as HomeActivityTest.save, using this test's application.
     */
    private Tarjetas save(int tipo, String number, String name) {
        Tarjetas card = new Tarjetas();
        card.setTipo(tipo);
        card.setIdTarjeta(number);
        card.setNombre(name);
        card.setSaldo("1.00");
        card.setFecha(new Date(0));
        c.init(app);
        c.instance.saveTarjeta(card);
        return card;
    }

    /** A placed widget of this width (dp), already linked to the card. */
    private void link(int widgetId, Tarjetas card, int minWidth) {
        // Registers the id for AppWidgetCard. The width option then selects the layout, and the
        // Widgets row ties the widget to the card.
        widgets.bindAppWidgetId(widgetId, new ComponentName(app, AppWidgetCard.class));
        manager.updateAppWidgetOptions(widgetId, width(minWidth));
        Widgets widget = new Widgets();
        widget.setIdWidget(widgetId);
        widget.setIdTarjeta(card.getId());
        ((DatabaseHelper) c.instance.payload).getWidgetDao().create(widget);
    }

    private static Bundle width(int minWidth) {
        Bundle options = new Bundle();
        // Only the minimum width is set, because the layout choice checked in these tests depends
        // on it.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, minWidth);
        return options;
    }

    /** As the widget host starts it for a new widget. */
    private static HomeActivity configure(int widgetId) {
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        // idle runs the work the activity posted during setup, including the snackbar, before the
        // test inspects the screen.
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
        idle();
        return home;
    }

    private static View row(HomeActivity home) {
        RecyclerView list = home.findViewById(R.id.rclHomeCard);
        // Always reads the first row, and each test that taps here has exactly one card saved.
        return list.findViewHolderForAdapterPosition(0).itemView;
    }

    private String text(int widgetId, int viewId) {
        View view = widgets.getViewFor(widgetId); // null until the widget is first drawn
        // A viewId that is missing from the drawn layout makes findViewById return null and this
        // line throw, so absence is checked with findViewById directly.
        return view == null ? null : ((TextView) view.findViewById(viewId)).getText().toString();
    }
}
