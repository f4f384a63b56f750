/*
 * Builds the two alarm dialogs used by AlarmActivity, an amount-limit prompt and a weekday picker;
 * in a third form it acts as an l.b_2 provider. The four Object fields change meaning with the
 * constructor: view is the CurrencyEditText in the amount dialog, the HashSet of chosen days in
 * the day dialog, and a source in the provider form. DialogClickListener casts these fields back
 * to those types, so each field must hold what its constructor put there.
 */
package com.dordezo.commons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordezo.rapipass.AlarmActivity;
import com.dordezo.rapipass.R;
import com.cottacush.android.currencyedittext.CurrencyEditText;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Executor;

import q.d;

public final class AlarmDialogFactory implements l.b_2 {
    /**
     * The owning AlarmActivity in both dialog forms; for the day dialog, DialogClickListener reads
     * it as the DaySelectionListener.
     */
    public final Object host;
    public final Object dialogBuilder;
    public final Object view;
    public final Object mContext;
    /**
     * Neither dialog constructor sets this field, and DialogClickListener skips the amount result
     * while it is null.
     */
    public Object dialogActionListener;

    public AlarmDialogFactory(AlarmActivity alarmActivity, String timeIni) {
        this.host = alarmActivity;
        @SuppressLint("InflateParams") final View layout = LayoutInflater.from(alarmActivity).inflate(R.layout.dialog_amount_limit, null);
        // Both dialog builders call setCancelable(false), so a back press or an outside touch
        // cannot dismiss the dialog.
        this.dialogBuilder = new AlertDialog.Builder(alarmActivity);
        ((AlertDialog.Builder) this.dialogBuilder).setView(layout);
        ((AlertDialog.Builder) this.dialogBuilder).setCancelable(false);
        ((AlertDialog.Builder) this.dialogBuilder).setTitle("Ingrese un monto límite");
        // The amount field is filled with the timeIni string and given focus before the dialog is
        // shown.
        this.view = (CurrencyEditText) layout.findViewById(R.id.edt_amount);
        ((TextView) this.view).setText(timeIni);
        ((View) this.view).requestFocus();
        try {
            mContext = alarmActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(host +
                    " debe implementar OnAmountListener");
        }
        ((View) this.view).postDelayed(new androidx.constraintlayout.helper.widget.AmountKeyboardRunnable(this, 2), 100L);
    }

    public AlarmDialogFactory(AlarmActivity alarmActivity, Set selectedDays) {
        // Holds a copy of the caller's selected days, so the dialog edits its own set;
        // DialogClickListener later hands this set to onDaySelected.
        this.view = new HashSet<Integer>();
        this.mContext = alarmActivity;
        ((HashSet<Integer>) this.view).addAll(selectedDays);
        try {
            host = alarmActivity;
        } catch (ClassCastException e) {
            throw new ClassCastException(alarmActivity.toString() +
                    " debe implementar OnTimeSelectedListener");
        }

        @SuppressLint("InflateParams") View view = LayoutInflater.from(alarmActivity).inflate(R.layout.dialog_select_days, null);
        this.dialogBuilder = new AlertDialog.Builder(alarmActivity);
        ((AlertDialog.Builder) this.dialogBuilder).setView(view);
        ((AlertDialog.Builder) this.dialogBuilder).setCancelable(false);
        ((AlertDialog.Builder) this.dialogBuilder).setTitle("Selecciona algunos días");

        int[] bttnIds = {
                R.id.btnSunday,
                R.id.btnMonday,
                R.id.btnTuesday,
                R.id.btnWednesday,
                R.id.btnThursday,
                R.id.btnFriday,
                R.id.btnSaturday
        };

        Button[] btnDays = new Button[bttnIds.length];
        // Button i stands for Calendar day i + 1, Sunday = 1 through Saturday = 7, the same
        // numbering AlarmScheduler uses; for example the third button, btnTuesday, gets 3.
        for (int i = 0; i < bttnIds.length; i++) {
            int index = i; // Capturar el valor actual de la variable i
            btnDays[i] = view.findViewById(bttnIds[i]);
            btnDays[i].setOnClickListener(new DayButtonClickListener(this, index + 1));
            // Preselected days start selected with white text; the other buttons keep their layout
            // colour, since setTextColor is called only here.
            if (selectedDays.contains(i + 1)) {
                btnDays[i].setSelected(true);
                btnDays[i].setTextColor(alarmActivity.getResources().getColor(R.color.whitecolor));
            } else {
                btnDays[i].setSelected(false);
            }
        }
    }

    /**
     * Provider form: only the five sources are stored and no dialog is built.
     */
    public AlarmDialogFactory(s0.a_2 s0Value, s0.a_2 prefsHelperProvider, ApiRequest ConfigApiProvider, s0.a_2 configValue, s0.a_2 activityValue) {
        this.dialogBuilder = s0Value;
        this.dialogActionListener = prefsHelperProvider;
        this.view = ConfigApiProvider;
        this.mContext = configValue;
        this.host = activityValue;
    }

    @Override
    public Object get() {
        // Each call reads every source once and builds a new o.a_2 from the results, in the same
        // order as the constructor arguments.
        return new o.a_2((Executor) ((s0.a_2) dialogBuilder).get(), (k.e_2) ((s0.a_2) dialogActionListener).get(), (ApiRequest) ((ApiRequest) this.view).get(), (d) ((s0.a_2) mContext).get(), (r.c) ((s0.a_2) host).get());
    }

}
