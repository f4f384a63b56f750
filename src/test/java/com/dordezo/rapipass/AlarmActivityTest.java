/*
 * Drives AlarmActivity under Robolectric by clicking its views and the dialogs it opens. It then
 * checks the stored Avisos rule, the TarjetasAvisos links, the card's aviso flag and the alarm
 * held by the shadow AlarmManager. setUp allows notifications and exact alarms, resets the shared
 * static database holder and stores one Metrobus card, so the card list has exactly one row. Small
 * helpers wrap repeated steps, and idle drains the main looper after each action, so queued work
 * such as dialog results and saves has run before the asserts.
 */
package com.dordezo.rapipass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Application;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import com.dordezo.commons.TimePickerFragment;
import com.dordezo.models.Avisos;
import com.dordezo.models.Tarjetas;
import com.dordezo.models.TarjetasAvisos;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.DayOfWeek;
import java.util.Calendar;
import java.util.EnumSet;
import java.util.List;

/** The alarm settings screen, driven through its own views and dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp") // a phone's height: on the default 470dp screen the card list gets no room
public class AlarmActivityTest {
    private Application app;
    private DatabaseHelper db;
    private Tarjetas card;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Granted up front, and the second test turns notifications off separately through the
        // shadow NotificationManager.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS);
        ShadowAlarmManager.setCanScheduleExactAlarms(true);
        // The shared database manager outlives a test: a fresh one for this test's files.
        android.support.v4.media.c.instance = null;
        android.support.v4.media.c.init(app);
        db = (DatabaseHelper) android.support.v4.media.c.instance.payload;
        card = new Tarjetas();
        card.setIdTarjeta("10000001");
        card.setTipo(1);
        card.setNombre("Metro casa");
        card.setSaldo("12.50");
        // Created with no id, so it is stored under "1-10000001", and later lookups pass
        // card.getId() to reach the same key.
        db.getCardDao().create(card);
    }

    @Test
    public void savingStoresTheChosenRuleTheCardLinkAndTheNextAlarm() {
        AlarmActivity activity = open();
        // Days: the default rule has Monday to Friday; Monday goes off, Saturday on.
        activity.findViewById(Id.pickDate).performClick();
        AlertDialog days = latestDialog();
        days.findViewById(R.id.btnMonday).performClick();
        days.findViewById(R.id.btnSaturday).performClick();
        accept(days);
        // Time
        activity.findViewById(Id.pickTime).performClick();
        idle();
        // The idle before this lets the fragment transaction commit, so the picker can be found by
        // its tag.
        TimePickerFragment picker = (TimePickerFragment) activity.getSupportFragmentManager().findFragmentByTag("timePicker");
        TimePickerDialog time = (TimePickerDialog) picker.getDialog();
        // Pressing the positive button after updateTime makes the dialog call onTimeSet, which
        // forwards 7:30 to the activity through TimeSelectedListener.
        time.updateTime(7, 30);
        time.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Amount
        activity.findViewById(Id.amount).performClick();
        AlertDialog amount = latestDialog();
        ((EditText) amount.findViewById(R.id.edt_amount)).setText("12.00");
        accept(amount);
        switchCardOn(activity);

        activity.findViewById(Id.btnSetAlarm).performClick();
        idle();

        List<Avisos> avisos = db.getNoticeDao().queryForAll();
        assertEquals(1, avisos.size());
        Avisos aviso = avisos.get(0);
        // Monday to Friday, minus Monday and plus Saturday, leaves Tuesday through Saturday.
        assertEquals(EnumSet.range(DayOfWeek.TUESDAY, DayOfWeek.SATURDAY), aviso.getActiveDays());
        Calendar time730 = Calendar.getInstance();
        // getTiempo is a millisecond instant, and only its hour and minute are checked, in the
        // default time zone.
        time730.setTimeInMillis(aviso.getTiempo());
        assertEquals(7, time730.get(Calendar.HOUR_OF_DAY));
        assertEquals(30, time730.get(Calendar.MINUTE));
        assertEquals("12.00", aviso.getLimite());
        List<TarjetasAvisos> links = db.getCardNoticeDao().queryForAll();
        assertEquals(1, links.size());
        assertEquals("10000001", links.get(0).getIdTarjeta());
        assertEquals(aviso.getIdAviso(), links.get(0).getIdAviso());
        // Saving also sets the card's aviso flag to 1.
        assertEquals(1, db.getCardDao().queryForId(card.getId()).getAviso());
        // The first Tuesday..Saturday at 07:30 still ahead.
        Calendar expected = Calendar.getInstance();
        expected.set(Calendar.HOUR_OF_DAY, 7);
        expected.set(Calendar.MINUTE, 30);
        expected.set(Calendar.SECOND, 0);
        expected.set(Calendar.MILLISECOND, 0);
        // Starts from today at 07:30:00.000 and steps a day at a time while that moment has passed
        // or falls on Sunday or Monday. For example, on a Monday at 09:00 it lands on Tuesday at
        // 07:30.
        while (!expected.after(Calendar.getInstance()) || expected.get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY
                || expected.get(Calendar.DAY_OF_WEEK) == Calendar.MONDAY) {
            expected.add(Calendar.DAY_OF_MONTH, 1);
        }
        // Exact equality means the scheduled time must also have zero seconds and milliseconds.
        assertEquals(expected.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
        // After saving, the latest dialog is the confirmation titled alarm_save_title.
        assertEquals(app.getString(StringIds.alarm_save_title), shadowOf(latestDialog()).getTitle().toString());

        // A limit saved where the locale writes a decimal comma reads back as the same amount.
        aviso.setLimite("12,50");
        db.getNoticeDao().update(aviso);
        // open() builds a second activity that reads the updated rule, and "12,50" must show as
        // "$12.50".
        assertEquals("$12.50", ((TextView) open().findViewById(Id.tvAmount)).getText().toString());
    }

    @Test
    public void savingWithNotificationsOffNoDaysOrNoTimeShowsItsMessageAndStoresNothing() {
        AlarmActivity activity = open();
        switchCardOn(activity);

        // With notifications off, the save is refused with the notification_disabled toast.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(false);
        activity.findViewById(Id.btnSetAlarm).performClick();
        assertEquals(app.getString(StringIds.notification_disabled), ShadowToast.getTextOfLatestToast());
        // Turned back on so the next clicks reach the days and time checks.
        shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).setNotificationsEnabled(true);

        // Every default day (Monday to Friday) switched off in the dialog.
        activity.findViewById(Id.pickDate).performClick();
        AlertDialog days = latestDialog();
        for (int id : new int[] {R.id.btnMonday, R.id.btnTuesday, R.id.btnWednesday, R.id.btnThursday, R.id.btnFriday}) {
            days.findViewById(id).performClick();
        }
        accept(days);
        activity.findViewById(Id.btnSetAlarm).performClick();
        assertEquals(app.getString(StringIds.alarm_error_no_days), ShadowToast.getTextOfLatestToast());

        // The screen always starts from a rule with a time; "no time" is what the listener is told here.
        activity.onTimeSelected(-1, -1);
        activity.findViewById(Id.btnSetAlarm).performClick();
        assertEquals(app.getString(StringIds.alarm_error_no_time), ShadowToast.getTextOfLatestToast());

        // None of the three refused saves left a rule, a link or a scheduled alarm behind.
        assertTrue(db.getNoticeDao().queryForAll().isEmpty());
        assertTrue(db.getCardNoticeDao().queryForAll().isEmpty());
        assertNull(alarms().peekNextScheduledAlarm());
    }

    @Test
    public void deleteRemovesTheRuleTheLinksAndTheAlarm() {
        AlarmActivity activity = open();
        switchCardOn(activity);
        // Saves the default rule with the card switched on, so there is something to delete.
        activity.findViewById(Id.btnSetAlarm).performClick();
        idle();
        assertEquals(1, db.getCardNoticeDao().queryForAll().size());

        activity.findViewById(Id.btnDelAlarm).performClick();
        // The confirmation dialog's positive button performs the delete.
        accept(latestDialog());

        assertTrue(db.getNoticeDao().queryForAll().isEmpty());
        assertTrue(db.getCardNoticeDao().queryForAll().isEmpty());
        // Deleting also resets the card's aviso flag to 0.
        assertEquals(0, db.getCardDao().queryForId(card.getId()).getAviso());
        assertNull(alarms().peekNextScheduledAlarm());
        // A last dialog reports alarm_delete_message.
        assertEquals(app.getString(StringIds.alarm_delete_message), shadowOf(latestDialog()).getMessage().toString());
    }

    private AlarmActivity open() {
        // setup moves the activity through create, start and resume and makes it visible.
        AlarmActivity activity = Robolectric.buildActivity(AlarmActivity.class).setup().get();
        idle();
        return activity;
    }

    private static void switchCardOn(AlarmActivity activity) {
        RecyclerView list = activity.findViewById(Id.recyclerView);
        // The list holds only the card from setUp, so child 0 is its row, and the click turns its
        // switch on.
        list.getChildAt(0).findViewById(Id.switchItem).performClick();
    }

    private static AlertDialog latestDialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private static void accept(AlertDialog dialog) {
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling after the click lets any work that the click queued on the main looper run before
        // the test goes on.
        idle();
    }

    private ShadowAlarmManager alarms() {
        return shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
