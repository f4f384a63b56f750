/*
 * Reformats an EditText's text into an amount as the user types: each change strips non-digits,
 * reads the digits as hundredths and rewrites the field with formatType applied to that value. The
 * watcher removes itself around each setText so its own edits do not re-enter it, and current
 * holds the last text it wrote so matching text is skipped. max_length caps the digits before the
 * decimal point.
 */
package com.dordezo.commons;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

import java.util.Locale;

public class AmountTextWatcher implements TextWatcher {

    private String current = "";
    public static final String T = "AmountTextWatcher";

    private String formatType;
    private boolean isDeleting;
    private final EditText editText;

    public AmountTextWatcher(EditText editText, String format) {
        this.editText = editText;
        this.formatType = format;
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        // Detectar acción del usuario al borrar caracteres
        isDeleting = (after <= 0 && count > 0);

        if (!charSequence.toString().equals(current)) {
            editText.removeTextChangedListener(this);
            String cleanString = charSequence.toString().replaceAll("[^\\d]", "");
            editText.setText(cleanString);
            editText.addTextChangedListener(this);
        }
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (!editable.toString().equals(current)) {
            editText.removeTextChangedListener(this);

            String cleanString = editable.toString().replaceAll("[^\\d]", "");

            // Deleting a trailing non-digit changes no digits, so the last digit is dropped
            // instead.
            if (isDeleting && editable.length() > 0 && !Character.isDigit(editable.charAt(editable.length() - 1))) {
                cleanString = deleteLastChar(cleanString);
            }

            double parsed = 0;
            if (cleanString != null && cleanString.length() > 0) {
                parsed = Double.parseDouble(cleanString);
                // Example: digits "123456" give "1234.56", so integerDigits is 4; with max_length
                // 3 the last digit is dropped, giving "12345", shown as 123.45.
                String asDecimal = String.format(Locale.ENGLISH, "%.2f", Math.abs(parsed/100));
                int integerDigits = asDecimal.indexOf('.');
                if(integerDigits > max_length) {
                    cleanString = deleteLastChar(cleanString);
                    parsed = Double.parseDouble(cleanString);
                }
            }

            double numero = parsed / 100;

            String formatted = String.format(Locale.ENGLISH, formatType, numero);

            current = formatted;
            editText.setText(formatted);
            // Keeps the cursor at the end after the rewrite.
            editText.setSelection(formatted.length());

            editText.addTextChangedListener(this);
        }
    }

    private String deleteLastChar(String number) {
        if (number.length() > 0) {
            return number.substring(0, number.length() - 1);
        }
        // An empty input yields "0".
        return "0";
    }

    protected int max_length = Integer.MAX_VALUE ;

    public int getMax_length() {
        return max_length;
    }

    public void setMax_length(int max_length) {
        this.max_length = max_length;
    }

}
