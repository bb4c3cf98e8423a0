/*
 * Static date and time formatting, plus a check of whether the current time falls within a daily
 * range. Each call builds its own SimpleDateFormat and Calendar, so no formatter is shared between
 * threads. All times use the device's default time zone.
 */
package com.obvezo.core.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Date texts of the app.
 */
public class DateUtils {

    /** A day as "yyyy-MM-dd". */
    public static String formatDate(long time) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date(time));
    }

    /**
     * A "yyyy-MM-dd" day as "day/month月/year" (e.g. "14/12月/2026"), for the picture groups;
     * "0" when it is no such day (pictures not uploaded yet).
     */
    public static String formatDate(String day) {
        if (day == null) {
            return "0";
        }
        try {
            Date date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(day);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar months count from 0, so 1 is added to get the month as people write it.
            return calendar.get(Calendar.DAY_OF_MONTH) + "/" + (calendar.get(Calendar.MONTH) + 1) + "月/"
                    + calendar.get(Calendar.YEAR);
        } catch (ParseException e) {
            // Text that does not start with a readable yyyy-MM-dd day gives the same "0" as null.
            return "0";
        }
    }

    /** A moment as "yyyy-MM-dd HH:mm:ss". */
    public static String formatTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(time));
    }

    /**
     * True when now lies between start and end, given as "H:mm" ("24:00" is the end of the day);
     * a range whose end is before its start goes over midnight. Unreadable bounds make it true.
     */
    public static boolean isInTimeRange(String start, String end) {
        int startMinutes = toMinutes(start);
        int endMinutes = toMinutes(end);
        // A bound that is null, not a number, or negative counts as unreadable, and then no
        // restriction applies.
        if (startMinutes < 0 || endMinutes < 0) {
            return true;
        }
        Calendar now = Calendar.getInstance();
        int nowMinutes = now.get(Calendar.HOUR_OF_DAY) * 60 + now.get(Calendar.MINUTE);
        if (startMinutes <= endMinutes) {
            // The start is inclusive and the end is exclusive. Example: "9:00" to "17:30" gives
            // 540 to 1050, so 17:29 (1049) is inside and 17:30 is not. Equal bounds make the range
            // empty.
            return nowMinutes >= startMinutes && nowMinutes < endMinutes;
        }
        // Example: "22:00" to "6:00" gives 1320 and 360. At 23:00 (1380) the first test is true;
        // at 5:00 (300) the second is true; at 12:00 (720) both are false.
        return nowMinutes >= startMinutes || nowMinutes < endMinutes;
    }

    private static int toMinutes(String time) {
        if (time == null) {
            return -1;
        }
        // "9:30" gives 570 and "24:00" gives 1440. A bare "9" has no minutes part and gives 540.
        // Surrounding spaces are trimmed first.
        String[] parts = time.trim().split(":");
        try {
            int hours = Integer.parseInt(parts[0]);
            int minutes = parts.length > 1 ? Integer.parseInt(parts[1]) : 0;
            return hours * 60 + minutes;
        } catch (NumberFormatException e) {
            // An empty string or any non-digit part, such as "9:3a", lands here and gives -1.
            return -1;
        }
    }
}
