/*
 * Turns a saved Avisos into a single pending broadcast to AlarmReceiver. scheduleAlarm collects
 * the checked weekdays as Calendar day numbers, takes only the hour and minute from the stored
 * timestamp, asks getNextAlarmTime for the nearest matching moment, and registers it with
 * AlarmManager. The PendingIntent always uses the same Intent and request code 100, so each call
 * replaces the alarm this class set before.
 */
package com.dordezo.commons;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.dordezo.models.Avisos;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Servicio responsable de programar alarmas basadas en la configuración
 * del aviso guardado por el usuario.
 */
public final class AlarmScheduler {
    public final Context context;
    public final AlarmManager alarmManager;

    public AlarmScheduler(Context context) {
        this.context = context;
        this.alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Programa (o reprograma) la alarma para el aviso recibido.
     * Si ya existe una alarma, reemplaza con la nueva.
     *
     * @param aviso Aviso con toda la configuración
     * @return true si se calculó la próxima alarma, false en caso contrario
     */
    public boolean scheduleAlarm(Avisos aviso) {
        // Returns true whenever a trigger time was computed, even if that time turns out to be
        // past or AlarmManager refuses it; it returns false only for a null aviso, no checked
        // days, or no computed time.
        if (aviso == null) {
            Log.w("AlarmScheduler", "No hay aviso para programar alarma");
            return false;
        }

        // Obtener días seleccionados en formato Calendar (1=domingo...7=sabado)
        Set<Integer> selectedDays = new HashSet<>();
        // Boolean.TRUE.equals treats a null day flag as unchecked.
        if (Boolean.TRUE.equals(aviso.getDomingo())) selectedDays.add(Calendar.SUNDAY);
        if (Boolean.TRUE.equals(aviso.getLunes())) selectedDays.add(Calendar.MONDAY);
        if (Boolean.TRUE.equals(aviso.getMartes())) selectedDays.add(Calendar.TUESDAY);
        if (Boolean.TRUE.equals(aviso.getMiercoles())) selectedDays.add(Calendar.WEDNESDAY);
        if (Boolean.TRUE.equals(aviso.getJueves())) selectedDays.add(Calendar.THURSDAY);
        if (Boolean.TRUE.equals(aviso.getViernes())) selectedDays.add(Calendar.FRIDAY);
        if (Boolean.TRUE.equals(aviso.getSabado())) selectedDays.add(Calendar.SATURDAY);

        // Obtener hora/minuto desde el timestamp guardado como Long
        long timestamp = aviso.getTiempo();
        Calendar timeCal = Calendar.getInstance();
        // Only the time of day is used: the date in the timestamp is dropped, and the hour is read
        // in the device's default time zone.
        timeCal.setTimeInMillis(timestamp);
        int hour = timeCal.get(Calendar.HOUR_OF_DAY);
        int minute = timeCal.get(Calendar.MINUTE);

        // With no days checked nothing is scheduled, and any alarm this class set earlier stays as
        // it was.
        if (selectedDays.isEmpty()) {
            Log.w("AlarmScheduler", "No hay días seleccionados - No se programa alarma");
            return false;
        }

        // Encontrar el próximo día de alarma válido
        Calendar next = getNextAlarmTime(selectedDays, hour, minute);
        if (next == null) {
            Log.e("AlarmScheduler", "No se pudo calcular la próxima alarma");
            return false;
        }

        long triggerAtMillis = next.getTimeInMillis();

        // ✅ Validación para evitar alarmas viejas o ya expiradas
        if (triggerAtMillis < System.currentTimeMillis() - 5000) { // 5 seg de gracia
            Log.w("AlarmScheduler", "No se programa alarma: el tiempo ya pasó (" + new Date(triggerAtMillis) + ")");
        } else {
            // Crear intent para AlarmReceiver
            Intent intent = new Intent(context, AlarmReceiver.class);
            // The same Intent and request code return the same PendingIntent, kept current by
            // FLAG_UPDATE_CURRENT, so AlarmManager replaces the earlier alarm instead of adding
            // another; FLAG_IMMUTABLE is required from Android 12 on.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(
                    context,
                    100, // requestCode fijo
                    intent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE
            );

            // Programar alarma (manejo de SCHEDULE_EXACT_ALARM para Android 12+)
            try {
                // From Android 12 on, exact alarms need the exact-alarm permission.
                // canScheduleExactAlarms therefore chooses between the exact call and
                // setAndAllowWhileIdle, which may fire later but still runs during Doze.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    if (alarmManager.canScheduleExactAlarms()) {
                        alarmManager.setExactAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP,
                                triggerAtMillis,
                                pendingIntent
                        );
                        Log.d("AlarmScheduler", "✅ Alarma EXACTA programada para: " + new Date(triggerAtMillis));
                    } else {
                        // Fallback: usar setAndAllowWhileIdle (menor precisión, pero no requiere permiso especial)
                        alarmManager.setAndAllowWhileIdle(
                                AlarmManager.RTC_WAKEUP,
                                triggerAtMillis,
                                pendingIntent
                        );
                        Log.w("AlarmScheduler", "⚠️ Sin permiso SCHEDULE_EXACT_ALARM - Usando alarma inexacta como fallback para: " + new Date(triggerAtMillis));
                    }
                } else {
                    // Android < 12: alarmas exactas permitidas por defecto
                    alarmManager.setExactAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            triggerAtMillis,
                            pendingIntent
                    );
                    Log.d("AlarmScheduler", "✅ Alarma EXACTA programada para: " + new Date(triggerAtMillis));
                }
            } catch (SecurityException e) {
                // ✅ Captura explícita de SecurityException: se intenta una alarma inexacta
                Log.w("AlarmScheduler", "⚠️ SecurityException al programar alarma exacta, usando fallback inexacto", e);
                // If even the inexact call throws, the error is only logged and the method still
                // returns true.
                try {
                    alarmManager.setAndAllowWhileIdle(
                            AlarmManager.RTC_WAKEUP,
                            triggerAtMillis,
                            pendingIntent
                    );
                    Log.d("AlarmScheduler", "✅ Alarma inexacta (fallback) programada para: " + new Date(triggerAtMillis));
                } catch (Exception fallbackError) {
                    Log.e("AlarmScheduler", "❌ Error fatal al programar alarma (incluso fallback falló)", fallbackError);
                }
            } catch (Exception e) {
                Log.e("AlarmScheduler", "❌ Error al programar alarma", e);
            }
        }

        Log.d("AlarmScheduler", "✅ Próxima alarma programada: " + next.getTime());
        return true;
    }

    /**
     * Calcula la próxima fecha de alarma para los días seleccionados a la hora indicada.
     */
    private static Calendar getNextAlarmTime(Set<Integer> selectedDays, int hour, int minute) {
        // Guard for direct callers; scheduleAlarm already returns before this point when the set
        // is empty.
        if (selectedDays.isEmpty()) {
            return null;
        }
        Calendar now = Calendar.getInstance();

        // Buscar el primer día seleccionado en los próximos 7 días (incluido hoy)
        for (int i = 0; i < 7; i++) {
            Calendar candidate = Calendar.getInstance();
            candidate.add(Calendar.DAY_OF_MONTH, i);
            candidate.set(Calendar.HOUR_OF_DAY, hour);
            candidate.set(Calendar.MINUTE, minute);
            candidate.set(Calendar.SECOND, 0);
            candidate.set(Calendar.MILLISECOND, 0);
            if (selectedDays.contains(candidate.get(Calendar.DAY_OF_WEEK)) && candidate.after(now)) {
                Log.d("AlarmScheduler",
                        android.support.v4.media.g_2.r(i, "📅 Día actual/próximo encontrado (i=", "): ")
                                .append(candidate.getTime()).toString());
                return candidate;
            }
        }

        // Fallback: la fecha más cercana entre los días seleccionados (próxima semana si ya pasó hoy)
        Calendar next = null;
        for (Integer day : selectedDays) {
            int dayOfWeek = day;
            Calendar candidate = Calendar.getInstance();
            candidate.set(Calendar.HOUR_OF_DAY, hour);
            candidate.set(Calendar.MINUTE, minute);
            candidate.set(Calendar.SECOND, 0);
            candidate.set(Calendar.MILLISECOND, 0);
            // Negative differences wrap into 1..6. On Tuesday (3), Friday (6) gives 3, and Monday
            // (2) gives -1, which becomes 6.
            int daysAhead = dayOfWeek - candidate.get(Calendar.DAY_OF_WEEK);
            if (daysAhead == 0 && candidate.getTimeInMillis() <= System.currentTimeMillis()) {
                daysAhead = 7;
            } else if (daysAhead < 0) {
                daysAhead += 7;
            }
            candidate.add(Calendar.DAY_OF_MONTH, daysAhead);
            Log.d("AlarmScheduler", "Próxima alarma para día " + dayOfWeek + ": " + candidate.getTime());
            // Keeps the earliest candidate; on equal times the first one found wins.
            if (next != null && candidate.getTimeInMillis() >= next.getTimeInMillis()) {
                continue;
            }
            next = candidate;
        }
        Log.d("AlarmScheduler", "📅 Fallback próxima semana: " + (next != null ? (Object) next.getTime() : "null"));
        return next;
    }
}
