package com.telradex.utils;

import android.text.InputFilter;
import android.text.Spanned;

/**
 * Lets an amount field take only money: digits, one point, at most two decimals, up to MAX_VALUE.
 */
public class CashierInputFilter implements InputFilter {

    private static final int MAX_VALUE = Integer.MAX_VALUE;
    private static final int DECIMALS = 2;

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        String result = dest.subSequence(0, dstart).toString() + source.subSequence(start, end) + dest.subSequence(dend, dest.length());
        if (result.isEmpty()) {
            return null;
        }
        if (!result.matches("\\d*(\\.\\d{0," + DECIMALS + "})?") || result.startsWith(".")) {
            return "";
        }
        return Double.parseDouble(result) > MAX_VALUE ? "" : null;
    }
}
