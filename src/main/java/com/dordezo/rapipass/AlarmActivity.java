/*
 * Lets the user set up one alarm rule (days, a time and an amount limit), choose with switches
 * which cards (Tarjetas) it covers, then save it with ORMLite and schedule it through
 * AlarmScheduler, or delete it and cancel the pending broadcast. onCreate loads the cards, the
 * card-rule links and the saved Avisos, and initConfigureAlert fills the UI from the first Avisos
 * or from a default one. avisos.get(0) is the single working rule that later handlers edit, so
 * avisos must hold at least one element once onCreate has run. Picker and switch callbacks write
 * into hour, minute, selectedDays, the rule's limit and each card's aviso flag. scheduleAlarm
 * copies these into the rule, persists it and its card links, then schedules. Public static
 * methods forward to the private handlers so listener objects outside the class can reach them.
 */
package com.dordezo.rapipass;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.database.DatabaseHelper;
import com.dordezo.commons.AdsManager;
import com.dordezo.commons.AlarmDialogFactory;
import com.dordezo.commons.AlarmReceiver;
import com.dordezo.commons.AlarmScheduler;
import com.dordezo.commons.AmountListener;
import com.dordezo.commons.DaySelectionListener;
import com.dordezo.commons.DialogClickListener;
import com.dordezo.commons.SwitchToggleListener;
import com.dordezo.commons.TarjetasAdapter;
import com.dordezo.commons.TimePickerFragment;
import com.dordezo.commons.TimeSelectedListener;
import com.dordezo.models.Avisos;
import com.dordezo.models.Tarjetas;
import com.dordezo.models.TarjetasAvisos;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * Implements four listener interfaces; their callbacks at the end of the class write picker and
 * switch results into the fields below and into the working rule.
 */
public class AlarmActivity extends AppCompatActivity implements TimeSelectedListener, SwitchToggleListener, DaySelectionListener, AmountListener {
    /**
     * Compared only in onRequestPermissionsResult; the notification permission itself goes through
     * requestPermissionLauncher.
     */
    private static final int REQUEST_CODE_PERMISSION = 1;
    /**
     * Used once, in onCreate, to load the banner into its view.
     */
    private final AdsManager adsService = new AdsManager();

    private TextView tvDays, tvTime, tvAmount;
    private Button btnSetAlarm;

    /**
     * Holds Calendar.DAY_OF_WEEK values (SUNDAY is 1 through SATURDAY is 7) for the working rule;
     * onDaySelected replaces the whole set object rather than copying into it.
     */
    private Set<Integer> selectedDays = new HashSet<>();
    /**
     * -1 means no time has been chosen yet, and scheduleAlarm refuses to save while either value
     * is -1; onTimeSelected sets both in 24-hour form.
     */
    private int hour = -1;
    private int minute = -1;

    /**
     * Cards shown in the RecyclerView; each card's aviso field (1 on, 0 off) is its switch state,
     * and only scheduleAlarm writes that state to the database.
     */
    List<Tarjetas> items = new ArrayList<>();
    /**
     * Loaded in onCreate and cleared when the rule is deleted.
     */
    List<TarjetasAvisos> tarjetasAvisos = new ArrayList<>();
    /**
     * Only index 0 is ever read; after initConfigureAlert the list is not left empty, because
     * resetUIToDefault adds a default entry after each clear.
     */
    List<Avisos> avisos = new ArrayList<>();

    /**
     * Registered as a field initializer, so registration happens before the activity starts, as
     * registerForActivityResult requires; results go to an AlarmActivityCallbacks built on this
     * activity.
     */
    private final ActivityResultLauncher<String> requestPermissionLauncher = registerForActivityResult(new ActivityResultContracts.RequestPermission(), new AlarmActivityCallbacks(this));

