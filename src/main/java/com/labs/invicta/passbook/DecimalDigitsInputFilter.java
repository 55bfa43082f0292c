/*
 * Rejects a typed or pasted edit when the text it would produce has more than digitsAfterPoint
 * characters after the first point; it checks the whole resulting text, so replacing a selection
 * is covered too.
 */
package com.labs.invicta.passbook;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Refuses an edit that would leave more digits after the decimal point than the given number.
 */
public class DecimalDigitsInputFilter implements InputFilter {

    private final int digitsAfterPoint;

    public DecimalDigitsInputFilter(int digitsAfterPoint) {
        this.digitsAfterPoint = digitsAfterPoint;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Builds the text as it would read after the edit. Example: with "12.34", a "5" typed at
        // the end and a limit of 2, result is "12.345", which has three digits after the point, so
        // the edit is refused.
        String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length());
        int point = result.indexOf('.');
        // An empty replacement keeps the text as it was.
        return point >= 0 && result.length() - point - 1 > digitsAfterPoint ? "" : null;
    }
}
