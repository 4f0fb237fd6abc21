/*
 * Static date and time helpers that work in the device's default time zone. They parse
 * day-month-year text, render instants into several fixed layouts (file stamps, ISO dates, display
 * dates, timestamps) and build calendars snapped to local midnight. dayCalendar is the shared
 * anchor: the range checks and firstDayOfMonthMillis compare against or derive from its midnight
 * value, not the current instant. Day numbers follow Calendar.DAY_OF_WEEK, where 1 is Sunday, and
 * dayNames, dayName and visitDaysAbbrev all rely on that. The public dayNames array is the only
 * shared state; every method builds its own Calendar or formatter on each call.
 */
package com.fenmelor.pic.util;

import com.fenmelor.pic.model.Cliente;
import com.fenmelor.pic.model.ClienteDiaVisita;
import com.fenmelor.pic.model.MyApp;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;

public abstract class DateUtil {

    /**
     * Indexed by Calendar day-of-week, so 1 is DOMINGO and 7 is SABADO. Slot 0 is the catch-all
     * label and slot 8 the off-route label, which dayName returns for inputs outside 0 to 7.
     */
    public static String[] dayNames = new String[]{
      "Todo",
        "DOMINGO",
        "LUNES",
        "MARTES",
        "MIERCOLES",
        "JUEVES",
        "VIERNES",
        "SABADO",
        "FUERA DE RUTA"
    };

