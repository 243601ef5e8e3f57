/*
 * Mirrors most of DateTimeUtil's date helpers with the same layouts, written with inline pattern
 * strings and shorter control flow. Current-time helpers format in the Seoul zone, and parsing
 * helpers use the device default zone. The private getTimeChange turns a leading "24" into "00"
 * for k-based output and a leading "00" into "24" before parsing. Every call creates its own
 * SimpleDateFormat.
 */
package com.drataro.sdk.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateUtil {
    public static String getNowDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("yyyyMMddkkmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    public static String getNowDateMo() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("yyyyMMdd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return simpleDateFormat.format(System.currentTimeMillis());
    }

    public static String getNowTime() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("kkmmss");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        // Example: 00:05:10 formats as "240510" under kkmmss and is returned as "000510".
        return getTimeChange(simpleDateFormat.format(System.currentTimeMillis()), "24", "00");
    }

    public static String getYesterdayDate() {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat();
        simpleDateFormat.applyPattern("yyyyMMdd");
        simpleDateFormat.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        // 86400000 ms is exactly 24 hours, subtracted before formatting in Seoul time.
        return simpleDateFormat.format(new Date(System.currentTimeMillis() - 86400000));
    }

    public static String getTomorrowDate(String currentDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // date.getTime() + 86400000 is computed as a long, one day after the parsed midnight.
        return simpleDateFormat.format(new Date(date.getTime() + 86400000));
    }

    /**
     * True only when now is strictly after today's startTime and not after endTime, both given as
     * kkmmss. Example at 14:30:00 with 090000 and 143000: returns true, because being equal to the
     * end still counts as inside.
     */
    public static Boolean getCompareDate(String startTime, String endTime) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddkkmmss");
        Date currentDate = null;
        Date startDate = null;
        Date endDate = null;
        try {
            currentDate = simpleDateFormat.parse(getNowDate());
            startDate = simpleDateFormat.parse(getNowDateMo() + startTime);
            endDate = simpleDateFormat.parse(getNowDateMo() + endTime);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Boolean startFlag = currentDate.after(startDate);
        Boolean endFlag = currentDate.after(endDate);
        return startFlag && !endFlag;
    }

    public static long diffOfDate(String begin, String end) {
        long diff = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
            Date beginDate = simpleDateFormat.parse(begin);
            // Truncating division by 86400000 gives whole days, negative when end comes before
            // begin; a failure leaves 0.
            diff = (simpleDateFormat.parse(end).getTime() - beginDate.getTime()) / 86400000;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    public static long diffOfTime(String begin, String end, String beginDate) {
        long diff = 0;
        try {
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMddkkmmss");
            Date beginTime = simpleDateFormat.parse(beginDate + getTimeChange(begin, "00", "24"));
            // The result stays in milliseconds until the final division by 1000. The catch resets
            // diff to 0, so an error returns 0 seconds.
            diff = simpleDateFormat.parse(beginDate + getTimeChange(end, "00", "24")).getTime() - beginTime.getTime();
        } catch (Exception e) {
            e.printStackTrace();
            diff = 0;
        }
        return diff / 1000;
    }

    /**
     * Rewrites the first two characters only when before sits at index 0. For example
     * ("240510","24","00") gives "000510", while ("120030","00","24") stays unchanged.
     */
    private static String getTimeChange(String data, String before, String after) {
        int index = data.indexOf(before);
        if (index != -1 && index == 0) {
            data = after + data.substring(2);
        }
        return data;
    }

    /**
     * Strict day comparison: the same day returns false, and parse errors are rethrown wrapped in
     * a plain Exception.
     */
    public static boolean isDateAfter(String currDT, String setDT) throws Exception {
        boolean after;
        SimpleDateFormat currFormat = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat setFormat = new SimpleDateFormat("yyyyMMdd");
        try {
            Date currDate = currFormat.parse(currDT);
            after = setFormat.parse(setDT).after(currDate);
        } catch (Exception e) {
            throw new Exception("error " + e);
        }
        if (after) {
            return true;
        }
        return false;
    }

    /**
     * Strict comparison at one-second precision on yyyyMMddkkmmss strings, with the same wrapping
     * of errors.
     */
    public static boolean isTimeAfter(String currDT, String setDT) throws Exception {
        boolean after;
        SimpleDateFormat currFormat = new SimpleDateFormat("yyyyMMddkkmmss");
        SimpleDateFormat setFormat = new SimpleDateFormat("yyyyMMddkkmmss");
        try {
            Date currDate = currFormat.parse(currDT);
            after = setFormat.parse(setDT).after(currDate);
        } catch (Exception e) {
            throw new Exception("error " + e);
        }
        if (after) {
            return true;
        }
        return false;
    }

    public static long changeDateToMilliSecond(String dateTime) {
        // Any length other than 14 returns 0 before parsing is tried, and so does a
        // ParseException.
        if (dateTime == null || dateTime.trim().equals("") || dateTime.length() != 14) {
            return 0;
        }
        try {
            return new SimpleDateFormat("yyyyMMddkkmmss").parse(dateTime).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String convertDate(String dateTime, String fromFormat, String toFormat) {
        SimpleDateFormat fromDateFormat = new SimpleDateFormat(fromFormat);
        SimpleDateFormat toDateFormat = new SimpleDateFormat(toFormat);
        try {
            return toDateFormat.format(fromDateFormat.parse(dateTime));
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertDate(Calendar calendar, String toFormat) {
        try {
            return new SimpleDateFormat(toFormat).format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String convertChatDate(String time) {
        try {
            // Only a StringIndexOutOfBoundsException from a time shorter than eight characters
            // returns "". Other days fall through to the date-only pattern below.
            if (time.substring(0, 8).equals(getNowDate().substring(0, 8))) {
                return convertDate(time, "yyyyMMddkkmmss", "aa hh:mm");
            }
        } catch (StringIndexOutOfBoundsException e) {
            return "";
        }
        return convertDate(time, "yyyyMMddkkmmss", "yyyy\ub144 MM\uc6d4 dd\uc77c");
    }

    /**
     * Adds one calendar day to a yyyyMMdd date through Calendar, so month and year boundaries roll
     * over.
     */
    public static String getAfterOnMonth(String currentDate) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        Date date = null;
        try {
            date = simpleDateFormat.parse(currentDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return simpleDateFormat.format(calendar.getTime());
    }

    /**
     * HH gives hours 0–23, and the device default zone applies.
     */
    public static String getMillisecondsToDate(long milli) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(milli));
    }
}
