/*
 * Runs one full alarm cycle under Robolectric against a local BalanceServer. Three cards are
 * stored at 9.99, a rule with limit 5.00 is saved and scheduled through AlarmScheduler, and the
 * shadow AlarmManager fires the scheduled alarm. The test then expects fresh balances only for
 * cards with aviso 1, one notification for the card below the limit, and a new alarm in the
 * future. The server address goes through ApiCallTask.SERVER_PROPERTY, which is cleared in finally
 * when the server stops.
 */
package com.dordezo.commons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import app.appset.ApiCallTask;
import app.database.DatabaseHelper;
import balanceserver.BalanceServer;
import com.dordezo.models.Avisos;
import com.dordezo.models.Tarjetas;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.List;
import java.util.Map;

/** The alarm goes off, the cards switched on are queried from the balance server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void theAlarmSavesTheBalancesWarnsBelowTheLimitAndSetsTheNextAlarm() throws Exception {
        // 10000002 of type 1 at 0.75 is below the 5.00 limit, and 20000001 of type 2 at 25.00 is
        // above it. 10000001 answers 1.00 but has aviso 0.
        BalanceServer server = new BalanceServer(Map.of("1.10000002", "0.75", "2.20000001", "25.00", "1.10000001", "1.00"));
        System.setProperty(ApiCallTask.SERVER_PROPERTY, server.start(0));
        try {
            Application app = RuntimeEnvironment.getApplication();
            // Makes the shadow report that exact alarms are allowed.
            ShadowAlarmManager.setCanScheduleExactAlarms(true);
            // The static database holder is reset so this test works on fresh files.
            android.support.v4.media.c.instance = null;
            android.support.v4.media.c.init(app);
            DatabaseHelper db = (DatabaseHelper) android.support.v4.media.c.instance.payload;
            Tarjetas low = card(db, "10000002", 1, 1);
            Tarjetas high = card(db, "20000001", 2, 1);
            Tarjetas off = card(db, "10000001", 1, 0);
            Avisos aviso = Avisos.createDefault();
            aviso.setLimite("5.00");
            db.getNoticeDao().create(aviso);

            AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
            new AlarmScheduler(app).scheduleAlarm(aviso);
            ShadowAlarmManager alarms = shadowOf(alarmManager);
            // Fires the alarm that scheduleAlarm just set, which starts the cycle.
            alarms.fireAlarm(alarms.peekNextScheduledAlarm());
            // 9.99 marks a balance that is not yet refreshed. The loop polls up to 250 times at 20
            // ms, about 5 seconds, until both switched-on cards change, idling the main looper so
            // queued work runs.
            for (int i = 0; i < 250 && (saldo(db, low).equals("9.99") || saldo(db, high).equals("9.99")); i++) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }

            assertEquals("0.75", saldo(db, low));
            assertEquals("25.00", saldo(db, high));
            // The card with aviso 0 keeps 9.99 even though the server knows its number.
            assertEquals("9.99", saldo(db, off));
            List<Notification> notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
            assertEquals(1, notifications.size());
            // The title equals the name that card gives, "Tarjeta " plus the number. Only 0.75 is
            // under 5.00, so only that card notifies.
            assertEquals("Tarjeta 10000002", notifications.get(0).extras.getString(Notification.EXTRA_TITLE));
            assertTrue(notifications.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString().contains("0.75"));
            ShadowAlarmManager.ScheduledAlarm next = alarms.peekNextScheduledAlarm();
            assertNotNull(next);
            // A next alarm later than now shows that the cycle scheduled itself again.
            assertTrue(next.getTriggerAtMs() > System.currentTimeMillis());
        } finally {
            System.clearProperty(ApiCallTask.SERVER_PROPERTY);
            server.stop();
        }
    }

    private static Tarjetas card(DatabaseHelper db, String number, int tipo, int aviso) {
        Tarjetas card = new Tarjetas();
        card.setIdTarjeta(number);
        card.setTipo(tipo);
        card.setNombre("Tarjeta " + number);
        card.setSaldo("9.99");
        card.setAviso(aviso);
        // create stores the row under the derived key tipo-number, which saldo uses to read it
        // back.
        db.getCardDao().create(card);
        return card;
    }

    private static String saldo(DatabaseHelper db, Tarjetas card) {
        return db.getCardDao().queryForId(card.getId()).getSaldo();
    }
}
