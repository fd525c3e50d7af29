package com.lorverel.photoa.utils;

import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Formatting helpers that read the default time zone and locale, so the same instant can format
 * differently on another device.
 */
public class TimeFormatUtils {


    /**
     * Takes epoch milliseconds as a decimal string. An empty or null string gives "", and a
     * non-numeric one throws NumberFormatException.
     */
    public static String formatRelativeTime(String paramString)
    {
        String time="";
        if (TextUtils.isEmpty(paramString))
            return "";
        else
        {
            Date localDate = new Date(Long.parseLong(paramString));
            // Whole minutes elapsed. Hours, days and years below are derived from it by integer
            // division, each rounded down.
            long l1 = (new Date().getTime() - localDate.getTime()) / 1000L / 60L;
            long l2 = l1 / 60L;
            long l3 = l2 / 24L;
            long l4 = l3 / 365L;
            // Months are counted as 30.5 days, so 100 days gives (int)(100 / 30.5) = 3 months.
            int day30 = (int)((double)l3 / 30.5);
            int day365 = (int)l4;
            // Order matters: the day-based tests come first. From 1441 minutes on, days are shown;
            // exactly 1440 minutes still reads "24小时前". A future timestamp makes every count
            // negative and lands in "刚刚".
            if (l3 > 365L)
                time= day365 + "年前";
            else if ((l3>30L) && (l3<=365L))
                time = day30 + "个月前";
            else if (l1 > 1440L)
                time = l3 + "天前";
            else if (l1 > 60L)
                time = l2 + "小时前";
            else if (l1 < 2L)
                time = "刚刚";
            else
                time = l1 + "分钟前";
        }
        return time;

    }

    /**
     * paramString1 is a whole number of seconds as a string, and paramString2 is the separator
     * placed between fields. Empty input gives "".
     */
    public static String formatHourMinuteSecond(String paramString1, String paramString2)
    {
        String str = "";
        if (TextUtils.isEmpty(paramString1))
            return str;
        str=formatHourMinuteSecondParts(paramString2,Integer.parseInt(paramString1));
        return str;
    }

    /**
     * timestamp is in seconds, not milliseconds. formatPattern is a SimpleDateFormat pattern.
     */
    public static String formatTimestamp(String timestamp, String formatPattern){
        String result = "";
        if(TextUtils.isEmpty(timestamp))
            return result;
        // Seconds to milliseconds, so "1" becomes 1000 ms after the epoch.
        long time = Long.parseLong(timestamp)*1000L;
        SimpleDateFormat format = new SimpleDateFormat(formatPattern);
        return format.format(new Date(time));
    }

    /**
     * paramInt is milliseconds. The remainder below one second is dropped before formatting.
     */
    public static String formatHourMinuteSecondMillis(int paramInt, String paramString)
    {
        String time="";
        time=formatHourMinuteSecondParts(paramString, paramInt/1000);
        return time;
    }

