package com.dordezo.commons;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dordezo.rapipass.R;
import com.cottacush.android.currencyedittext.CurrencyEditText;

/**
 * Wraps an AlertDialog that asks for an amount. The context must implement OnAmountListener,
 * otherwise the constructor throws ClassCastException.
 */
public class AmountFragment {

    private final AlertDialog.Builder builder;
    private final Context context;
    CurrencyEditText amountEditText;
    private DialogInterface.OnClickListener positiveClickListener;
    private DialogInterface.OnClickListener negativeClickListener;
    private final OnAmountListener listener;

    // Interface para comunicarse con la Activity/Fragment que la invoca
    public interface OnAmountListener {
        void onAmountSelected(double amount);
    }

    public AmountFragment(Context context, String amount) {
        this.context = context;

        // 1. Inflar el layout del EditText (dialog_amount_limit.xml)
        LayoutInflater inflater = LayoutInflater.from(context);
        @SuppressLint("InflateParams") View dialogView = inflater.inflate(R.layout.dialog_amount_limit, null);

        // 2. Inicializar el Builder
        builder = new AlertDialog.Builder(context);
        builder.setView(dialogView);
        // Not cancelable, so the dialog closes only through its buttons.
        builder.setCancelable(false);

        // 3. Configurar el título y el EditText
        builder.setTitle("Ingrese un monto límite");

        // Inicializar la vista y los listeners
        amountEditText = dialogView.findViewById(R.id.edt_amount);
        amountEditText.setText(amount);
        amountEditText.requestFocus();

        // 4. Asegurar que la Activity implementa la interfaz de comunicación
        try {
            listener = (OnAmountListener) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " debe implementar OnAmountListener");
        }

        // The keyboard request waits 100 ms so the view has had time to be attached and focused.
        // imm is checked because getSystemService may return null.
        amountEditText.postDelayed(() -> {
            // Obtener el InputMethodManager (Servicio de Entrada de Texto)
            InputMethodManager imm = (InputMethodManager) this.context.getSystemService(Context.INPUT_METHOD_SERVICE);

            if (imm != null) {
                // Forzar a mostrar el teclado para la vista enfocada
                imm.showSoftInput(amountEditText, InputMethodManager.SHOW_FORCED);
            }
        }, 100);
    }

    // Método para establecer la acción del botón positivo (Aceptar)
    public void setPositiveButton(DialogInterface.OnClickListener listener) {
        this.positiveClickListener = listener;
    }

    // Método para establecer la acción del botón negativo (Cancelar)
    public void setNegativeButton(DialogInterface.OnClickListener listener) {
        this.negativeClickListener = listener;
    }

    // 5. Método para mostrar el AlertDialog
    public void show() {
        // The amount reaches OnAmountListener only when a positive listener has been set, and only
        // after that listener has run.
        builder.setPositiveButton("Aceptar", (dialog, which) -> {
            if (positiveClickListener != null) {
                positiveClickListener.onClick(dialog, which);

                // Recuperar el valor numérico del EditText y enviarlo por la interfaz
                double amount = amountEditText.getNumericValue();
                listener.onAmountSelected(amount);
            }
        });

        // With a null listener the button still appears, and tapping it just dismisses the dialog.
        builder.setNegativeButton("Cancelar", negativeClickListener);

        // Crear y mostrar el diálogo
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
