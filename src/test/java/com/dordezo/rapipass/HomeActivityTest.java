/*
 * Drives HomeActivity in Robolectric against a local BalanceServer that answers two known cards.
 * It checks the empty state, adding, refreshing, starring, renaming and deleting cards, the back
 * button and the about dialog. Each test seeds cards with save, starts the screen with launch, and
 * reads rows back through list, row and title. Static state in c.instance and
 * DialogUtils.progressDialog is cleared around every test. The server's address goes into
 * ApiCallTask.SERVER_PROPERTY before any activity runs, and checks that depend on balance answers
 * poll with MainLooper.waitUntil.
 */
package com.dordezo.rapipass;

import static com.dordezo.rapipass.MainLooper.idle;
import static com.dordezo.rapipass.MainLooper.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dordezo.commons.DialogUtils;
import com.dordezo.models.Tarjetas;
import com.dordezo.models.Widgets;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Date;
import java.util.List;
import java.util.Map;

import android.support.v4.media.c;
import app.appset.ApiCallTask;
import app.database.DatabaseHelper;
import balanceserver.BalanceServer;

/** The home screen and the card screen, against the balance server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {
    /**
     * Created in startServer and stopped in stopServer, so each test gets its own server and its
     * own answers.
     */
    private BalanceServer server;

    @Before
    @After
    public void forgetTheSharedDatabase() {
        c.instance = null; // the shared database manager outlives each test's application
        // This is a static field too, so without the reset it would keep one test's value into the
        // next.
        DialogUtils.progressDialog = null;
    }

    @Before
    public void startServer() throws Exception {
        // Keys join the card type and the number with a dot, as StartApp parses them: "1.10000001"
        // is type 1 and number 10000001, answered with 12.50. The search for 999 below expects the
        // not-exist message.
        server = new BalanceServer(Map.of("1.10000001", "12.50", "2.20000001", "25.00"));
        // Set here because every test launches HomeActivity only after this method has run.
        System.setProperty(ApiCallTask.SERVER_PROPERTY, server.start(0));
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void startShowsTheEmptyStateOrTheCardsFavouritesFirst() throws Exception {
        // Where a device keeps the app's database: the start copies it, but only within private storage.
        Application app = RuntimeEnvironment.getApplication();
        // Three bytes are written at the device database path. The assertions then check that
        // launch copied exactly those 3 bytes into files/saldoYa.db and wrote nothing under
        // external files.
        File database = new File(Environment.getDataDirectory(), "data/" + app.getPackageName() + "/databases/rapiquery.db");
        database.getParentFile().mkdirs();
        Files.write(database.toPath(), new byte[] {1, 2, 3});
        HomeActivity empty = launch();
        assertFalse(new File(app.getExternalFilesDir(null), "saldoYa.db").exists());
        assertEquals(3, new File(app.getFilesDir(), "saldoYa.db").length());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.frm_background).getVisibility());
        assertEquals(View.VISIBLE, empty.findViewById(R.id.frm_background_tutorial).getVisibility());
        assertEquals(0, list(empty).getAdapter().getItemCount());

        // Panapass is saved with favorito 1 and Metro with 0. The expected order, Panapass then
        // Metro, therefore shows that favourites sort ahead of saving order.
        save(1, "10000001", "Metro", 0);
        save(2, "20000001", "Panapass", 1);
        HomeActivity home = launch();
        assertEquals(View.GONE, home.findViewById(R.id.frm_background).getVisibility());
        assertEquals("Panapass", title(home, 0));
        assertEquals("Metro", title(home, 1));
        // Users with cards and no alarm get the one-time feature dialog.
        AlertDialog feature = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(feature.isShowing());
        assertEquals(home.getString(R.string.feature_alarm_button),
                feature.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
    }

    @Test
    public void addingCardsAsksTheirNameSavesAndListsThem() {
        // Empty input is rejected with a toast at once. The number 999 goes to the server, so its
        // toast has to be awaited.
        HomeActivity home = launch();
        openCardScreen(home, R.id.fab_metro);
        search(home, "");
        assertEquals(home.getString(StringIds.message_noexist_number_card), ShadowToast.getTextOfLatestToast());
        search(home, "999");
        waitUntil(() -> home.getString(StringIds.message_noexist_card).equals(ShadowToast.getTextOfLatestToast()));

        // Each known number, once the server answers, opens the name dialog; nameTheCard waits for
        // that dialog and confirms it.
        search(home, "10000001");
        nameTheCard("Mi Metro");
        openCardScreen(home, R.id.fab_panapass);
        search(home, "20000001");
        nameTheCard("Mi Panapass");

        assertEquals(View.VISIBLE, list(home).getVisibility());
        assertEquals("Mi Metro", title(home, 0));
        assertEquals("Mi Panapass", title(home, 1));
        // The stored balances are the server's answers, not the 1.00 that save would write, so the
        // query result was persisted.
        List<Tarjetas> saved = c.instance.getTarjetas();
        assertEquals(2, saved.size());
        assertEquals("12.50", saved.get(0).getSaldo());
        assertEquals("25.00", saved.get(1).getSaldo());
    }

    @Test
    public void refreshingOneCardAndPullingToRefreshUpdateBalanceAndDate() throws Exception {
        save(1, "10000001", "Metro", 0);
        save(2, "20000001", "Panapass", 0);
        HomeActivity home = launch();
        // Seeded cards carry Date(0), so the timestamp text shown before the refresh has to change
        // once a real answer arrives.
        String before = ((TextView) row(home, 0).findViewById(R.id.timestamp)).getText().toString();

        row(home, 0).findViewById(R.id.btnRefreshCard).performClick();
        // Only row 0 is refreshed, so card 1 keeps save's 1.00 until the pull-to-refresh below.
        waitUntil(() -> "12.50".equals(c.instance.getTarjetas().get(0).getSaldo()));
        assertEquals("$12.50", ((TextView) row(home, 0).findViewById(R.id.amount)).getText().toString());
        assertNotEquals(before, ((TextView) row(home, 0).findViewById(R.id.timestamp)).getText().toString());
        assertTrue(c.instance.getTarjetas().get(0).getFecha().getTime() > 0);
        assertEquals("1.00", c.instance.getTarjetas().get(1).getSaldo());

        SwipeRefreshLayout swipe = home.findViewById(R.id.swiperefresh);
        swipe.setRefreshing(true);
        // SwipeRefreshLayout keeps its listener in the private mListener field. Calling onRefresh
        // directly takes the place of the pull gesture, and setRefreshing(true) beforehand lets
        // the wait end when the activity turns refreshing off.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        waitUntil(() -> !swipe.isRefreshing());
        assertEquals("25.00", c.instance.getTarjetas().get(1).getSaldo());
        assertTrue(c.instance.getTarjetas().get(1).getFecha().getTime() > 0);
    }

    @Test
    public void theStarIsSavedAndSortsTheCardFirst() {
        save(1, "10000001", "Metro", 0);
        save(2, "20000001", "Panapass", 0);
        HomeActivity home = launch();
        // Both cards have favorito 0, so row 1 is Panapass. Starring it must move it first on a
        // fresh launch, which proves the star was saved and not only drawn.
        row(home, 1).findViewById(R.id.btnFavorito).performClick();
        assertEquals(home.getString(R.string.favorite_added), ShadowToast.getTextOfLatestToast());
        assertEquals("Panapass", title(launch(), 0));
    }

    @Test
    public void renameIsSavedAndShownAfterAReload() {
        save(1, "10000001", "Metro", 0);
        HomeActivity home = launch();
        // Opens the row's popup and calls the rename item's listener, which shows the dialog read
        // just below.
        cardMenu(home, 0, R.id.opcRename);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Id.edt_name)).setText("Bus de casa");
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Bus de casa", title(home, 0));
        // A new launch reads the cards from storage, and a count of 1 shows the rename changed the
        // row instead of adding one.
        assertEquals("Bus de casa", title(launch(), 0));
        assertEquals(1, c.instance.getTarjetas().size());
    }

    @Test
    public void deleteRemovesTheCardUnlessAWidgetShowsIt() {
        save(1, "10000001", "Metro", 0);
        // Panapass is linked to widget 7 by a Widgets row written straight through the widget DAO
        // of c.instance.payload.
        Tarjetas withWidget = save(2, "20000001", "Panapass", 0);
        Widgets widget = new Widgets();
        widget.setIdTarjeta(withWidget.getId());
        widget.setIdWidget(7);
        ((DatabaseHelper) c.instance.payload).getWidgetDao().create(widget);
        HomeActivity home = launch();

        // Row 0 is Metro, which has no widget, so delete asks the plain confirmation and removes
        // the card.
        cardMenu(home, 0, R.id.opcDelete);
        assertEquals(home.getString(StringIds.message_delete_card), message(ShadowDialog.getLatestDialog()));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(1, list(home).getAdapter().getItemCount());
        assertEquals("Panapass", title(home, 0));
        assertEquals(1, c.instance.getTarjetas().size());

        // Row 0 is now Panapass. Its widget link makes delete show the remove-widget message
        // instead, and the card count stays at 1.
        cardMenu(home, 0, R.id.opcDelete);
        assertEquals(home.getString(StringIds.message_remove_widget), message(ShadowDialog.getLatestDialog()));
        assertEquals(1, c.instance.getTarjetas().size());
    }

    @Test
    public void backFromTheCardScreenBringsTheHomeScreenBack() {
        HomeActivity home = launch();
        openCardScreen(home, R.id.fab_metro);
        // The card screen hides the list. Back must then pop the fragment and show the list and
        // toolbar again, not finish the activity.
        assertEquals(View.GONE, list(home).getVisibility());
        home.getOnBackPressedDispatcher().onBackPressed();
        idle();
        assertNull(home.getSupportFragmentManager().findFragmentById(R.id.containerFragment));
        assertEquals(View.VISIBLE, list(home).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
        assertFalse(home.isFinishing());
    }

    @Test
    public void aboutOpens() {
        HomeActivity home = launch();
        shadowOf(home).clickMenuItem(R.id.about);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Every seeded card starts with balance 1.00 and date 0, so later refreshes show up as
     * changes. The card is returned so that its getId can be linked to a widget.
     */
    private static Tarjetas save(int tipo, String number, String name, int favorito) {
        Tarjetas card = new Tarjetas();
        card.setTipo(tipo);
        card.setIdTarjeta(number);
        card.setNombre(name);
        card.setSaldo("1.00");
        card.setFecha(new Date(0));
        card.setFavorito(favorito);
        c.init(RuntimeEnvironment.getApplication());
        c.instance.saveTarjeta(card);
        return card;
    }

    /** As the launcher starts it. */
    private static HomeActivity launch() {
        // Starting with ACTION_MAIN keeps HomeActivity out of the widget-configure mode that
        // AppWidgetCardTest reaches with another action.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, main).setup().get();
        idle();
        return home;
    }

    private static void openCardScreen(HomeActivity home, int fab) {
        // The card-type buttons are clicked only after the main button. idle then runs what those
        // clicks posted, so the card screen is in place.
        home.findViewById(R.id.fab_main).performClick();
        home.findViewById(fab).performClick();
        idle();
    }

    private static void search(HomeActivity home, String number) {
        ((EditText) home.findViewById(Id.txtIdTarjeta)).setText(number);
        home.findViewById(Id.btnConsulta).performClick();
    }

    private static void nameTheCard(String name) {
        // The name dialog appears only after the server answers, so this polls until the latest
        // dialog holds an edt_name field.
        waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(Id.edt_name) != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(Id.edt_name)).setText(name);
        ((AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    private static void cardMenu(HomeActivity home, int position, int item) {
        row(home, position).findViewById(R.id.btnMasOpciones).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the menu item instead of clicking a rendered
        // entry.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        idle();
    }

    private static RecyclerView list(HomeActivity home) {
        return home.findViewById(R.id.rclHomeCard);
    }

    private static View row(HomeActivity home, int position) {
        // findViewHolderForAdapterPosition gives null for a row that is not laid out, so callers
        // only ask for rows that exist on screen.
        return list(home).findViewHolderForAdapterPosition(position).itemView;
    }

    private static String title(HomeActivity home, int position) {
        return ((TextView) row(home, position).findViewById(R.id.titleCard)).getText().toString();
    }

    private static String message(Dialog dialog) {
        // android.R.id.message is the text view of an AlertDialog's message.
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }
}
