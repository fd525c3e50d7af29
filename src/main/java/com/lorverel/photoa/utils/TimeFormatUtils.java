/*
 * Turns timestamps and durations into display strings: a Chinese relative age such as "3小时前",
 * zero-padded hour/minute/second or minute/second durations with a separator the caller chooses,
 * dates from SimpleDateFormat patterns, and chat-style labels that use a coarser format the
 * further a time lies from now. String inputs are parsed with Long.parseLong or Integer.parseInt,
 * so non-numeric text throws NumberFormatException, while empty or null text returns "". All
 * formatting uses the device's default time zone and locale.
 */
package com.lorverel.photoa.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeFormatUtils {


    public static String formatRelativeTime(String timeMillis)
    {
        String time="";
        if (TextUtils.isEmpty(timeMillis))
            return "";
        else
        {
            // timeMillis is in epoch milliseconds; the age is reduced step by step to whole
            // minutes, hours, days and years, each truncated.
            Date date = new Date(Long.parseLong(timeMillis));
            long minutes = (new Date().getTime() - date.getTime()) / 1000L / 60L;
            long hours = minutes / 60L;
            long days = hours / 24L;
            long years = days / 365L;
            // Months use an average month of 30.5 days, so 45 days gives 1 month.
            int months = (int)(days / 30.5);
            int yearCount = (int)years;
            // Checks run from coarsest to finest. An age of 90 minutes fails the day tests and the
            // 1440-minute test, then passes minutes > 60 and prints hours = 1 as "1小时前". Exactly
            // 365 days falls in the month branch as 11 months. Under 2 minutes, including a future
            // time whose minutes are negative, gives "刚刚", and exactly 60 minutes stays "60分钟前".
            if (days > 365L)
                time= yearCount + "年前";
            else if ((days>30L) && (days<=365L))
                time = months + "个月前";
            else if (minutes > 1440L)
                time = days + "天前";
            else if (minutes > 60L)
                time = hours + "小时前";
            else if (minutes < 2L)
                time = "刚刚";
            else
                time = minutes + "分钟前";
        }
        return time;

    }

    /**
     * seconds is a whole number of seconds as a string, and separator is placed between fields.
     * Empty input gives "".
     */
    public static String formatHourMinuteSecond(String seconds, String separator)
    {
        String str = "";
        if (TextUtils.isEmpty(seconds))
            return str;
        str=formatHourMinuteSecondParts(separator,Integer.parseInt(seconds));
        return str;
    }

    public static String formatTimestamp(String timestamp, String formatPattern){
        String result = "";
        if(TextUtils.isEmpty(timestamp))
            return result;
        // timestamp is in seconds, unlike in formatRelativeTime, so it is scaled to milliseconds
        // here.
        long time = Long.parseLong(timestamp)*1000L;
        SimpleDateFormat format = new SimpleDateFormat(formatPattern);
        return format.format(new Date(time));
    }

    /**
     * The remainder below one second is dropped before formatting.
     */
    public static String formatHourMinuteSecondMillis(int millis, String separator)
    {
        String time="";
        time=formatHourMinuteSecondParts(separator, millis/1000);
        return time;
    }

    /**
     * Example: 3725 seconds splits into 62 total minutes and 5 seconds, then into 1 hour and 2
     * minutes, building "05", then "02:05", then "01:02:05" with ":" as the separator. Minutes and
     * seconds always have at least two digits. The hour field is left out when it is 0, so 125
     * seconds gives "02:05".
     */
    private static String formatHourMinuteSecondParts(String separator,int totalSeconds){
        String time="";
        int totalMinutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        int hours = totalMinutes / 60;
        int minutes = totalMinutes % 60;
        time=""+seconds;
        if (seconds < 10)
            time="0"+seconds;
        if (minutes == 0){
            time="00" + separator + time;
        }
        else if ((minutes < 10) && (minutes > 0)){
            time="0" + minutes + separator + time;
        }
        else if (minutes >= 10){
            time=minutes + separator + time;
        }
        if ((hours > 0) && (hours < 10)){
            time="0" + hours + separator + time;
        }
        else if (hours >= 10){
            time=hours + separator + time;
        }
        return time;
    }
    /**
     * Indexed by Calendar.DAY_OF_WEEK minus 1, because that field runs from 1 for Sunday to 7 for
     * Saturday.
     */
    static String[] weekdayNames={"周日","周一","周二","周三","周四","周五","周六"};
    public static String currentDate(){
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = format.format(date);
        return  dateString;
    }
    public static String formatChatTime(long time) {
        String show = "";
        Calendar nowCalendar = Calendar.getInstance();
        Calendar showCal = Calendar.getInstance();
        showCal.setTimeInMillis(time);

        String divider = "";
        // The hour of day picks a period word that is placed literally inside the date patterns;
        // SimpleDateFormat treats only ASCII letters as pattern letters, so these characters print
        // as they are.
        int hour = showCal.get(Calendar.HOUR_OF_DAY);
        if (hour >= 0 && hour < 6) {
            divider = "凌晨";
        } else if (hour >= 6 && hour < 12) {
            divider = "早上";
        } else if (hour == 12) {
            divider = "中午";
        } else if (hour > 12 && hour < 18) {
            divider = "下午";
        } else if (hour >= 18) {
            divider = "晚上";
        }

        String yearFormat = "M月d日 " + divider + "HH:mm";
        String allFormat = "yyyy年M月d日 " + divider + "HH:mm";

        if (nowCalendar.get(Calendar.YEAR) == showCal.get(Calendar.YEAR)) {
            // 如果在同一年

            if (nowCalendar.get(Calendar.MONTH) == showCal.get(Calendar.MONTH)) {
                // 同一个月

                int distance = nowCalendar.get(Calendar.DAY_OF_MONTH)
                        - showCal.get(Calendar.DAY_OF_MONTH);
                // The day distance is computed only within the same month. Yesterday in the
                // previous month therefore takes the different-month branch and shows a date, and
                // a later day in this month gives a negative distance that reaches default and
                // also shows a date.
                switch (distance) {
                    case 0:
                        show = formatHourMinute(time);// 6:10
                        // 再看看消息
                        // 的发送时间，
                        // 如是今天则显示小时
                        break;
                    case 1:
                        show = "昨天 " + formatHourMinute(time);
                        break;
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                        // 大于昨天且小于本周
                        if (showCal.get(Calendar.WEEK_OF_MONTH) != nowCalendar
                                .get(Calendar.WEEK_OF_MONTH)) { // 上周或之前
                            // Days 2 to 6 back that fall in an earlier WEEK_OF_MONTH show the
                            // month and day instead of a weekday name.
                            show = formatTime(time, yearFormat);
                        } else { // 本周的:
                            // A Sunday (DAY_OF_WEEK 1) gets the month and day. Other days in the
                            // current week show a name such as "周三" followed directly by HH:mm,
                            // with no space or period word.
                            if (showCal.get(Calendar.DAY_OF_WEEK) == 1) {
                                show = formatTime(time, yearFormat);
                            } else {
                                show = weekdayNames[showCal.get(Calendar.DAY_OF_WEEK) - 1]
                                        + formatHourMinute(time);
                            }
                        }
                        break;
                    default:
                        show = formatTime(time, yearFormat);
                        break;
                }
            } else {
                // 不在同一个月内
                show = formatTime(time, yearFormat);
            }
        } else {
            // For a different year, the pattern puts the year in front of the month and day.
            show = formatTimeWithPattern(time, allFormat);
        }
        return show;
    }

    public static String formatHourMinute(long time) {
        String format = "HH:mm";

        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date(time));
    }

    /**
     * 格式化时间
     *
     * @param time
     * @param format
     * @return
     */
    public static String formatTime(long time, String format) {

        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date(time));

    }
    /**
     * Format time to the special format
     *
     * @param time
     *            A time with millisecond as unit
     * @param format
     *            example: "yyyy-MM-dd"
     * @return
     */
    public static String formatTimeWithPattern(long time, String format) {

        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(new Date(time));

    }
    /**
     * millis is truncated to whole seconds.
     */
    public static String formatMinuteSecondMillis(int millis, String separator)
    {
        return formatMinuteSecondParts(separator, millis / 1000);
    }

    /**
     * seconds is whole seconds as a string. Empty input gives "".
     */
    public static String formatMinuteSecond(String seconds, String separator)
    {
        String str = "";
        if (TextUtils.isEmpty(seconds))
            return str;
        str =formatMinuteSecondParts(separator, Integer.parseInt(seconds));
        return str;
    }

    /**
     * Minutes are not rolled into hours, so 3725 seconds gives "62:05".
     */
    private static String formatMinuteSecondParts(String separator,int totalSeconds){
        String time="";
        int minutes = totalSeconds / 60;
        int seconds = totalSeconds % 60;
        time=""+seconds;
        if (seconds < 10)
            time="0"+seconds;
        if (minutes == 0)
            time="00" + separator + time;
        else if ((minutes < 10) && (minutes > 0))
            time="0" + minutes + separator + time;
        else if (minutes >= 10)
            time=minutes + separator + time;
        return time;
    }
}
