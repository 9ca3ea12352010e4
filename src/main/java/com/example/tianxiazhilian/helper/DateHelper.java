/*
 * Formats the current time and parses and reformats date strings for display, mostly through
 * shared static SimpleDateFormat instances. Display helpers turn a timestamp string into a short
 * form relative to today, such as a time alone, 昨天 plus a time, or N天前. Other helpers cover
 * weekday names, age from a birthday, and epoch-millisecond formatting. Most methods return an
 * empty string on null, empty or unparseable input rather than throwing. getAgeFromBirthday throws
 * for a future birthday, and getRelativeDisplay throws for input without a time part.
 */
package com.example.tianxiazhilian.helper;

import android.annotation.SuppressLint;
import android.util.Log;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期类业务处理<br>
 */
public class DateHelper {
    private static final String TAG = "DateHelper";

    /**
     * Indexed 0 for Sunday through 6 for Saturday. This matches Calendar.DAY_OF_WEEK minus one,
     * since Calendar.SUNDAY is 1.
     */
    private static final String[] WEEK_DAY_NAMES = new String[] { "周日", "周一",
            "周二", "周三", "周四", "周五", "周六" };
    /**
     * Shared formatters used by the methods below. customFormat is replaced on each call of
     * formatNow and getYearShort.
     */
    private static SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat customFormat = new SimpleDateFormat("yyyy-MM-dd");
    private static SimpleDateFormat hourFormat = new SimpleDateFormat("yyyy-MM-dd HH");
    private static SimpleDateFormat minuteFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    private static SimpleDateFormat secondFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    public static String getCurrentDate() {
        return dayFormat.format(new Date());
    }

    public static String getCurrentHour() {
        return hourFormat.format(new Date());
    }

    public static String getCurrentMinute() {
        return minuteFormat.format(new Date());
    }

    public static String getCurrentSecond() {
        return secondFormat.format(new Date());
    }

    @SuppressLint("SimpleDateFormat")
	public static String formatNow(String format) {
        customFormat = new SimpleDateFormat(format);
        return customFormat.format(new Date());
    }

    /**
     * Parses date as yyyy-MM-dd HH:mm:ss and re-renders it in the given pattern; pattern HH:mm,
     * for example, keeps only the hour and minute. Unparseable input returns an empty string.
     */
    public static String reformatDateTime(String format, String date){
        String result="";
        try {
            Date d = secondFormat.parse(date);
            // This local shadows the static dayFormat, so the shared field is left untouched.
            SimpleDateFormat dayFormat = new SimpleDateFormat(format);
            result = dayFormat.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Parses a yyyy-MM-dd HH:mm string and shortens it by age. A time at or after today's midnight
     * gives only the part after the space. A time since yesterday's midnight gives 昨天 plus that
     * part. Anything older gives the string without its year. Null, empty or unparseable input
     * returns an empty string.
     */
    public static String formatTimeForDisplay(String date) {
        AppLogger.log(TAG, "formatDate", date);
        String result = "";
        if (date == null || "".equals(date)) {
            return result;
        }
        Date d = null;
        try {
            d = minuteFormat.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return result;
        }
        Calendar current = Calendar.getInstance();
        // Midnight of the current day; Calendar.DATE and DAY_OF_MONTH are the same field.
        Calendar today = Calendar.getInstance(); // 今天
        today.set(Calendar.YEAR, current.get(Calendar.YEAR));
        today.set(Calendar.MONTH, current.get(Calendar.MONTH));
        today.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DATE));
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        today.set(Calendar.MILLISECOND, 0);
        Calendar yesterday = Calendar.getInstance(); // 昨天
        yesterday.set(Calendar.YEAR, current.get(Calendar.YEAR));
        yesterday.set(Calendar.MONTH, current.get(Calendar.MONTH));
        // On the first of a month, day minus one rolls back into the previous month because
        // Calendar is lenient by default. Milliseconds are not zeroed here.
        yesterday.set(Calendar.DAY_OF_MONTH, current.get(Calendar.DATE) - 1);
        yesterday.set(Calendar.HOUR_OF_DAY, 0);
        yesterday.set(Calendar.MINUTE, 0);
        yesterday.set(Calendar.SECOND, 0);
        // current is reused for the parsed time from here on; today and yesterday already copied
        // their fields from it.
        current.setTime(d);
        // Future times also land here.
        if (!current.before(today)) {
            result = date.split(" ")[1];
        } else if (current.before(today) && current.after(yesterday)) {
            result = "昨天 " + date.split(" ")[1];
        } else {
            // Cuts at the first '-', so yyyy-MM-dd HH:mm becomes MM-dd HH:mm.
            int index = date.indexOf("-") + 1;
            result = date.substring(index, date.length());
        }
        return result;
    }