    /**
     * Minutes and seconds are always two digits. Hours are prepended only when above zero. With
     * ":", 3725 s gives "01:02:05" and 125 s gives "02:05".
     */
    private static String formatHourMinuteSecondParts(String paramString,int second){
        String time="";
        // i is total minutes, j the seconds within the minute, k whole hours and l the minutes
        // within the hour.
        int i = second / 60;
        int j = second % 60;
        int k = i / 60;
        int l = i % 60;
        time=""+j;
        if (j < 10)
            time="0"+j;
        if (l == 0){
            time="00" + paramString + time;
        }
        else if ((l < 10) && (l > 0)){
            time="0" + l + paramString + time;
        }
        else if (l >= 10){
            time=l + paramString + time;
        }
        // Hours from 10 up are written without padding and never wrap, so 360000 s gives
        // "100:00:00".
        if ((k > 0) && (k < 10)){
            time="0" + k + paramString + time;
        }
        else if (k >= 10){
            time=k + paramString + time;
        }
        return time;
    }
    /**
     * Indexed by Calendar.DAY_OF_WEEK - 1. Calendar.SUNDAY is 1, so entry 0 must stay Sunday.
     */
    static String[] weekdayNames={"周日","周一","周二","周三","周四","周五","周六"};
    public static String currentDate(){
        Date date = new Date(System.currentTimeMillis());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        String dateString = format.format(date);
        return  dateString;
    }
    /**
     * time is epoch milliseconds. The result depends on how it relates to today: today, yesterday,
     * this week, this year, or an earlier year.
     */
    public static String formatChatTime(long time) {
        String show = "";
        Calendar nowCalendar = Calendar.getInstance();
        Calendar showCal = Calendar.getInstance();
        showCal.setTimeInMillis(time);

        String divider = "";
        // HOUR_OF_DAY runs 0 to 23. The label splits it into 0–5, 6–11, 12, 13–17 and 18–23.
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

        // The Chinese label goes straight into the pattern, and SimpleDateFormat copies non-ASCII
        // letters literally. HH stays 24-hour, so the label comes out alongside it, e.g.
        // "下午15:30".
        String yearFormat = "M月d日 " + divider + "HH:mm";
        String allFormat = "yyyy年M月d日 " + divider + "HH:mm";

        if (nowCalendar.get(Calendar.YEAR) == showCal.get(Calendar.YEAR)) {
            // 如果在同一年

            if (nowCalendar.get(Calendar.MONTH) == showCal.get(Calendar.MONTH)) {
                // 同一个月

                int distance = nowCalendar.get(Calendar.DAY_OF_MONTH)
                        - showCal.get(Calendar.DAY_OF_MONTH);
                // distance is only the difference in day of month, so a future time in this month
                // gives a negative value and falls to the dated default.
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
                            show = formatTime(time, yearFormat);
                        } else { // 本周的:
                            // A Sunday time is shown as a date rather than "周日". Whether it shares
                            // a week with today depends on the locale's first day of week.
                            if (showCal.get(Calendar.DAY_OF_WEEK) == 1) {
                                show = formatTime(time, yearFormat);
                            } else {
                                show = weekdayNames[showCal.get(Calendar.DAY_OF_WEEK) - 1]
                                        + formatHourMinute(time);
                            }
                        }
                        break;
                    // The same path serves times a week or more back in this month and future
                    // times. Yesterday in an earlier month also takes the dated else-branch below.
                    default:
                        show = formatTime(time, yearFormat);
                        break;
                }
            } else {
                // 不在同一个月内
                show = formatTime(time, yearFormat);
            }
        } else {
            // Only this branch shows the year.
            show = formatTimeWithPattern(time, allFormat);
        }
        return show;
    }

    /**
     * 24-hour clock in the default time zone, e.g. "06:10".
     */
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

        // Gives the same result as formatTimeWithPattern.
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
     * paramInt is milliseconds, truncated to whole seconds.
     */
    public static String formatMinuteSecondMillis(int paramInt, String paramString)
    {
        return formatMinuteSecondParts(paramString, paramInt / 1000);
    }

    /**
     * paramString1 is whole seconds as a string. Empty input gives "".
     */
    public static String formatMinuteSecond(String paramString1, String paramString2)
    {
        String str = "";
        if (TextUtils.isEmpty(paramString1))
            return str;
        str =formatMinuteSecondParts(paramString2, Integer.parseInt(paramString1));
        return str;
    }

    /**
     * Minutes do not roll into hours, so 3725 s with ":" gives "62:05". Seconds are always two
     * digits.
     */
    private static String formatMinuteSecondParts(String paramString,int second){
        String time="";
        int i = second / 60;
        int j = second % 60;
        time=""+j;
        if (j < 10)
            time="0"+j;
        if (i == 0)
            time="00" + paramString + time;
        else if ((i < 10) && (i > 0))
            time="0" + i + paramString + time;
        else if (i >= 10)
            time=i + paramString + time;
        return time;
    }
}
