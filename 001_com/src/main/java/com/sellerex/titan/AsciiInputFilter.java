package com.sellerex.titan;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Accepts or rejects a whole insertion: if any char in source[start, end) is at or above 128, it
 * returns the empty string and drops the insertion. Otherwise it returns null, which keeps the
 * input as typed; for example, "abé" is dropped and "abc" is kept.
 */
class AsciiInputFilter implements InputFilter {
    AsciiInputFilter() {
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int destStart, int destEnd) {
        CharSequence charSequence = null;
        for (int i = start; i < end; i++) {
            if (source.charAt(i) >= 128) {
                charSequence = "";
            }
        }
        return charSequence;
    }
}