    /**
     * Returns false when no NotificationManager is available, so scheduleAlarm treats a missing
     * service the same as notifications being switched off.
     */
    public static boolean areNotificationsEnabled(Context context) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }

    /**
     * With no saved rule (only the unsaved default), only an info dialog is shown. Otherwise
     * deletion waits for the user's confirmation.
     */
    private void cancelAllScheduledAlarms() {
        if (avisos.isEmpty() || avisos.get(0).getIdAviso() == 0) {
            showInfoDialog(getString(StringIds.alarm_delete_title), getString(StringIds.alarm_error_no_alarm));
            return;
        }

        // Nothing is deleted in this method; the work is left to the listeners attached to the
        // dialog's buttons.
        new android.app.AlertDialog.Builder(this)
                .setTitle(getString(StringIds.alarm_delete_confirm_title))
                .setMessage(getString(StringIds.alarm_delete_confirm_message))
                .setPositiveButton(getString(StringIds.dialogbtnaccept), new AlarmDialogClickListener(this, 0))
                .setNegativeButton(getString(StringIds.dialogbtncancel), new DialogActionListener(1))
                .create()
                .show();
    }

    /**
     * Rebuilds a broadcast PendingIntent for AlarmReceiver with request code 100 and these flags;
     * AlarmManager.cancel removes any alarm whose PendingIntent matches by component, action, data
     * and request code, and extras play no part in the match. Touches neither the database nor the
     * UI.
     */
    private void cancelScheduledAlarmsOnly() {
        AlarmManager manager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(this, AlarmReceiver.class);
        
        PendingIntent pendingIntent = PendingIntent.getBroadcast(
                this,
                100, 
                intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
        );

        // Cancelar usando AlarmManager
        manager.cancel(pendingIntent);
        
        // Also cancels the PendingIntent token itself, so it can no longer be sent by anyone
        // holding it.
        pendingIntent.cancel();
        Log.d("AlarmScheduler", "🚫 Alarma cancelada");
        
        Log.d("AlarmActivity", "Alarma cancelada usando AlarmScheduler");
    }

    /**
     * Deletes the first stored rule when at least one card has its switch off (aviso == 0); with
     * no cards, or with every card switched on, it does nothing.
     */
    private void deleteAlarms() {
        boolean esSeleccion = false;
        for (Tarjetas item: items) {
            if (item.getAviso() == 0) {
                esSeleccion = true;
                break;
            }
        }

        if (esSeleccion) {
            List<Avisos> savedAvisos = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getNoticeDao().queryForAll();
            if (!savedAvisos.isEmpty()) {
                ((DatabaseHelper) android.support.v4.media.c.instance.payload).getNoticeDao().delete(savedAvisos.get(0));
            }
        }
    }

    /**
     * Setting DAY_OF_WEEK moves today's calendar within its current week, and getDisplayName then
     * returns the short localized name; for example Calendar.MONDAY (2) gives "Mon" in an English
     * locale.
     */
    private String getDayName(int day) {
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.set(java.util.Calendar.DAY_OF_WEEK, day);
        return calendar.getDisplayName(java.util.Calendar.DAY_OF_WEEK, java.util.Calendar.SHORT, java.util.Locale.getDefault());
    }

    /**
     * Stops at the first card with aviso == 1; an empty card list returns false, which keeps the
     * save button disabled.
     */
    private boolean hasAnyCardSelected() {
        for (Tarjetas tarjeta : items) {
            if (tarjeta.getAviso() == 1) {
                return true;
            }
        }
        return false;
    }

    /**
     * Reached through the public static overload below; the dialog and the button index are
     * ignored.
     */
    private void onConfirmDeleteClicked(DialogInterface dialogInterface, int i) {
        performDeleteAlarm();
    }

    /**
     * Like the other static forwarders, takes the activity explicitly so that code outside the
     * class can call the private handler.
     */
    public static void onConfirmDeleteClicked(AlarmActivity activity, DialogInterface dialogInterface, int i) {
        activity.onConfirmDeleteClicked(dialogInterface, i);
    }

    public static void dismissConfirmDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    /**
     * Only a denial triggers a reaction: the long notification-disabled toast. A grant needs no
     * action.
     */
    private void onNotificationPermissionResult(Boolean isGranted) {
        if (!isGranted) {
            Toast.makeText(this, getString(StringIds.notification_disabled), Toast.LENGTH_LONG).show();
            if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                Toast.makeText(this, getString(StringIds.notification_disabled), Toast.LENGTH_LONG).show();
            }
        }
    }

    public static void onNotificationPermissionResult(AlarmActivity activity, Boolean isGranted) {
        activity.onNotificationPermissionResult(isGranted);
    }

    /**
     * EdgeToEdge lets content draw under the system bars, so the root view is padded by their
     * insets and the padding area is painted colorPrimaryDark. The same insets object is returned,
     * so child views receive them too.
     */
    private WindowInsetsCompat applyWindowInsets(View v, WindowInsetsCompat insets) {
        Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());

        v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
        v.setBackgroundColor(getColor(Color.colorPrimaryDark));

        return insets;
    }

    public static WindowInsetsCompat applyWindowInsets(AlarmActivity activity, View v, WindowInsetsCompat insets) {
        return activity.applyWindowInsets(v, insets);
    }

    private void onDaysClicked(View v) {
        showDaysAlertDialog();
    } //// ON DAYS CLICKED

    public static void onDaysClicked(AlarmActivity activity, View v) {
        activity.onDaysClicked(v);
    }

    /**
     * Each click creates a new TimePickerFragment and shows it under the tag "timePicker" in the
     * support fragment manager.
     */
    private void onTimePickClicked(View v) {
        DialogFragment timePicker = new TimePickerFragment();
        timePicker.show(getSupportFragmentManager(), "timePicker");
    } //// ON TIME PICKED  CLICKED

    public static void onTimePickClicked(AlarmActivity activity, View v) {
        activity.onTimePickClicked(v);
    }

    private void onAmountClicked(View view) {
        showAmountAlertDialog();
    }

    public static void onAmountClicked(AlarmActivity activity, View view) {
        activity.onAmountClicked(view);
    }


    private void onSetAlarmClicked(View v) {
        scheduleAlarm();
    } //// ON SET ALARM CLICKED

    public static void onSetAlarmClicked(AlarmActivity activity, View v) {
        activity.onSetAlarmClicked(v);
    }

    private void onCancelAlarmClicked(View view) {
        cancelAllScheduledAlarms();
    } //// ON CANCEL ALARM CLICKED

    public static void onCancelAlarmClicked(AlarmActivity activity, View view) {
        activity.onCancelAlarmClicked(view);
    }

    /**
     * Opens the system page for exact-alarm access; the "package:" URI limits that page to this
     * app.
     */
    private void openExactAlarmSettings(DialogInterface dialog, int which) {
        Intent intent = new Intent(android.provider.Settings.ACTION_REQUEST_SCHEDULE_EXACT_ALARM);
        intent.setData(android.net.Uri.parse("package:" + getPackageName()));
        startActivity(intent);
    }

    public static void openExactAlarmSettings(AlarmActivity activity, DialogInterface dialog, int which) {
        activity.openExactAlarmSettings(dialog, which);
    }

    private void showExactAlarmWarning(DialogInterface dialog, int which) {
        Toast.makeText(this, "Las alarmas podrían no ser exactas sin este permiso", Toast.LENGTH_LONG).show();
    }

    public static void showExactAlarmWarning(AlarmActivity activity, DialogInterface dialog, int which) {
        activity.showExactAlarmWarning(dialog, which);
    }

    private void showNotificationDisabledToast(@SuppressWarnings("unused") DialogInterface dialogInterface, @SuppressWarnings("unused") int i) {
        Toast.makeText(this, getString(StringIds.notification_disabled), Toast.LENGTH_LONG).show();
    }

    public static void showNotificationDisabledToast(AlarmActivity activity, DialogInterface dialogInterface, int i) {
        activity.showNotificationDisabledToast(dialogInterface, i);
    }

    /**
     * Launches the system POST_NOTIFICATIONS request; the answer comes back through
     * requestPermissionLauncher's callback.
     */
    private void launchNotificationPermissionRequest(@SuppressWarnings("unused") DialogInterface dialogInterface, @SuppressWarnings("unused") int i) {
        requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS);
    }

    public static void launchNotificationPermissionRequest(AlarmActivity activity, DialogInterface dialogInterface, int i) {
        activity.launchNotificationPermissionRequest(dialogInterface, i);
    }

    public static void dismissInfoDialog(DialogInterface dialog, int which) {
        dialog.dismiss();
    }

    /**
     * Precondition: avisos holds the saved rule at index 0. Steps run in order: reset the aviso
     * column of the cards to 0 in the database, cancel the pending broadcast, delete the
     * TarjetasAvisos rows for this rule id, delete the rule, then clear local state and install
     * the default rule. An SQLException in either of the first two database steps is logged and
     * the remaining steps still run.
     */
    private void performDeleteAlarm() {
        int deletedRows;
        Avisos aviso = avisos.get(0);
        int idAviso = aviso.getIdAviso();

        // Consulta directa a la base de datos para resetear la columna 'aviso' a 0
        Log.d("AlarmCleanup", "Reseteando la columna 'aviso' en la tabla TARJETAS para el idAviso: " + idAviso);
        
        try {
            // Obtener el DAO de Tarjetas
            com.j256.ormlite.dao.Dao<Tarjetas, Integer> tarjetasDao = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getDao(Tarjetas.class);
            
            // Actualizar todas las tarjetas para establecer aviso = 0
            com.j256.ormlite.stmt.UpdateBuilder<Tarjetas, Integer> updateBuilder = tarjetasDao.updateBuilder();
            // The update builder has no where clause, so it touches every row of the cards table,
            // not only the cards linked to this rule.
            updateBuilder.updateColumnValue("aviso", 0);
            
            int rowsUpdated = updateBuilder.update();
            Log.d("DatabaseManager", "Se reseteó el flag 'aviso' a 0 para " + rowsUpdated + " tarjetas.");
            
        } catch (java.sql.SQLException e) {
            Log.e("DatabaseManager", "Error al resetear todos los flags 'aviso' en las tarjetas", e);
            e.printStackTrace();
        }

        // 1. Cancelar la alarma programada con el Broadcast Receiver
        cancelScheduledAlarmsOnly();

        // 2. Borrar las relaciones en la tabla intermedia TarjetasAvisos por idAviso
        Log.d("AlarmCleanup", "Eliminando relaciones de TarjetasAvisos para el idAviso: " + idAviso);
        try {
            DatabaseHelper helper = (DatabaseHelper) android.support.v4.media.c.instance.payload;
            // The DAO field is filled on first use and reused on later calls.
            if (helper.tarjetasAvisosDao == null) {
                helper.tarjetasAvisosDao = helper.getDao(TarjetasAvisos.class);
            }
            DeleteBuilder<TarjetasAvisos, Integer> deleteBuilder = helper.tarjetasAvisosDao.deleteBuilder();
            // Filters by the column name "ID_AVISO", so this string must match the TarjetasAvisos
            // column name.
            deleteBuilder.where().eq("ID_AVISO", idAviso);
            deletedRows = deleteBuilder.delete();
            Log.d("DatabaseManager", "Se eliminaron " + deletedRows + " relaciones de TarjetasAvisos para el idAviso: " + idAviso);
        } catch (SQLException e) {
            Log.e("DatabaseManager", "Error al eliminar TarjetasAvisos por idAviso", e);
            e.printStackTrace();
        }

        // 3. Borrar el Aviso principal de la base de datos
        Log.d("AlarmCleanup", "Eliminando Aviso de la BD: " + aviso.toString());
        ((DatabaseHelper) android.support.v4.media.c.instance.payload).getNoticeDao().delete(aviso);

        // 4. Limpiar estructuras locales de la UI
        avisos.clear();
        tarjetasAvisos.clear();
        selectedDays.clear();
        
        for (Tarjetas t : items) {
            // Este es un cambio que no se va a guardar en bd
            // ya que no vamos a modificar la entidad
            t.setAviso(0);
        }

        // Forzar el refresco visual de los switches en el RecyclerView
        RecyclerView recyclerView = findViewById(Id.recyclerView);
        TarjetasAdapter adapter = (TarjetasAdapter) recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }

        // 5. Resetear interfaz y estado del botón
        resetUIToDefault();
        // items were all set to 0 above, so this finds no card switched on and disables the save
        // button.
        updateSaveButtonState();

        showInfoDialog(getString(StringIds.alarm_delete_title), getString(StringIds.alarm_delete_message));
    }

    /**
     * Only an exact set match selects a named label. Sunday and Saturday are the weekend, Monday
     * to Friday weekdays, Monday to Saturday laboral and all seven days the full week. Any other
     * non-empty set is "specific", and an empty set is "none".
     */
    private void printLabelDays(Set<Integer> selectedDays) {
        // Set.of builds immutable sets, and Set.equals compares contents, so the HashSet of
        // selected days matches regardless of insertion order or set class.
        Set<Integer> weekend = Set.of(Calendar.SUNDAY, Calendar.SATURDAY);
        Set<Integer> weekdays = Set.of(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY);
        Set<Integer> laboral = Set.of(Calendar.MONDAY, Calendar.TUESDAY, Calendar.WEDNESDAY,
                Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY);
        Set<Integer> allDays = Set.of(Calendar.SUNDAY, Calendar.MONDAY, Calendar.TUESDAY,
                Calendar.WEDNESDAY, Calendar.THURSDAY, Calendar.FRIDAY, Calendar.SATURDAY);

        if (selectedDays.equals(weekend)) {
            tvDays.setText(getString(StringIds.days_of_weekend));
        } else if (selectedDays.equals(weekdays)) {
            tvDays.setText(getString(StringIds.days_of_week));
        } else if (selectedDays.equals(laboral)) {
            tvDays.setText(getString(StringIds.days_of_laboral));
        } else if (selectedDays.equals(allDays)) {
            tvDays.setText(getString(StringIds.days));
        } else if (!selectedDays.isEmpty()) {
            tvDays.setText(getString(StringIds.days_specific));
        } else {
            tvDays.setText(getString(StringIds.days_none));
        }
    }

    /**
     * Before Android 12 (API 31) exact alarms need no user grant and canScheduleExactAlarms does
     * not exist, so the check is skipped. When access is missing, a dialog offers the settings
     * page (listener code 1) or declining (code 2).
     */
    private void requestExactAlarmPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) { // Solo en Android 12+
            AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
            if (alarmManager != null && !alarmManager.canScheduleExactAlarms()) {
                // Mostrar aviso al usuario
                new android.app.AlertDialog.Builder(this)
                        .setTitle("Permiso de alarmas exactas")
                        .setMessage("Para que las notificaciones lleguen a la hora exacta programada, necesitas activar el permiso de 'Alarmas y recordatorios' en la configuración.")
                        .setPositiveButton("Ir a configuración", new AlarmDialogClickListener(this, 1))
                        .setNegativeButton("Ahora no", new AlarmDialogClickListener(this, 2))
                        .create()
                        .show();
            }
        }
    }

    /**
     * POST_NOTIFICATIONS is a runtime permission only from Android 13 (API 33), so earlier
     * versions skip the prompt; the buttons use listener codes 3 and 4.
     */
    private void requestNotificationPermission() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) { // Solo en Android 13+
            if (ContextCompat.checkSelfPermission(this, android.Manifest.permission.POST_NOTIFICATIONS) != android.content.pm.PackageManager.PERMISSION_GRANTED) {
                // Mostrar aviso al usuario
                new android.app.AlertDialog.Builder(this)
                        .setTitle(getString(StringIds.notification_request_title))
                        .setMessage(getString(StringIds.notification_request_message))
                        .setPositiveButton("Activar notificaciones", new AlarmDialogClickListener(this, 3))
                        .setNegativeButton("Ahora no", new AlarmDialogClickListener(this, 4))
                        .create()
                        .show();
            }
        }
    }

    /**
     * Clears avisos and selectedDays, then installs a fresh Avisos.createDefault() as the only
     * rule. The days label set here is then overwritten by printLabelDays inside
     * updateUIFromAviso.
     */
    private void resetUIToDefault() {
        avisos.clear();
        selectedDays.clear();

        Avisos aviso = Avisos.createDefault();
        avisos.add(aviso);

        tvDays.setText(getString(StringIds.days_of_week));
        updateUIFromAviso(aviso);
    }

    /**
     * Checks run in this order: notifications enabled, then a chosen time, then at least one day.
     * Each failure shows a toast and saves nothing. After that the rule is stored, the previous
     * broadcast is cancelled and the new alarm is scheduled; card rows and card-rule links are
     * written only when scheduling succeeds.
     */
    private void scheduleAlarm() {
        if (!areNotificationsEnabled(this)) {
            Toast.makeText(this, getString(StringIds.notification_disabled), Toast.LENGTH_SHORT).show();
            return;
        }

        if (hour == -1 || minute == -1) {
            Toast.makeText(this, getString(StringIds.alarm_error_no_time), Toast.LENGTH_SHORT).show();
            return;
        }

        if (selectedDays.isEmpty()) {
            Toast.makeText(this, getString(StringIds.alarm_error_no_days), Toast.LENGTH_SHORT).show();
            return;
        }

        // Update days in the Aviso object
        this.avisos.get(0).setDomingo(selectedDays.contains(Calendar.SUNDAY));
        this.avisos.get(0).setLunes(selectedDays.contains(Calendar.MONDAY));
        this.avisos.get(0).setMartes(selectedDays.contains(Calendar.TUESDAY));
        this.avisos.get(0).setMiercoles(selectedDays.contains(Calendar.WEDNESDAY));
        this.avisos.get(0).setJueves(selectedDays.contains(Calendar.THURSDAY));
        this.avisos.get(0).setViernes(selectedDays.contains(Calendar.FRIDAY));
        this.avisos.get(0).setSabado(selectedDays.contains(Calendar.SATURDAY));

        // Use Calendar for consistent time handling
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        // Builds today's date at the chosen hour and minute, with seconds and milliseconds at
        // zero. For example, hour 7 and minute 30 store today at 07:30:00.000 local time even if
        // that moment has passed; updateUIFromAviso reads back only the hour and minute.
        calendar.set(java.util.Calendar.HOUR_OF_DAY, hour);
        calendar.set(java.util.Calendar.MINUTE, minute);
        calendar.set(java.util.Calendar.SECOND, 0);
        calendar.set(java.util.Calendar.MILLISECOND, 0);

        this.avisos.get(0).setTiempo(calendar.getTimeInMillis());
        // The limit is taken from the label text with its "$" removed, so "$5.00" becomes "5.00";
        // a decimal comma written by the locale format stays in the stored text.
        this.avisos.get(0).setLimite(tvAmount.getText().toString().replace("$", ""));

        // Insert or Update Aviso and get its ID
        int idAviso;
        // A positive id means the rule was saved before and is updated in place; otherwise every
        // stored rule is deleted first, so at most one rule row is kept.
        if (this.avisos.get(0).getIdAviso() > 0) {
            // Si ya tiene ID, actualizar (da por hecho que sólo hay una regla de aviso)
            android.support.v4.media.c.instance.updateAviso(this.avisos.get(0));
            idAviso = this.avisos.get(0).getIdAviso();
            Log.d("AlarmActivity", "Aviso actualizado en BD: ID=" + idAviso);
        } else {
            // Lógica para insertar o actualizar
            // Obtenemos el Dao de avisos
            com.j256.ormlite.dao.RuntimeExceptionDao<Avisos, Integer> avisoDao = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getNoticeDao();

            // Primero borramos las reglas existentes
            avisoDao.delete(avisoDao.queryForAll());

            // Creamos la instancia en la BD: si ya existe un aviso se reutiliza su ID y se actualiza
            android.support.v4.media.c databaseManager = android.support.v4.media.c.instance;
            Avisos nuevoAviso = this.avisos.get(0);
            DatabaseHelper helper = (DatabaseHelper) databaseManager.payload;
            RuntimeExceptionDao<Avisos, Integer> insertDao = helper.getNoticeDao();
            RuntimeExceptionDao<Avisos, Integer> checkDao = helper.getNoticeDao();
            boolean existe = false;
            try {
                // A query failure counts as no existing rule, and the code falls through to
                // create.
                existe = !checkDao.queryBuilder().query().isEmpty();
            } catch (SQLException e) {
                // Se trata como si no existiera ningún aviso
            }
            if (existe) {
                nuevoAviso.setIdAviso(((DatabaseHelper) android.support.v4.media.c.instance.payload).getNoticeDao().queryForAll().get(0).getIdAviso());
                databaseManager.updateAviso(nuevoAviso);
            } else {
                insertDao.create(nuevoAviso);
            }

            // Recuperamos el ID que la base de datos acaba de asignar
            // Como aseguramos que queda uno solo, lo recuperamos así
            List<Avisos> insertados = insertDao.queryForMatching(nuevoAviso);

            // Actualizamos el ID en nuestro objeto local
            idAviso = insertados.get(0).getIdAviso();
            // The id comes from the first row whose field values match the rule just written.
            // Keeping it locally makes later saves take the update branch above.
            this.avisos.get(0).setIdAviso(idAviso);


            Log.d("AlarmActivity", "Nuevo aviso insertado en BD: ID=" + idAviso);
        }

        // --- SCHEDULING ALARM ---
        cancelScheduledAlarmsOnly();

        // Solo procesamos el primer (y único) aviso
        Avisos avisoActual = this.avisos.get(0);
        AlarmScheduler alarmScheduler = new AlarmScheduler(this);
        boolean scheduled = alarmScheduler.scheduleAlarm(avisoActual);

        // On failure the method returns after the rule is saved but before any card row or
        // card-rule link is written.
        if (!scheduled) {
            Toast.makeText(this, getString(StringIds.alarm_error_schedule_failed), Toast.LENGTH_SHORT).show();
            return;
        }

        Log.d("AlarmActivity", "UNA alarma programada exitosamente");

        // Manage Relationships (TarjetasAvisos)
        for (Tarjetas tarjeta : items) {
            ((DatabaseHelper) android.support.v4.media.c.instance.payload).getCardDao().update(tarjeta);

            // Each card row, with its current switch flag, has just been written back. A card that
            // is switched on gets a link row with the final rule id, updated when one already
            // exists and created otherwise. A card that is switched off loses its link to this
            // rule.
            if (tarjeta.getAviso() == 1) {
                TarjetasAvisos objTarjetasAvisos = new TarjetasAvisos();
                objTarjetasAvisos.setIdTarjeta(tarjeta.getIdTarjeta());
                objTarjetasAvisos.setIdAviso(idAviso); // Use the FINAL idAviso

                // Check existence: update if present, otherwise create
                android.support.v4.media.c dbManager = android.support.v4.media.c.instance;
                DatabaseHelper dbHelper = (DatabaseHelper) dbManager.payload;
                com.j256.ormlite.dao.RuntimeExceptionDao<TarjetasAvisos, Integer> tarjetasAvisosDao = dbHelper.getCardNoticeDao();

                if(dbManager.existsTarjetaAviso(objTarjetasAvisos)) {
                    dbHelper.getCardNoticeDao().update(objTarjetasAvisos);
                } else {
                    tarjetasAvisosDao.create(objTarjetasAvisos);
                }

            } else {
                // If the switch is OFF, we must delete the relation if it existed!
                String tarjetaId = tarjeta.getIdTarjeta();
                com.j256.ormlite.dao.RuntimeExceptionDao<TarjetasAvisos, Integer> tarjetasAvisosDao = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getCardNoticeDao();

                List<TarjetasAvisos> avisosRelacionados = new ArrayList<>();
                try {
                    // Looks for this card's link to this rule by the ID_TARJETAS and ID_AVISO
                    // columns. An SQL failure leaves the list empty, and the card is then skipped.
                    avisosRelacionados = tarjetasAvisosDao.queryBuilder()
                            .where().eq("ID_TARJETAS", tarjetaId)
                            .and().eq("ID_AVISO", idAviso)
                            .query();
                } catch (java.sql.SQLException e) {
                    e.printStackTrace();
                }
                
                if(!avisosRelacionados.isEmpty()) {
                     android.support.v4.media.c deleteManager = android.support.v4.media.c.instance;
                     TarjetasAvisos toDelete = avisosRelacionados.get(0);
                     com.j256.ormlite.dao.RuntimeExceptionDao<TarjetasAvisos, Integer> deleteDao = ((DatabaseHelper) deleteManager.payload).getCardNoticeDao();
                     if (deleteManager.existsTarjetaAviso(toDelete)) {
                         deleteDao.delete(toDelete);
                     }
                }
            }
        }

        // The success message embeds the time label as shown, for example "07:30 AM".
        String text = getString(StringIds.alarm_save_message, tvTime.getText().toString());

        showInfoDialog(getString(StringIds.alarm_save_title), text);
    }

    /**
     * Seeds the factory with the current rule's limit string. The positive button uses
     * DialogClickListener code 0, and the negative button has no listener.
     */
    private void showAmountAlertDialog() {
        AlarmDialogFactory amountDialogFactory = new AlarmDialogFactory(this, avisos.get(0).getLimite());
        amountDialogFactory.dialogActionListener = new DialogActionListener(3);

        // The cast expects the factory's builder to be an android.app.AlertDialog.Builder.
        AlertDialog.Builder builder = (AlertDialog.Builder) amountDialogFactory.dialogBuilder;

        // Agregar botones
        builder.setPositiveButton("Aceptar", new DialogClickListener(amountDialogFactory, 0));
        builder.setNegativeButton("Cancelar", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    private void showDaysAlertDialog() {
        // The factory receives the live selectedDays set; the positive button uses
        // DialogClickListener code 1.
        AlarmDialogFactory dialogFactory = new AlarmDialogFactory(this, selectedDays);
        dialogFactory.dialogActionListener = new DialogActionListener(0);

        AlertDialog.Builder builder = (AlertDialog.Builder) dialogFactory.dialogBuilder;

        builder.setPositiveButton("Aceptar", new DialogClickListener(dialogFactory, 1));
        builder.setNegativeButton("Cancelar", null);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Shows one accept button, wired to DialogActionListener code 2.
     */
    private void showInfoDialog(String title, String message) {
        new android.app.AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(getString(StringIds.dialogbtnaccept), new DialogActionListener(2))
                .create()
                .show();
    }

    public static void ignoreDaysDialogClick(DialogInterface dialog, int which) {
        // Sin acción
    }

    public static void ignoreAmountDialogClick(DialogInterface dialogInterface, int i) {
        // Sin acción
    }

    /**
     * A null, blank or unparseable limit falls back to 5.0. For example "12.5" shows "$12.50" and
     * stores "12.50". A decimal comma, as %.2f writes it in some locales, reads as a point.
     */
    private void updateAmountDisplay(String limitStr) {
        // Initialize with a logical default as fallback
        double amount = 5.0;

        // The trim is only used for the emptiness test, since Double.parseDouble already ignores
        // surrounding whitespace; for example "7,5" parses as 7.5.
        if (limitStr != null && !limitStr.trim().isEmpty()) {
            try {
                amount = Double.parseDouble(limitStr.replace(",", "."));
            } catch (NumberFormatException e) {
                // Log the error and keep the default
                android.util.Log.e("AlarmActivity", "Could not parse limit string: " + limitStr, e);
            }
        }

        // Always update the UI even if using default
        tvAmount.setText(String.format(Locale.getDefault(), "$%.2f", amount));

        // If an alert object exists, sync its internal state to the parsed (or default) amount
        if(!avisos.isEmpty()) {
            // Stores the two-decimal text in the locale's format, which may use a comma; the
            // comma-to-point replacement above reads it back correctly.
            avisos.get(0).setLimite(String.format(Locale.getDefault(), "%.2f", amount));
        }
    }

    /**
     * When disabled, the save button is also drawn at half opacity.
     */
    private void updateSaveButtonState() {
        boolean enabled = hasAnyCardSelected();
        btnSetAlarm.setEnabled(enabled);
        btnSetAlarm.setAlpha(enabled ? 1.0f : 0.5f);
    }

    /**
     * Lists short day names in Calendar order, so Sunday comes first because SUNDAY is 1. For
     * example {MONDAY, SUNDAY} sorts to [1, 2] and shows "Sun, Mon". An empty set clears the
     * label.
     */
    @SuppressLint("SetTextI18n")
    private void updateSelectedDaysUI() {
        // 1. Handle the empty case
        if (selectedDays.isEmpty()) {
            tvDays.setText("");
            return;
        }

        // 2. Use StringBuilder for efficient string manipulation
        StringBuilder daysStringBuilder = new StringBuilder();

        // 3. Sort the days so they appear in calendar order (e.g., 1, 2, 3...)
        List<Integer> sortedDays = new ArrayList<>(selectedDays);
        Collections.sort(sortedDays);

        // 4. Append each day name followed by a comma and space
        for (Integer day : sortedDays) {
            daysStringBuilder.append(getDayName(day)).append(", ");
        }

        // 5. Remove the trailing ", " (the last two characters)
        if (daysStringBuilder.length() > 2) {
            daysStringBuilder.setLength(daysStringBuilder.length() - 2);
        }

        // 6. Final result is now "Mon, Tue, Wed"
        tvDays.setText(daysStringBuilder.toString());
    }

    /**
     * Rebuilds selectedDays from the seven day flags and relabels them. It then reuses
     * onTimeSelected, so hour, minute and the time label come from the stored epoch millis read in
     * the device's current time zone; the date part is ignored. Last, the limit is normalized.
     */
    private void updateUIFromAviso(Avisos aviso) {
        // Refresca los switches de los días
        selectedDays.clear();
        if(aviso.getDomingo()) selectedDays.add(Calendar.SUNDAY);
        if(aviso.getLunes()) selectedDays.add(Calendar.MONDAY);
        if(aviso.getMartes()) selectedDays.add(Calendar.TUESDAY);
        if(aviso.getMiercoles()) selectedDays.add(Calendar.WEDNESDAY);
        if(aviso.getJueves()) selectedDays.add(Calendar.THURSDAY);
        if(aviso.getViernes()) selectedDays.add(Calendar.FRIDAY);
        if(aviso.getSabado()) selectedDays.add(Calendar.SATURDAY);

        printLabelDays(selectedDays);

        // Inicializa la hora
        java.util.Calendar calendar = java.util.Calendar.getInstance();
        calendar.setTimeInMillis(aviso.getTiempo());
        int hora = calendar.get(java.util.Calendar.HOUR_OF_DAY);
        int minuto = calendar.get(java.util.Calendar.MINUTE);
        onTimeSelected(hora, minuto);

        // Inicializa el Monto
        updateAmountDisplay(aviso.getLimite());
    }

    /**
     * An empty list from the database means no rule exists yet; in both branches the UI ends up
     * showing avisos.get(0).
     */
    public void initConfigureAlert() {
        if (avisos.isEmpty()) {
            // Refresca
            resetUIToDefault();
        } else {
            updateUIFromAviso(avisos.get(0));
        } // If !avisos.isEmpty()
    } /// CONFIGURE ALERT (RESET UI)


    /**
     * Requires a non-empty avisos list. For example 12.5 is stored as "12.50" and shown as
     * "$12.50".
     */
    @Override
    public void onAmountSelected(double selectedAmount) {
        // 1. Update the data model
        avisos.get(0).setLimite(String.format(Locale.getDefault(), "%.2f", selectedAmount));

        // 2. Update the UI
        tvAmount.setText(String.format(Locale.getDefault(), "$%.2f", selectedAmount));
    }

    /**
     * Order matters: tvDays, tvTime and tvAmount are looked up before initConfigureAlert writes
     * into them, and the cards are loaded before the adapter is built on them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Enabled before setContentView; the insets listener set below then pads the root view so
        // content does not sit under the system bars.
        EdgeToEdge.enable(this);
        setContentView(Layout.activity_alarm);

        adsService.loadBanner(this, getString(StringIds.admob_banner_aviso), Id.abanner_aviso);
        Toolbar toolbar = findViewById(Id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
        }

        View rootView = findViewById(Id.main);
        ViewCompat.setOnApplyWindowInsetsListener(rootView, new AlarmActivityCallbacks(this));

        // From Android 11 the light-status-bar appearance bit is cleared through
        // WindowInsetsController, so the status bar icons are drawn light; older versions clear
        // the equivalent SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
            android.view.WindowInsetsController controller = getWindow().getDecorView().getWindowInsetsController();
            controller.setSystemBarsAppearance(
                    0,
                    android.view.WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS
            );
        } else {
            View decorView = getWindow().getDecorView();
            int flags = decorView.getSystemUiVisibility();
            // Quitamos el flag de iconos oscuros
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            decorView.setSystemUiVisibility(flags);
        }

        // Verificar permisos de notificaciones y alarmas exactas
        requestNotificationPermission();
        requestExactAlarmPermission();
        android.support.v4.media.c.init(getApplicationContext());
        tvDays = findViewById(Id.tvDays);
        tvTime = findViewById(Id.tvTime);
        tvAmount = findViewById(Id.tvAmount);

        items = android.support.v4.media.c.instance.getTarjetas();
        tarjetasAvisos = android.support.v4.media.c.instance.getTarjetasAvisos();
        // Replaces the empty list with the DAO's result; initConfigureAlert then uses its first
        // row or adds a default.
        avisos = ((DatabaseHelper) android.support.v4.media.c.instance.payload).getNoticeDao().queryForAll();
        initConfigureAlert();

        RecyclerView recyclerView = findViewById(Id.recyclerView);
        btnSetAlarm = findViewById(Id.btnSetAlarm);
        Button btnDelAlarm = findViewById(Id.btnDelAlarm);
        LinearLayout btnPickDays = findViewById(Id.pickDate);
        LinearLayout btnPickTime = findViewById(Id.pickTime);
        LinearLayout btnPickAmount = findViewById(Id.amount);

        btnPickDays.setOnClickListener(new AlarmButtonClickListener(this, 2));
        btnPickTime.setOnClickListener(new AlarmButtonClickListener(this, 3));
        btnPickAmount.setOnClickListener(new AlarmButtonClickListener(this, 4));

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(new TarjetasAdapter(items, this, this));

        // Runs after the cards are loaded, so the button starts disabled when no card has aviso ==
        // 1.
        updateSaveButtonState();

        btnSetAlarm.setOnClickListener(new AlarmButtonClickListener(this, 0));
        btnDelAlarm.setOnClickListener(new AlarmButtonClickListener(this, 1));
    }

    @Override
    public void onDaySelected(Set<Integer> selectedDays) {
        this.selectedDays = selectedDays;
        printLabelDays(selectedDays);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the older requestPermissions path reports here; a grant needs no action, and a
        // denial shows a toast.
        if (requestCode == REQUEST_CODE_PERMISSION) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // Permiso concedido
            } else {
                Toast.makeText(this, "Permiso denegado para programar alarmas exactas", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onSwitchToggled(int position, boolean isChecked) {
        // position indexes items directly, so it must match the adapter's row order; only the
        // in-memory flag changes until scheduleAlarm saves it.
        items.get(position).setAviso(isChecked ? 1 : 0);
        updateSaveButtonState();
    }

    /**
     * Also used by updateUIFromAviso to restore a saved time. For example 0:05 shows "12:05 AM",
     * 12:00 shows "12:00 PM", 15:30 shows "03:30 PM" and 9:07 shows "09:07 AM", because %02d pads
     * the hour as well as the minute.
     */
    @Override
    public void onTimeSelected(int hour, int minute) {
        // Store raw values (24h) for AlarmManager logic
        this.hour = hour;
        this.minute = minute;

        // Convert to 12h format for UI display
        String am_pm;
        int displayHour;

        if (hour == 0) {
            // Midnight (00:00) -> 12:00 AM
            displayHour = 12;
            am_pm = getString(StringIds.hour_am);
        } else if (hour == 12) {
            // Noon (12:00) -> 12:00 PM
            displayHour = 12;
            am_pm = getString(StringIds.hour_pm);
        } else if (hour > 12) {
            // Afternoon (13:00 - 23:00) -> 1:00 PM - 11:00 PM
            displayHour = hour - 12;
            am_pm = getString(StringIds.hour_pm);
        } else {
            // Morning (01:00 - 11:00) -> 1:00 AM - 11:00 AM
            displayHour = hour;
            am_pm = getString(StringIds.hour_am);
        }

        // Use %02d for minute to ensure "05" instead of "5"
        tvTime.setText(String.format(Locale.getDefault(), "%02d:%02d %s", displayHour, minute, am_pm));
    }
}