    /**
     * Parses yyyy-MM-dd and maps the weekday to WEEK_DAY_NAMES. If parsing fails, the calendar
     * keeps the current time, so today's weekday name is returned.
     */
    public static String getWeekdayName(String dateString) {
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(dayFormat.parse(dateString));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting one gives 0 to 6. For
        // example, Wednesday is 4, which becomes index 3, 周三.
        int indexDay = calendar.get(Calendar.DAY_OF_WEEK);
        if (indexDay == 0) {
            indexDay = 6;
        } else {
            indexDay -= 1;
        }
        return WEEK_DAY_NAMES[indexDay];
    }

    @SuppressLint("SimpleDateFormat")
	public static String getYearShort(String date) {
        AppLogger.log(TAG, "getYear", date);
        String result = "";
        if (date == null || date.equals("")) {
            return result;
        }
        // Replaces the shared customFormat on every call.
        customFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
        Calendar calendar = Calendar.getInstance();
        try {
            calendar.setTime(customFormat.parse(date));
            String year = calendar.get(Calendar.YEAR) + "";
            result = year.substring(2, year.length());
        } catch (ParseException e) {
            e.printStackTrace();
            AppLogger.log(TAG, "getYear err", e.getMessage());
            return result;
        }
        return result;
    }

    @SuppressLint("SimpleDateFormat")
	public static String getMonthString(String date) {
        AppLogger.log(TAG, "getMonth", date);
        String result = "";
        if (date == null || date.equals("")) {
            return result;
        }
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss.SSS");
        try {
            result = (df.parse(date).getMonth() + 1) + "";
        } catch (ParseException e) {
            e.printStackTrace();
            AppLogger.log(TAG, "getMonth err", e.getMessage());
            return result;
        }
        return result;
    }

