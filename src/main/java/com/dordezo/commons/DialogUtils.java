/*
 * Static helpers for dialogs and window chrome. progressDialog is one shared progress dialog:
 * showProgress creates it at most once while it is showing, and dismissProgress closes and clears
 * it. removeListener must be set before a RemoveClickListener fires.
 */
package com.dordezo.commons;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.AlertDialog;

import com.dordezo.rapipass.R;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public abstract class DialogUtils {
    public static AlertDialog progressDialog;
    public static RemoveListener removeListener;

    public static String formatAmount(String amount) {
        // Symbols for US format
        DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ENGLISH);
        symbols.setDecimalSeparator('.');
        // The "0.00" pattern has no grouping, so this separator never appears in the output.
        symbols.setGroupingSeparator(',');

        // Format for 0.00
        DecimalFormat format = new DecimalFormat("0.00", symbols);

        // Reads the string as a whole number of cents: "12345" becomes 123.45 and prints "123.45",
        // and "5" prints "0.05". Text that is not an int, including null, throws
        // NumberFormatException.
        double value = Integer.valueOf(amount) / 100.0;
        return format.format(value);
    }

    public static void dismissProgress() {
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = null;
        }
    }

    public static void showProgress(Context context) {
        // A dialog that exists but is not showing is replaced by a new one.
        if (progressDialog != null && progressDialog.isShowing()) {
            return;
        }

        final @SuppressLint("InflateParams") View dialogView = LayoutInflater.from(context).inflate(R.layout.dialog_progress, null);

        progressDialog = new AlertDialog.Builder(context)
                .setView(dialogView)
                .setCancelable(false)
                .create();

        progressDialog.show();
    }

    public static void hideKeyboard(Context context) {
        // The context must be an Activity or the cast throws; with no focused view nothing
        // happens.
        final View view = ((Activity) context).getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void setStatusBarColor(Activity activity, int colorId) {
        // Applies only below Android 15 (VANILLA_ICE_CREAM); on newer versions the call does
        // nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.VANILLA_ICE_CREAM) {
            int color = activity.getResources().getColor(colorId);
            Window window = activity.getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(color);
        }
    }
}
