/*
 * Formats millisecond timestamps as date and time strings in the default time zone and compares
 * timestamps by calendar day. formatRelativeTime picks a label by how far the time lies from now.
 * It returns the label in a Bundle under "intent_str", with "intent_bl" true only for the
 * just-now, minutes-ago and within-hours cases. The label texts come from string resources through
 * the application context. A new SimpleDateFormat is built on each call.
 */
package com.renvivan.util3;

import android.annotation.SuppressLint;
import android.os.Bundle;

import com.renvivan.Application;
import com.renvivan.R;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

@SuppressLint("SimpleDateFormat")
public class TimeFormatter {

    public static String formatDateTime(long timeStamp) {
        Date date = new Date(timeStamp);
        // HH is the 24-hour clock, so in a UTC zone a timestamp of 0 gives 1970-01-01 00:00:00.
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return dateFormat.format(date);
    }

    public static String formatDate(long timeStamp) {
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(timeStamp);
        return dateFormat.format(date);
    }

    public static Bundle formatRelativeTime(long timestamp) {
        // This is 86,400,000 ms. Subtracting it from now gives a moment on the previous calendar
        // day for the yesterday check.
        long NUM = 1*24*60*60*1000;// 1 day
        Bundle bundle = new Bundle();
        boolean isInTime = false;
        long currTime = System.currentTimeMillis();
        Date rightNow = new Date(currTime);
        Date rightNowYesterday = new Date(currTime - NUM);
        Date date = new Date(timestamp);
        GregorianCalendar currentPresentDate = new GregorianCalendar();
        currentPresentDate.setTime(rightNow);
        GregorianCalendar currentLastPresentDate = new GregorianCalendar();
        currentLastPresentDate.setTime(rightNowYesterday);
        GregorianCalendar otherDate = new GregorianCalendar();
        otherDate.setTime(date);

        String dateStr = null;
        // A different year goes straight to the full yyyy-MM-dd HH:mm form. So on January 1, a
        // time from December 31 gets the full form, not the yesterday label. Within a year, day of
        // month and month are both compared so that the same day in another month does not match.
        if (currentPresentDate.get(GregorianCalendar.YEAR) == otherDate
                .get(GregorianCalendar.YEAR)) {
            if (currentPresentDate.get(GregorianCalendar.DAY_OF_MONTH) == otherDate
                    .get(GregorianCalendar.DAY_OF_MONTH)
                    && currentPresentDate.get(GregorianCalendar.MONTH) == otherDate
                    .get(GregorianCalendar.MONTH)) {
                // A time later today gives a negative delta, which falls into the just-now case.
                long deltaTime = currTime - timestamp;
                if (deltaTime < 60 * 1000) {
                    dateStr = Application.getAppContext()
                            .getString(R.string.date_just);
                    isInTime = true;
                } else if (deltaTime < 60 * 60 * 1000) {

                    // Counts whole minutes, truncated, so 150,000 ms gives 2.
                    dateStr = Application.getAppContext().getString(
                            R.string.date_minutes_ago,
                            deltaTime / 1000 / 60 + "");
                    isInTime = true;
                } else if(deltaTime < 3*60 * 60 * 1000){

                    // Counts whole hours below three, truncated, so 9,000,000 ms (2.5 hours) gives
                    // 2.
                    dateStr = Application.getAppContext().getString(R.string.date_within_num_hours,""+deltaTime/1000/60/60);
                    isInTime = true;
                }else {
                    GregorianCalendar format = new GregorianCalendar();
                    format.setTime(date);
                    // Uses the 12-hour clock. The replaceAll turns a leading 12 into 00, so 12:30
                    // becomes 00:30, and the AM or PM resource then wraps the result.
                    DateFormat dateFormat1 = new SimpleDateFormat("hh:mm",
                            Locale.getDefault());
                    dateStr = dateFormat1.format(date).replaceAll("12(:..)",
                            "00$1");
                    // GregorianCalendar reports 0 for AM and 1 for PM.
                    if (format.get(GregorianCalendar.AM_PM) == 0) {
                        dateStr = Application.getAppContext().getString(R.string.date_am_time,dateStr);
                    } else {
                        dateStr = Application.getAppContext().getString(R.string.date_pm_time,dateStr);
                    }
                }
            } else if (currentLastPresentDate.get(GregorianCalendar.DAY_OF_MONTH) == otherDate
                    .get(GregorianCalendar.DAY_OF_MONTH)
                    && currentLastPresentDate.get(GregorianCalendar.MONTH) == otherDate
                    .get(GregorianCalendar.MONTH)) {
                // Yesterday uses the 24-hour clock, unlike the 12-hour form for earlier today.
                DateFormat dateFormat1 = new SimpleDateFormat("HH:mm",
                        Locale.getDefault());
                dateStr = Application.getAppContext().getString(R.string.date_yesterday_time,dateFormat1.format(date));
            } else {
                DateFormat dateFormat1 = new SimpleDateFormat("MM-dd HH:mm",
                        Locale.getDefault());
                // Other days this year get month-day and 24-hour time without the year.
                dateStr = dateFormat1.format(date);
            }
        } else {
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm",
                    Locale.getDefault());
            dateStr = dateFormat.format(date);
        }
        // Every branch sets dateStr, so the string is never left null.
        bundle.putString("intent_str", dateStr);
        bundle.putBoolean("intent_bl", isInTime);
        return bundle;
    }

    public static boolean isToday(long timestamp) {
        long currTime = System.currentTimeMillis();
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // format(Object) takes the long as a Number of milliseconds. Both sides become day strings
        // compared as text, so any two moments on one local calendar day match.
        String curDate = sDateFormat.format(timestamp);
        String date = sDateFormat.format(currTime);

        return curDate.equals(date);
    }

    public static String nowDateTime(){
        long currTime = System.currentTimeMillis();
        Date date = new Date(currTime);
        DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        return dateFormat.format(date);
    }

    public static String nowTime(){
        Date date = new Date();
        // Only the 24-hour hour and minute of the current moment.
        DateFormat dateFormat = new SimpleDateFormat("HH:mm");
        return dateFormat.format(date);
    }

    /**
     * Same day-string comparison as isToday, but between the two given timestamps.
     */
    public static boolean isSameDay(long timestamp1,long timestamp2){
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String curDate = sDateFormat.format(timestamp1);
        String date = sDateFormat.format(timestamp2);
        return curDate.equals(date);
    }

}
