package com.telradex.utils;

import java.util.Calendar;

/**
 * Age in whole years from a birthday "yyyy-MM-dd".
 */
public class AgeUtil {

    public static String caluAge(String birthday) {
        String[] ymd = birthday.split("-");
        Calendar now = Calendar.getInstance();
        int age = now.get(Calendar.YEAR) - Integer.parseInt(ymd[0]);
        if (ymd.length == 3) {
            int month = Integer.parseInt(ymd[1]), day = Integer.parseInt(ymd[2]);
            int nowMonth = now.get(Calendar.MONTH) + 1;
            if (nowMonth < month || nowMonth == month && now.get(Calendar.DAY_OF_MONTH) < day) {
                age--;
            }
        }
        return String.valueOf(age);
    }
}
