package com.telradex.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A millisecond timestamp (as text) as the day it falls on, "yyyy-MM-dd".
 */
public class StringUtils {

    public static String timestamp2Date2(String millis) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date(Long.parseLong(millis)));
    }
}