    public static int getDayOfMonth() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.DAY_OF_MONTH);
    }

    public static int getYear() {
        Calendar c = Calendar.getInstance();
        return c.get(Calendar.YEAR);
    }

    public static int getMonth2() {
        Calendar c = Calendar.getInstance();
        // Calendar.MONTH is zero-based, so adding one gives 1 to 12.
        return c.get(Calendar.MONTH) + 1;
    }

    /**
     * Returns the whole years between a yyyy-MM-dd birthday and now, as a string. Null, empty or
     * unparseable input returns an empty string. A birthday later than now throws
     * IllegalArgumentException.
     */
    public static String getAgeFromBirthday(String birthDayString) {
        String age = "";
        if (birthDayString == null || birthDayString.equals("")) {
            return age;
        }
        Date now = new Date();
        Date birthDay = null;
        try {
            birthDay = dayFormat.parse(birthDayString);
        } catch (ParseException e) {
            e.printStackTrace();
            return age;
        }
        // cal first holds now, its fields are read, and only then is it set to the birthday, so
        // the reads must stay in this order.
        Calendar cal = Calendar.getInstance();
        if (now.before(birthDay)) {
            throw new IllegalArgumentException(
                    "The birthDay is before Now.It's unbelievable!");
        }
        // 现在时间
        int yearNow = cal.get(Calendar.YEAR);
        int monthNow = cal.get(Calendar.MONTH) + 1;
        int dayNow = cal.get(Calendar.DAY_OF_MONTH);

        // 出生时间
        cal.setTime(birthDay);
        int yearBirth = cal.get(Calendar.YEAR);
        int monthBirth = cal.get(Calendar.MONTH) + 1;
        int dayBirth = cal.get(Calendar.DAY_OF_MONTH);

        // Subtracts one when this year's birthday hasn't come yet: an earlier current month, or
        // the same month with an earlier day. For example, birth month 8 day 20 against a current
        // month 8 day 10 gives the year difference minus one.
        int age2 = yearNow - yearBirth;

        if (monthNow <= monthBirth) {
            if (monthNow == monthBirth) {
                if (dayNow < dayBirth) {
                    age2--;
                }
            } else {
                age2--;
            }
        }
        age = age2 + "";
        return age;
    }

    public static String getTodayString() {
        return formatDate(new Date());
    }
    
    /**
     * Creates a new formatter on each call, so it shares no state with the static ones. The same
     * holds for the two methods below.
     */
    public static String formatDate(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd").format(date);
	 }
    
   public static String formatDateMinute(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(date);
	 }

   public static String formatTimeOfDay(Date date) {
		return new SimpleDateFormat("HH:mm").format(date);
	 }
   
   public static String getCurrentTimeOfDay() {
		return formatTimeOfDay(new Date());
	 }
   
   /**
    * Renders the Date as yyyy-MM-dd HH:mm and delegates to getRelativeDisplay.
    */
   public static String getRelativeTime(Date timestamp) {
   	return getRelativeDisplay(minuteFormat.format(timestamp));
   }

   /**
    * Compares the date fields of the input with today's and reports the first field that differs.
    * A year difference gives 去年, 前年 or N年前; a month difference gives N月前; a day difference gives
    * 昨天 or 前天 plus the time, or N天前. If nothing differs, only the time is returned. The input
    * needs a space followed by a time, or indexing temp[1] throws.
    */
   public static String getRelativeDisplay(String date) {
   	Log.i("info", "date:" + date);
       String[] temp = date.split(" ");
       // A time with seconds is cut at its last colon, so 07:08:09 becomes 07:08.
       if(temp[1].split(":").length == 3){
       	temp[1] = temp[1].substring(0,temp[1].lastIndexOf(":"));
       }
       String today = getTodayString();
       String[] times = today.split("-");
       int yearNow = Integer.parseInt(times[0].trim());
       int monthNow = Integer.parseInt(times[1].trim());
       int dayNow = Integer.parseInt(times[2].trim());

       times = temp[0].split("-");
       int yearRelative = Integer.parseInt(times[0].trim());
       int monthRelative = Integer.parseInt(times[1].trim());
       int dayRelative = Integer.parseInt(times[2].trim());
       // These are per-field differences, not elapsed time. A December date seen in the following
       // January gives year 1 (去年), and a later month in the same year gives a negative count, so
       // month 5 viewed in month 3 yields -2月前.
       int year = yearNow - yearRelative;
       int month = monthNow - monthRelative;
       int day = dayNow - dayRelative;
       String relativeDisplay = "";
       if (year != 0) {
           if (year == 1) {
           	relativeDisplay = "去年";
           } else if (year == 2) {
           	relativeDisplay = "前年";
           } else {
           	relativeDisplay = year + "年前";
           }
       } else if (month != 0) {
       	relativeDisplay = month + "月前";
       } else if (day != 0) {
           if (day == 1) {
           	relativeDisplay = "昨天" + temp[1];
           } else if (day == 2) {
           	relativeDisplay = "前天" +  temp[1];
           } else {
           	relativeDisplay = day + "天前";
           }
       } else {
       	relativeDisplay = temp[1];
       }
       return relativeDisplay;
   }
   
   /**
    * Parses yyyy-MM-dd HH:mm:ss. On failure, the Date created beforehand, the current time, is
    * returned.
    */
   public static Date parseDateTime(String timeString) {
	   SimpleDateFormat myDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	   Date date = new Date();
		try {
			date = myDateFormat.parse(timeString);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return date;
   }
   
   /**
    * time is milliseconds since the epoch, and a null Long throws NullPointerException when
    * unboxed. Output uses dots, as yyyy.MM.dd HH:mm.
    */
   public static String formatTimestampMinute(Long time) {
   	long ts = Long.valueOf(time);
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd HH:mm");
       return sdf.format(new Date(ts));
   }
   
   /**
    * Same as above without the time, as yyyy.MM.dd.
    */
   public static String formatTimestampDate(long time) {
       long ts = Long.valueOf(time);
       SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd");
       return sdf.format(new Date(ts));
   }
}
