/*
 * Formats, parses and compares date-time strings in the compact yyyyMMdd, kkmmss and
 * yyyyMMddkkmmss layouts. The "now" helpers format the current instant in the Seoul time zone,
 * while the parsing helpers use the device default zone; getCompareDate and convertChatDate parse
 * Seoul-formatted text this way. The pattern letter k counts hours from 1 to 24. For that reason
 * the private getTimeChange turns a leading "24" into "00" for output and a leading "00" into "24"
 * before parsing. Every method builds its own SimpleDateFormat, so no formatter is shared between
 * calls or threads.
 */
package com.drataro.sdk.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class DateTimeUtil {

    public static final String DATE_FORMAT = "yyyyMMdd";
    /**
     * k gives hours 1–24, so a time of 00:15:30 shows as 241530 in the time part.
     */
    public static final String DEFAULT_FORMAT = "yyyyMMddkkmmss";
    public static final String TIME_FORMAT = "kkmmss";

    public DateTimeUtil() {

    }

    /**
     * 현재 날짜 얻어오기
     *
     * @return String
     */
    public static String getNowDate() {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(DEFAULT_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return sdf.format(System.currentTimeMillis());
    }

    public static String getNowDateMo() {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        return sdf.format(System.currentTimeMillis());
    }

    public static String getNowTime() {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(TIME_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));

        // The midnight hour comes out of kkmmss as "24". Example: 00:05:10 formats to "240510" and
        // is returned as "000510".
        return getTimeChange(sdf.format(System.currentTimeMillis()), "24", "00");
    }

    /**
     * Replaces the first two characters with after only when before starts the string. Because
     * indexOf finds the first match, "120030" with before "00" comes back unchanged. Assumes
     * before is two characters long.
     */
    private static String getTimeChange(String data, String before, String after) {
        int index = data.indexOf(before);

        if (index != -1) {
            if (index == 0) {
                data = after + data.substring(2);
            }
        }
        return data;
    }

    public static String getYesterdayDate() {
        SimpleDateFormat sdf = new SimpleDateFormat();
        sdf.applyPattern(DATE_FORMAT);
        sdf.setTimeZone(TimeZone.getTimeZone("Asia/Seoul"));
        // Subtracts a fixed 86 400 000 ms (24 hours), a value that fits in int arithmetic.
        long millis = (System.currentTimeMillis()) - (1000 * 60 * 60 * 24);
        return sdf.format(millis);
    }

    /**
     * Parses in the default zone and adds 24 hours, and formatting with the same formatter gives
     * the next calendar day as yyyyMMdd.
     */
    public static String getTomorrowDate(String currentdate) {
        SimpleDateFormat dtFormat = new SimpleDateFormat(DATE_FORMAT);
        Date date = null;
        try {
            date = dtFormat.parse(currentdate);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        long today = date.getTime();
        long millis = (today) + (1000 * 60 * 60 * 24);
        return dtFormat.format(millis);
    }

    /**
     * startdate and enddate are kkmmss times added to today's Seoul date. The result is true only
     * when now is strictly after the start and not after the end. Example at 14:30:00: start
     * 090000 with end 180000 gives true, end 143000 still gives true, and start 143000 gives
     * false.
     */
    public static Boolean getCompareDate(String startdate, String enddate) {
        DateFormat dateFormat = new SimpleDateFormat(DEFAULT_FORMAT);
        Date currentDate = null;

        Date startDate = null;
        Date endDate = null;
        try {
            currentDate = dateFormat.parse(getNowDate());
            startDate = dateFormat.parse(getNowDateMo() + startdate);
            endDate = dateFormat.parse(getNowDateMo() + enddate);
        } catch (ParseException e) {
        }
        Boolean startFlag = currentDate.after(startDate);
        Boolean endFlag = currentDate.after(endDate);
        Boolean returnFlag = true;

        if (startFlag == true && endFlag == false) {
            returnFlag = true;
        } else {
            returnFlag = false;
        }

        return returnFlag;
    }

    public static long diffOfDate(String begin, String end) {
        long diff = 0L;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(DATE_FORMAT);
            Date beginDate = formatter.parse(begin);
            Date endDate = formatter.parse(end);

            // Both dates parse to midnight, so the gap is normally whole days. The division
            // truncates toward zero, and an end before begin gives a negative count. Any parse
            // failure returns 0.
            diff = (endDate.getTime() - beginDate.getTime()) / (24 * 60 * 60 * 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * 두 날짜 사이의 시간 차이를 반환한다.
     *
     * @param begin     씨작 시간
     * @param end       종료시간
     * @param beginDate 시작 날짜
     * @return 두날자및 시간의 차이
     */
    public static long diffOfTime(String begin, String end, String beginDate) {
        long diff = 0L;
        try {
            SimpleDateFormat formatter = new SimpleDateFormat(DEFAULT_FORMAT);
            // Both times sit on the same beginDate, so an end earlier in the day than begin gives
            // a negative number of seconds instead of rolling over to the next day. Example: begin
            // 090000 and end 103000 give 5400.
            Date beginTime = formatter.parse(beginDate + getTimeChange(begin, "00", "24"));
            Date endTime = formatter.parse(beginDate + getTimeChange(end, "00", "24"));

            diff = (endTime.getTime() - beginTime.getTime()) / 1000;//두개의 시간의 차이 , 초단위로 리턴됨.(밀리초 초이므로)
        } catch (Exception e) {
            e.printStackTrace();
        }
        return diff;
    }

    /**
     * 현재일 이후의 날짜 체크 [일(day)기준]
     *
     * @param currDT (현재일)
     * @param setDT  (셋팅일)
     * @throws Exception
     */
    public static boolean isDateAfter(String currDT, String setDT) throws Exception {
        boolean flag = false;
        SimpleDateFormat curSdf = new SimpleDateFormat(DATE_FORMAT);
        SimpleDateFormat setSdf = new SimpleDateFormat(DATE_FORMAT);
        Date cDate = null;
        Date sDate = null;
        try {
            cDate = curSdf.parse(currDT);
            sDate = setSdf.parse(setDT);
            flag = sDate.after(cDate);
        } catch (Exception e) {
            throw new Exception("error " + e);
        }
        if (flag) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 현재일 이후의 날짜 체크 [시/분/초(time)기준]
     *
     * @param currDT (현재날짜)
     * @param setDT  (셋팅날짜)
     * @throws Exception
     */
    public static boolean isTimeAfter(String currDT, String setDT) throws Exception {
        boolean flag = false;
        SimpleDateFormat curSdf = new SimpleDateFormat(DEFAULT_FORMAT);
        SimpleDateFormat setSdf = new SimpleDateFormat(DEFAULT_FORMAT);
        Date cDate = null;
        Date sDate = null;
        try {
            cDate = curSdf.parse(currDT);
            sDate = setSdf.parse(setDT);
            flag = sDate.after(cDate);
        } catch (Exception e) {
            throw new Exception("error " + e);
        }
        if (flag) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * convert a date format to milliseconds
     *
     * @param dateTime YYYYMMDDHHMISS
     */
    public static long changeDateToMilliSecond(String dateTime) {
        if (dateTime == null || dateTime.trim().equals("")) {
            return 0;
        }
        if (dateTime.length() == 14) {
            long result = 0L;
            SimpleDateFormat format = new SimpleDateFormat(DEFAULT_FORMAT);
            try {
                Date date = format.parse(dateTime);
                result = date.getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            return result;
        } else {
            return 0;
        }
    }

    /**
     * Returns null when dateTime does not match fromFormat. SimpleDateFormat is lenient by
     * default, so out-of-range fields such as a 13th month roll over instead of failing.
     */
    public static String convertDate(String dateTime, String fromFormat, String toFormat) {

        SimpleDateFormat originalFormat = new SimpleDateFormat(fromFormat);
        SimpleDateFormat newFormat = new SimpleDateFormat(toFormat);

        try {
            Date date = originalFormat.parse(dateTime);
            return newFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Any exception, including one from an invalid pattern, is caught and turned into null.
     */
    public static String convertDate(Calendar calendar, String toFormat) {
        try {
            SimpleDateFormat newFormat = new SimpleDateFormat(toFormat);
            return newFormat.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * time is expected in yyyyMMddkkmmss, and its first eight characters are compared with today's
     * Seoul date.
     */
    public static String convertChatDate(String time) {
        /**
         * 오늘일 경우
         * 시간만 보여지
         * ex. 오후 2:00 (HH:MM)
         * 그외
         * 날짜만 보여지
         * ex. yyyy년 MM월 dd일
         */
        String todayYM = "";
        try {
            todayYM = time.substring(0, 8);
            if (todayYM.equals(getNowDate().substring(0, 8))) {
                // "aa hh:mm" gives the locale's AM/PM marker and a 12-hour clock, so 14:05 becomes
                // the PM marker with 02:05.
                return convertDate(time, DEFAULT_FORMAT, "aa hh:mm");
            } else {
                return convertDate(time, DEFAULT_FORMAT, "yyyy년 MM월 dd일");
            }
        } catch (StringIndexOutOfBoundsException e) {
            // Input shorter than eight characters ends up here and returns an empty string.
            return "";
        }
    }

    /**
     * Parses a yyyyMMdd date and adds one day through Calendar, which rolls the month and year
     * over as needed.
     */
    public static String getAfterOnMonth(String currentdate) {
        SimpleDateFormat dtFormat = new SimpleDateFormat(DATE_FORMAT);
        Date date = null;
        try {
            date = dtFormat.parse(currentdate);
        } catch (ParseException e) {

            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        cal.add(Calendar.DAY_OF_MONTH, 1);

        return dtFormat.format(cal.getTime());
    }

    /**
     * Uses HH (0–23) and the device default zone, unlike the Seoul-based helpers above.
     */
    public static String getMillisecondsToDate(long milli) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Date dt = new Date(milli);
        return format.format(dt);
    }
}
