/*
 * Static helpers that convert between millisecond timestamps and formatted strings in the default
 * locale and time zone, count days between times, list the days of a week or month and split
 * seconds into hours, minutes and seconds. The midnight-based helpers round-trip a time through
 * the "yyyyMMdd" pattern to drop its time of day. On a parse failure ServeDateToClient returns an
 * empty string and DateToTime returns the current time.
 */
package com.galtatix.calendar.utils;

import android.annotation.SuppressLint;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    //功能：将服务器日期转成yyyy-MM-dd格式或者yyyy.MM.dd格式
    //参数：IN  dateformat,原日期
    //参数：IN  format,要转成的格式

    public static String ServeDateToClient(String format, String dateformat) {
        Date d;
        try {
            // The input must match this pattern exactly, or parse throws and the method logs and
            // returns an empty string.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            d = sdf.parse(dateformat);
            sdf = new SimpleDateFormat(format, Locale.getDefault());
            return sdf.format(d);
        } catch (java.text.ParseException e) {
            LogUtils.d("DateUtils======", "parse date error:" + dateformat);
            e.printStackTrace();
        }
        return "";

    }

    //功能：将时间数字转成指定格式
    //参数：IN  format , 要转的格式
    //参数：IN  dateformat,时间(精度：毫秒)
    public static String TimeToDate(String format, long dateformat) {
        // A new formatter per call keeps threads from sharing one.
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        return sdf.format(new Date(dateformat));
    }


    //功能：将指定格式的日期转成时间数字(精度：毫秒)
    //参数：IN  format , 日期的格式
    //参数：IN  dateformat,日期字符串
    public static long DateToTime(String format, String dateformat) {
        DateFormat df = new SimpleDateFormat(format, Locale.getDefault());
        try {
            return df.parse(dateformat).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // A bad string therefore looks the same as the current time to callers.
        return System.currentTimeMillis();
    }

    //功能：在原有日期当天零点的基础上新增时间
    //参数：dateformat  原时间(精度：毫秒)
    //参数：time  要增加的时间(精度：毫秒)
    public static long AddTimeToDate(long dateformat, long time) {
        // For example, a time of 8 * 3600000 gives 08:00 on the day of dateformat.
        return DateToTime("yyyyMMdd", TimeToDate("yyyyMMdd", dateformat)) + time;
    }


    //功能：将通知时间，现在的时间   这两个时间中相差的天数
    //参数：IN  time, 服务器时间
    //参数：IN  dateformat,客户端时间
    public static int GetDifDay(long time, long dateformat) {
        // Both times are cut to local midnight first, so 23:00 and 01:00 the next day differ by 1.
        // The result is positive when dateformat is later. Rounded, as a daylight-saving change
        // makes a day 23 or 25 hours long.
        long t1 = DateToTime("yyyyMMdd", TimeToDate("yyyyMMdd", time)) / 1000;//设置要安排的时间
        long t2 = DateToTime("yyyyMMdd", TimeToDate("yyyyMMdd", dateformat)) / 1000;//现在的时间
        t2 = t2 - t1;
        // Across a spring-forward change the gap is 82800 s, and 82800 / 86400 ≈ 0.96 rounds to 1.
        return (int) Math.round(t2 / 86400.0);
    }

    //功能：获得指定的某天所在的周
    //参数：IN  dateformat,指定的某天，long型
    public static ArrayList<Long> GetWeeks(long dateformat) {
        ArrayList<Long> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dateformat));

        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so the loop yields Sunday to
        // Saturday at dateformat's time of day; for a Wednesday, w is 4 and p = 1 gives three days
        // earlier.
        int w = c.get(Calendar.DAY_OF_WEEK);

        for (int p = 1; p <= 7; p++) {
            list.add(dateformat - 24 * 3600 * 1000 * (w - p));
        }
        return list;
    }

    //功能：获得指定的某天所在的月(29-31天)
    //参数：IN  dateformat,指定的某天，long型
    public static ArrayList<Long> GetMonth(long dateformat) {
        ArrayList<Long> list = new ArrayList<>();
        Calendar c = Calendar.getInstance();
        c.setTime(new Date(dateformat));
        int w = c.get(Calendar.DATE);
        c.set(Calendar.DATE, 1);//设置为1号,当前日期既为本月第一天
        // roll stays within the month, so day 1 minus one wraps to the month's last day instead of
        // the previous month.
        c.roll(Calendar.DATE, -1);//在本月内回滚一天，即本月最后一天
        int maxDate = c.get(Calendar.DATE);
        for (int p = 1; p <= maxDate; p++) {
            // The cast to long comes first because 30 days is 2,592,000,000 ms, more than int
            // holds; for a 30-day month and w = 10 the offsets run from -9 to +20 days.
            list.add(24 * 3600 * 1000 * ((long) p - w) + dateformat);
        }
        return list;
    }

    public static String[] GetDateInfo(long info) {
        @SuppressLint("SimpleDateFormat") SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String t = dateformat.format(new Date(info));
        String[] i = t.split(" ");
        String year = i[0];
        String time = i[1];
        String[] res1 = year.split("-");
        String[] res2 = time.split(":");
        // Returns year, month 01 to 12, day, hour 00 to 23 and minute as zero-padded strings.
        return new String[]{res1[0], res1[1], res1[2], res2[0], res2[1]};
    }


    public static int getMaxDayByYearMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.DAY_OF_MONTH, 1); // today's 29th-31st would roll a shorter month over
        calendar.set(Calendar.YEAR, year);
        //设置月份
        calendar.set(Calendar.MONTH, month - 1);
        //获取某月最大天数
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }


    //将时间戳转化为*时*分*秒,0<s<359999
    public static int[] secToTime(int time) {
        // time is in seconds.
        int[] res = new int[3]; //0索引为时,1索引为分,2索引为秒
        int hour = 0;
        int minute = 0;
        int second = 0;
        if (time <= 0) {
            return res;
        } else {
            // For 3725 s: 62 minutes, so hour 1, minute 2 and second 3725 - 3600 - 120 = 5.
            minute = time / 60;
            if (minute < 60) {
                second = time % 60;
            } else {
                hour = minute / 60;
                // From 360000 s the hour reaches 100 and the result is all zeros.
                if (hour > 99) return res;
                minute = minute % 60;
                second = time - hour * 3600 - minute * 60;
            }
        }
        res[0] = hour;
        res[1] = minute;
        res[2] = second;

        return res;
    }

    //格式化单位，不足两位加0
    public static String unitFormat(int i) {
        String retStr = null;
        // Only 0 to 9 are padded: 7 gives "07", -5 gives "-5".
        if (i >= 0 && i < 10)
            retStr = "0" + Integer.toString(i);
        else
            retStr = "" + i;
        return retStr;
    }

    /**
     * 算相差天数
     ***/
    public static int GetDisDay(long time1, long time2) {
        long disTime;
        long max = Math.max(time1, time2);
        long min = Math.min(time1, time2);
        disTime = max - min;
        // Whole days of the absolute gap, truncated and not aligned to midnight: 47 hours gives 1,
        // in either argument order.
        return (int) (disTime / (1000 * 60 * 60 * 24));
    }

    public static int[] GetNowDisTime(long time) {
        // For example, 5400000 ms gives {1, 1800000}.
        int[] disTime = new int[2];
        // Whole hours, then the milliseconds left over.
        disTime[0] = (int) (time / (1000 * 60 * 60));
        disTime[1] = (int) (time % (1000 * 60 * 60));
        return disTime;
    }

    public static int GetNowDisDay(long time) {
        long now = System.currentTimeMillis();
        // The +1 makes any time within 24 hours of now, before or after, count as 1.
        return GetDisDay(now, time) + 1;
    }
}
