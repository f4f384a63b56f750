// Stand-in for the CurrencyEditText library's field (not served here): an EditText whose amount is
// the number in its text, currency signs and grouping left out.
package com.cottacush.android.currencyedittext;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CurrencyEditText extends AppCompatEditText {

    public CurrencyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The amount written, or 0 when there is none. */
    public double getNumericValue() {
        // The library parses by its locale's separators; here "12,50" gives 1250.
        String digits = String.valueOf(getText()).replaceAll("[^0-9.]", "");
        try {
            return digits.isEmpty() ? 0 : Double.parseDouble(digits);
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