    /**
     * Formats the current local date as "dd-MM", with no year.
     */
    public static String todayDayMonth(){
        Calendar calendar = new GregorianCalendar();
        Date today = calendar.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("dd-MM");
        String todayInDayMonth = sdf.format(today);

        return todayInDayMonth;
    }
    public static Date parseDate(String dateStr){
        // Slashes become dashes so that both dd/MM/yyyy and dd-MM-yyyy text parse with one
        // pattern. A string that still fails to parse yields null instead of an exception, so
        // callers must check the result. A null dateStr throws here at replace.
        dateStr = dateStr.replace("/", "-");
        DateFormat df = new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault());
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (ParseException e) {
        }
        return date;
    }

    /**
     * Unlike parseDate, a parse failure here logs the stack trace and returns the current time.
     * The caller always gets a non-null Date and cannot tell a bad string from "now".
     */
    public static Date parseDateTime(String dateStr){
        SimpleDateFormat df = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss");
        Date date = null;
        try {
            date = df.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
            date = now();
        }
        return date;
    }

    /**
     * Adds calendar days in the default zone and keeps the local time of day. Negative values move
     * backwards, and month and year boundaries roll over.
     */
    public static Date addDays(Date date, int days) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.add(Calendar.DAY_OF_YEAR, days);
        return cal.getTime();
    }

    public static String formatFileStampMillis(long millis) {
        Calendar date = Calendar.getInstance();
        date.setTime(new Date(millis));

        return formatFileStamp(date);
    }

    /**
     * Builds a sortable yyyyMMdd_HHmmss stamp from the calendar's own fields, zero-padding each
     * part to two digits. Calendar.MONTH is zero-based, so a month index of 2 becomes "03".
     * formatFileStampMillis and currentFileStamp feed it a local calendar for an instant.
     */
    public static String formatFileStamp(Calendar date) {
        String year = String.valueOf(date.get(Calendar.YEAR));
        String month = String.valueOf(date.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String day = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }
        String hour = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        String minute = String.valueOf(date.get(Calendar.MINUTE));
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        String second = String.valueOf(date.get(Calendar.SECOND));
        if (second.length() == 1) {
            second = "0" + second;
        }
        String stamp = year + month + day + "_" + hour + minute + second;
        return stamp;
    }

    /*** dia de semana actual
     *  1: Domingo
     *  2: Lunes
     *  3: Martes...
     */
    public static int dayOfWeek(){
        Calendar calendar = Calendar.getInstance();
        int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);
        return dayOfWeek;
    }

    /**
     * Renders the gap between two instants as mm:ss, or as HH:mm:ss once it reaches a full hour;
     * hours are not wrapped at 24. Null or equal inputs give an empty string.
     */
    public static String formatElapsed(Date itemDate, Date endDate){
        if (itemDate == null || endDate == null ) return "";
        if (itemDate.equals(endDate)) return "";

        // Example: a difference of 3,725,000 ms gives 3725 s. That is seconds 3725 % 60 = 5,
        // minutes 62 % 60 = 2 and hours 1, so the result is "01:02:05".
        long diff = endDate.getTime() - itemDate.getTime();
        long seconds = diff / 1000 % 60;
        long minutes = diff / (60 * 1000) % 60;
        long hours = diff / (60 * 60 * 1000);

        String format = String.format("%02d", minutes) +":"+String.format("%02d", seconds);
        if (hours > 0)
            format = String.format("%02d", hours) + ":"+ String.format("%02d", minutes) + ":" + String.format("%02d", seconds);

        return format;
    }

    /**
     * Compares today's local midnight with the full instant of startDate. It is true only for
     * instants at or before today's 00:00:00.000: a startDate stored at midnight today qualifies,
     * and one at 09:00 today returns false. A null startDate throws.
     */
    public static boolean isOnOrBeforeToday(Date startDate) {
        Calendar startCal = DateUtil.dayCalendar(0);

        if (startCal.getTimeInMillis() >= startDate.getTime()) {
            return true;
        } else {
            return false;
        }
    }

    public static String currentFileStamp() {
        long nowTime = System.currentTimeMillis();
        return DateUtil.formatFileStampMillis(nowTime);
    }

    public static Boolean isTodayBetween(Date dateFrom, Date dateTo) {
        // Both bounds are inclusive and are compared with today's local midnight. A range whose
        // dateTo is today at 00:00 still matches, while one whose dateFrom falls later today does
        // not. Returns a boxed Boolean; null bounds throw.
        Calendar todayCal = DateUtil.dayCalendar(0);
        Date today = todayCal.getTime();

        if ((today.getTime() >= dateFrom.getTime()) && (today.getTime() <= dateTo.getTime())) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Same yyyy-MM-dd layout as formatIsoDate, built from the current local date.
     */
    public static String todayIsoDate() {
        Calendar date = Calendar.getInstance();
        String year = String.valueOf(date.get(Calendar.YEAR));
        String month = String.valueOf(date.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String day = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }
        String stamp = year + "-" + month + "-" + day;
        return stamp;
    }

    public static String formatIsoDateMillis(long millis) {
        Calendar date = Calendar.getInstance();
        date.setTimeInMillis(millis);

        return formatIsoDate(date);
    }

    public static String formatIsoDate(Calendar date) {
        String year = String.valueOf(date.get(Calendar.YEAR));
        String month = String.valueOf(date.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String day = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }
        String stamp = year + "-" + month + "-" + day;
        return stamp;
    }
    /**
     * A null date gives "" instead of throwing, so optional fields can be formatted without a
     * check.
     */
    public static String formatIsoDateOrEmpty(Date date) {

        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);
            return DateUtil.formatIsoDate(cal);
        }

        return "";

    }
    /**
     * Builds local midnight of the given day. month uses Calendar's zero-based numbering, so 0 is
     * January. The lenient default Calendar rolls out-of-range values forward, so day 32 of month
     * index 0 lands on the first of the next month.
     */
    public static Date buildDate(int year, int month, int dayOfMonth) {

        Calendar cal = Calendar.getInstance();

        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);

        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);

        return cal.getTime();
    }

    /**
     * Gives dd/MM/yyyy for a date, or "" for null. This is the same layout formatDateTime produces
     * without seconds.
     */
    public static String formatDisplayDate(Date date) {
        if (date != null) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(date);

            String year = String.valueOf(cal.get(Calendar.YEAR));
            String month = String.valueOf(cal.get(Calendar.MONTH) + 1);
            if (month.length() == 1) {
                month = "0" + month;
            }
            String day = String.valueOf(cal.get(Calendar.DAY_OF_MONTH));
            if (day.length() == 1) {
                day = "0" + day;
            }
            return day + "/" + month + "/" + year;
        }
        return "";
    }

    public static Date now() {
        return new Date(System.currentTimeMillis());
    }

    public static String dayName(int numeroDiaVisita) {
        if (numeroDiaVisita < 0 || numeroDiaVisita > 7) {
            if (numeroDiaVisita == -1) {
                return dayNames[8]; //fuera de ruta
            } else {
                return dayNames[0]; //todos
            }
        }
        return dayNames[numeroDiaVisita];
    }

    public static long firstDayOfMonthMillis(){
        long startMs = 0;
        try {
            // Derives the first day of the current month by formatting today's midnight as a file
            // stamp. It takes the stamp's yyyy and MM characters (substrings 0-4 and 4-6) and
            // parses "01-MM-yyyy", which parseDate returns at local midnight. If the stamp is too
            // short, or anything throws (including getTime on a null parse result), the result
            // falls back to today's midnight.
            String nowAsStamp = DateUtil.formatFileStampMillis(DateUtil.dayCalendar(0).getTimeInMillis());

            if (nowAsStamp.length() >= 8) {
                String y = nowAsStamp.substring(0, 4);
                String m = nowAsStamp.substring(4, 6);
                String d = nowAsStamp.substring(6, 8);

                Date temp = DateUtil.parseDate("01-" + m + "-" + y);
                startMs = temp.getTime();
            } else {
                startMs = DateUtil.dayCalendar(0).getTimeInMillis();
            }
        } catch (Exception e) {
            startMs = DateUtil.dayCalendar(0).getTimeInMillis();
        }

        return startMs;
    }


    /**
     * Parses a "dd-MM-yyyy HH:mm:ss" string and re-renders only its date part as dd/MM/yyyy. Text
     * that parseDateTime cannot parse comes back as the current date instead.
     */
    public static String normalizeDisplayDate(String date){
        if (date == null) date = "20000101";
        Date dateAsDate = parseDateTime(date);
        String strDate = formatDateTime(dateAsDate.getTime(), false);
        return strDate;
    }

    /**
     * Builds a dash-joined list of two-letter Spanish day abbreviations for the client's visit
     * days. It scans every ClienteDiaVisita from app preferences in stored order and matches on
     * codigo, so order follows storage and duplicate entries repeat. With no preference list or no
     * match it returns "".
     */
    public static String visitDaysAbbrev(Cliente client){
        StringBuilder daysSb = new StringBuilder();
        List<ClienteDiaVisita> days = MyApp.getInstance().appPreferences.getClientVisitDays();
        if (days != null) {
            // la abreviatura se conserva entre iteraciones si el dia no es valido
            String dayAbbrev = "";
            for (int i = 0; i < days.size(); i++) {
                if (client.codigo.equals(days.get(i).clienteCodigo)) {
                    switch (days.get(i).dia) {
                        case 2:
                            dayAbbrev = "LU";
                            break;
                        case 3:
                            dayAbbrev = "MA";
                            break;
                        case 4:
                            dayAbbrev = "MI";
                            break;
                        case 5:
                            dayAbbrev = "JU";
                            break;
                        case 6:
                            dayAbbrev = "VI";
                            break;
                        case 7:
                            dayAbbrev = "SA";
                            break;
                        case 1:
                            dayAbbrev = "DO";
                            break;
                    }

                    daysSb.append(dayAbbrev+"-");
                }
            }
        }
        String daysString = "";
        if (daysSb.length() > 0) {
            daysString = daysSb.toString();
            // Drops the trailing dash. Example: matching entries with dia 2 and then dia 4 build
            // "LU-MI-", which becomes "LU-MI".
            daysString = daysString.substring(0, daysString.length()-1);
        }
        return daysString;
    }


    /*
	 * Returns a string in the format "yyyy-mm-dd hh:mm:ss".
	 */
    public static String nowTimestamp() {

        StringBuffer timestamp;
        Calendar now;
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;

        now = Calendar.getInstance();
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DATE);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);

        // 22 is only the initial capacity; the 19-character result fits in it.
        timestamp = new StringBuffer(22);

        timestamp.append(year);
        timestamp.append('-');

        // month is still zero-based here, which is why the pad check uses < 9. Index 8 (September)
        // prints "09", while index 9 prints "10" with no padding.
        if (month < 9) {
            timestamp.append('0');
        }
        timestamp.append(month + 1);
        timestamp.append('-');

        if (day < 10) {
            timestamp.append('0');
        }
        timestamp.append(day);
        timestamp.append(' ');

        if (hour < 10) {
            timestamp.append('0');
        }
        timestamp.append(hour);
        timestamp.append(':');

        if (minute < 10) {
            timestamp.append('0');
        }
        timestamp.append(minute);
        timestamp.append(':');

        if (second < 10) {
            timestamp.append('0');
        }
        timestamp.append(second);
        return timestamp.toString();
    }
    /**
     * Returns a fresh local Calendar for today, shifted by dayDelta days (negative for past days,
     * with month and year rolling over) and then truncated to 00:00:00.000. isOnOrBeforeToday,
     * isTodayBetween and firstDayOfMonthMillis use it as the day boundary.
     */
    public static Calendar dayCalendar(int dayDelta){

        Calendar date = Calendar.getInstance();
        if (dayDelta != 0) {
            date.add(Calendar.DATE, dayDelta);
        }
        // resetea hora, min, seg, ms
        date.set(Calendar.HOUR_OF_DAY, 0);
        date.set(Calendar.MINUTE, 0);
        date.set(Calendar.SECOND, 0);
        date.set(Calendar.MILLISECOND, 0);

        return date;
    }

    /**
     * Emits yyyy-MM-ddTHH:mm:ssZ from the passed calendar's own fields, and no zone conversion
     * happens here. The Z suffix describes the text only when the caller's Calendar is set to UTC.
     */
    public static String formatIsoTimestampUtc(Calendar date) {
        String year = String.valueOf(date.get(Calendar.YEAR));
        String month = String.valueOf(date.get(Calendar.MONTH) + 1);
        if (month.length() == 1) {
            month = "0" + month;
        }
        String day = String.valueOf(date.get(Calendar.DAY_OF_MONTH));
        if (day.length() == 1) {
            day = "0" + day;
        }

        String hour = String.valueOf(date.get(Calendar.HOUR_OF_DAY));
        if (hour.length() == 1) {
            hour = "0" + hour;
        }
        String minute = String.valueOf(date.get(Calendar.MINUTE));
        if (minute.length() == 1) {
            minute = "0" + minute;
        }
        String second = String.valueOf(date.get(Calendar.SECOND));
        if (second.length() == 1) {
            second = "0" + second;
        }
        String stamp = year + "-" + month + "-" + day + "T" + hour + ":" + minute + ":" + second + "Z";
        return stamp;
    }

    /**
     * Same zero-based month padding as nowTimestamp, on an instant given in milliseconds.
     */
    public static String formatTimestamp(long millis, boolean withMillis) {

        Calendar now;
        int year;
        int month;
        int day;
        int hour;
        int minute;
        int second;
        int millisec;

        now = Calendar.getInstance();
        now.setTimeInMillis(millis);
        year = now.get(Calendar.YEAR);
        month = now.get(Calendar.MONTH);
        day = now.get(Calendar.DATE);
        hour = now.get(Calendar.HOUR_OF_DAY);
        minute = now.get(Calendar.MINUTE);
        second = now.get(Calendar.SECOND);
        millisec = now.get(Calendar.MILLISECOND);

        StringBuffer timestamp = new StringBuffer(22);

        timestamp.append(year);
        timestamp.append('-');
        if (month < 9) {
            timestamp.append('0');
        }
        timestamp.append(month + 1);
        timestamp.append('-');
        if (day < 10) {
            timestamp.append('0');
        }
        timestamp.append(day);
        timestamp.append(' ');
        if (hour < 10) {
            timestamp.append('0');
        }
        timestamp.append(hour);
        timestamp.append(':');
        if (minute < 10) {
            timestamp.append('0');
        }
        timestamp.append(minute);
        timestamp.append(':');
        if (second < 10) {
            timestamp.append('0');
        }
        timestamp.append(second);
        if (withMillis) {
            timestamp.append('.');
            // Milliseconds are padded to three digits: 7 gives ".007", 45 gives ".045" and 123
            // stays ".123".
            if (millisec < 100) {
                timestamp.append('0');
            }
            if (millisec < 10) {
                timestamp.append('0');
            }
            timestamp.append(millisec);
        }
        return timestamp.toString();
    }

    /**
     * Uses the default zone. showSeconds false drops the whole time part, not just the seconds,
     * leaving dd/MM/yyyy.
     */
    public static String formatDateTime(long longTime, boolean showSeconds) {

        String format = "dd/MM/yyyy HH:mm:ss";
        if (!showSeconds) {
            format = "dd/MM/yyyy";
        }
        Date date = new Date(longTime);
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    /**
     * Same rule as formatDateTime but without the year: dd/MM HH:mm:ss, or only dd/MM.
     */
    public static String formatDayMonthTime(long longTime, boolean showSeconds) {

        String format = "dd/MM HH:mm:ss";
        if (!showSeconds) {
            format = "dd/MM";
        }
        Date date = new Date(longTime);
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(date);
    }

    public static String nowCompactStampExtended() {
        Calendar cal = new GregorianCalendar();
        Date today = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmsss");
        String todayWithZeroTime = sdf.format(today);


        return todayWithZeroTime;
    }

    /**
     * Current local time as yyyyMMddHHmmss, a compact stamp without the underscore that
     * formatFileStamp puts between date and time.
     */
    public static String nowCompactStamp() {

        Calendar cal = new GregorianCalendar();
        Date today = cal.getTime();

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");
        String todayWithZeroTime = sdf.format(today);


        return todayWithZeroTime;
    }

}
