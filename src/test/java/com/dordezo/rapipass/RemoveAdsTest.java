/*
 * Tests HomeActivity's remove-ads flow, its banner and its in-app review prompt in Robolectric.
 * The tests seed c.owned or call c.reportPurchase with a remove_ads Purchase. They then read the
 * outcome from the "config" shared preferences, the abanner layout, toasts, dialogs and
 * InAppReview log lines. c.owned is emptied around every test so that one test's purchase cannot
 * change another's launch.
 */
package com.dordezo.rapipass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.c;
import com.dordezo.commons.BillingManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

/**
 * Remove ads (billing stand-in), the banner, and the rating prompt, driven through HomeActivity.
 */
@RunWith(RobolectricTestRunner.class)
public class RemoveAdsTest {

    @Before
    @After
    public void noOwnedPurchases() {
        // c.owned is a static field, so it outlives each test unless it is cleared.
        c.owned.clear();
    }

    @Test
    public void dialogShowsTheStorePriceOrTheFallback() throws Exception {
        HomeActivity activity = launch();
        // With product details the dialog shows US$2.99. After removeAdsProduct is cleared it
        // falls back to $2.99, so both price sources are covered.
        assertEquals(activity.getString(R.string.remove_ads_price, "US$2.99"), priceShown(activity));
        // Dismissed so that the next menu click opens a new dialog, which getLatestDialog then
        // returns.
        ShadowDialog.getLatestDialog().dismiss();

        // Sin detalles del producto se muestra el precio de reserva.
        Field field = HomeActivity.class.getDeclaredField("billingService");
        // billingService is a private field of HomeActivity, so it is reached by reflection.
        field.setAccessible(true);
        ((BillingManager) field.get(activity)).removeAdsProduct = null;
        assertEquals(activity.getString(R.string.remove_ads_price, "$2.99"), priceShown(activity));
    }

    @Test
    public void buyingThroughTheStandInEndsUnpaid() {
        HomeActivity activity = launch();
        priceShown(activity);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(activity.getString(R.string.remove_ads_error), ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().getBoolean("ads_removed", false));
    }

    @Test
    public void adsAlreadyRemovedGiveNoBannerAndTheToast() {
        // commit writes the flag synchronously, so it is stored before the launch reads it.
        prefs().edit().putBoolean("ads_removed", true).commit();
        HomeActivity activity = launch();
        // No child views in abanner means that no banner was added.
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.abanner)).getChildCount());
        shadowOf(activity).clickMenuItem(R.id.menu_remove_ads);
        assertEquals(activity.getString(R.string.remove_ads_already_purchased), ShadowToast.getTextOfLatestToast());
        // With ads already removed the menu shows only the toast, and no dialog is created.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reportedPurchaseRemovesAdsAndShowsTheSuccessDialog() throws Exception {
        HomeActivity activity = launch();
        LinearLayout banner = activity.findViewById(R.id.abanner);
        // One child before the purchase shows the banner is present, so the later GONE proves the
        // purchase hid it.
        assertEquals(1, banner.getChildCount());

        // The report runs on the test thread, and idle then runs the UI work it posted before the
        // checks.
        c.reportPurchase(removeAdsPurchase());
        idle();
        assertTrue(prefs().getBoolean("ads_removed", false));
        assertEquals(View.GONE, banner.getVisibility());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(R.string.remove_ads_success_title),
                ((TextView) dialog.findViewById(androidx.appcompat.R.id.alertTitle)).getText().toString());
    }

    @Test
    public void purchaseFoundAtConnectionRemovesAdsWithoutDialog() throws Exception {
        // Seeded before launch, so the purchase is found when the activity connects. Ads are
        // removed with no dialog.
        c.owned.add(removeAdsPurchase());
        HomeActivity activity = launch();
        assertTrue(prefs().getBoolean("ads_removed", false));
        assertEquals(View.GONE, activity.findViewById(R.id.abanner).getVisibility());
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void reviewIsAskedOnLaunchFiveAndItsFailureLogged() throws Exception {
        // With launches at 3, the first launch below is number 4 and logs one launch left, and the
        // second is number 5, which requests the review flow.
        prefs().edit().putInt("launches", 3).commit();
        launch();
        assertTrue(logged("Faltan 1 aperturas"));
        assertFalse(logged("Solicitando flujo de reseña"));

        launch();
        assertTrue(logged("Solicitando flujo de reseña en apertura #5"));
        // La biblioteca de reseñas responde sin Play Store, a veces desde otro hilo.
        for (int i = 0; i < 50 && !logged("Fallo al solicitar ReviewInfo"); i++) {
            // Polls up to 50 times at 100 ms each, about 5 s, for the failure line.
            Thread.sleep(100);
            idle();
        }
        assertTrue(logged("Fallo al solicitar ReviewInfo"));
        // After the failed request, next_review_prompt is stored as 20.
        assertEquals(20, prefs().getInt("next_review_prompt", 0));
    }

    private static HomeActivity launch() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void idle() {
        // Unlike MainLooper.idle, this runs only tasks that are already due and does not move the
        // clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    private static Purchase removeAdsPurchase() throws Exception {
        // The Purchase is built from this JSON alone: productId remove_ads, purchaseState 0 and
        // acknowledged true.
        return new Purchase("{\"productId\":\"remove_ads\",\"purchaseState\":0,\"acknowledged\":true}");
    }

    /** Opens the remove-ads dialog from the menu and returns its price text. */
    private static String priceShown(HomeActivity activity) {
        shadowOf(activity).clickMenuItem(R.id.menu_remove_ads);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtPrice)).getText().toString();
    }

    private static boolean logged(String text) {
        // Matches a substring of any message under the InAppReview tag, so the callers pass only
        // part of a log line.
        return ShadowLog.getLogsForTag("InAppReview").stream().anyMatch(item -> item.msg.contains(text));
    }
}
