/*
 * Date formatting helpers built on SimpleDateFormat and GregorianCalendar: some format a given
 * epoch-millisecond value, some format today shifted by a day offset, and one turns an elapsed
 * duration into hours, minutes and seconds text. Each call creates its own formatter and calendar,
 * so the methods share no state.
 */
package com.elnorex.phonelocation.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class DateUtils {

    public static String formatTimestamp(long timestamp, String style) {
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        // The long is boxed and handed to format(Object), which treats a Number as epoch
        // milliseconds.
        return sdf.format( timestamp);
    }

    /**
     * Returns an empty string when the input does not match the ISO pattern or cannot be parsed.
     */
    public static String formatIsoDate(String date) {
        String strTime = "";
        try {
            SimpleDateFormat isoDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS");
            Date result = isoDate.parse(date);
            strTime =  new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(result);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return strTime;
    }

    public static String formatMonthDayOffset(int offset) {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        // A negative offset gives past days, and add rolls across month and year boundaries.
        calendar.add(Calendar.DATE, offset);
        // Calendar.MONTH is zero-based, so one is added to get the calendar month number.
        return (calendar.get(Calendar.MONTH) + 1) + "月" + calendar.get(Calendar.DATE) + "日" ;
    }

    public static String formatDefaultDateOffset(int offset) {
        return formatDateOffset(offset, "yyyy-MM-dd");
    }

    public static String formatDateOffset(int offset, String style) {
        Date date = new Date();
        Calendar calendar = new GregorianCalendar();
        calendar.setTime(date);
        calendar.add(Calendar.DATE, offset);
        // The Chinese locale only affects locale-dependent pattern letters such as month or
        // weekday names.
        SimpleDateFormat sdf = new SimpleDateFormat(style, Locale.CHINESE);
        return sdf.format(calendar.getTime());
    }

    public static String formatMillis(long millis, String style) {
        Date date = new Date(millis);
        SimpleDateFormat sdf = new SimpleDateFormat(style);
        return sdf.format(date);
    }

    public static String formatDuration(long millis) {
        // Sub-second remainders are dropped, so 999 ms formats as zero seconds.
        int totalSeconds = (int) (millis / 1000);
        int seconds = totalSeconds % 60;
        int minutes = (totalSeconds / 60) % 60;
        int hours = (totalSeconds / 3600);
        // Zero-valued leading units are omitted: 3725000 ms is 3725 s, giving 1 hour, 2 minutes
        // and 5 seconds, while 90500 ms gives only minutes 01 and seconds 30.
        if (hours > 0) {
            return String.format("%02d小时%02d分%02d秒", hours, minutes, seconds);
        } else if (minutes > 0) {
            return String.format("%02d分%02d秒", minutes, seconds);
        } else {
            return String.format("%02d秒", seconds);
        }
    }

}
