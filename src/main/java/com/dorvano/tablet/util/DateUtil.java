/*
 * Formats the device's current local time as a zero-padded, 24-hour year-month-day
 * hour:minute:second string.
 */
package com.dorvano.tablet.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class DateUtil {

    private static String dateFormatPattern= "yyyy-MM-dd HH:mm:ss";
    /**
     * Locale.ENGLISH keeps the digits ASCII whatever the device locale is.
     */
    private static SimpleDateFormat dateFormat = new SimpleDateFormat(dateFormatPattern, Locale.ENGLISH);

    private DateUtil() {

    }

    public static String getCurrentDate(){
        Calendar calendar = Calendar.getInstance();
        return dateFormat.format(calendar.getTime());
    }
}
