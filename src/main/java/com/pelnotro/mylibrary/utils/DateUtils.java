/*
 * Date and time helpers. Two of them open the date-picker or time-picker popups and attach the
 * caller's callback. The others format the current moment, or parse text into epoch milliseconds,
 * with SimpleDateFormat. Every formatter is created inside its own call, so nothing is shared
 * between calls or threads. Formatting and parsing use the default locale and time zone.
 */
package com.pelnotro.mylibrary.utils;

import android.content.Context;

import com.pelnotro.mylibrary.selectdate.SelectDatePopuwindow;
import com.pelnotro.mylibrary.selectdate.SelectTimePopuwindow;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具类
 */

public class DateUtils {


    /**
     * outPutType and modleType are passed to the popup unchanged, and the popup decides their
     * meaning.
     */
    public static void selectDate(Context context, int outPutType, int modleType, SelectDatePopuwindow.SelectDatePopuwindowCallBack selectDatePopuwindowCallBack) {
        SelectDatePopuwindow selectDatePopuwindow = new SelectDatePopuwindow(context);
        selectDatePopuwindow.setOutPutType(outPutType);
        selectDatePopuwindow.setDateModle(modleType);
        selectDatePopuwindow.showP();
        // The callback is attached right after showP within the same call, so it is in place
        // before this method returns.
        selectDatePopuwindow.setSelectDatePopuwindowCallBack(selectDatePopuwindowCallBack);
    }

    /**
     * minDate and maxDate are passed on as strings, so their format must be the one
     * SimpleDatePopuwindow expects.
     */
    public static void selectDate(Context context, int outPutType, int modleType, String minDate, String maxDate, SelectDatePopuwindow.SelectDatePopuwindowCallBack selectDatePopuwindowCallBack) {
        SelectDatePopuwindow selectDatePopuwindow = new SelectDatePopuwindow(context);
        selectDatePopuwindow.setOutPutType(outPutType);
        selectDatePopuwindow.setDateModle(modleType);
        selectDatePopuwindow.setMinDate(minDate);
        selectDatePopuwindow.setMaxDate(maxDate);
        selectDatePopuwindow.showP();
        selectDatePopuwindow.setSelectDatePopuwindowCallBack(selectDatePopuwindowCallBack);
    }

    /**
     * 默认年月日
     *
     * @return
     */
    public static String getNowDate() {
        // Fixed "yyyy-MM-dd" pattern, using the device's default time zone.
        SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return sDateFormat.format(new Date());
    }

    /**
     * An invalid pattern makes the SimpleDateFormat constructor throw IllegalArgumentException.
     */
    public static String getNowDate(String pattern) {
        SimpleDateFormat sDateFormat = new SimpleDateFormat(pattern);
        return sDateFormat.format(new Date());
    }

    public static String getNowTime() {
        // HH gives 24-hour hours, so half past two in the afternoon is written "14:30".
        SimpleDateFormat sDateFormat = new SimpleDateFormat("HH:mm");
        return sDateFormat.format(new Date());
    }

    public static void selectTime(Context context, SelectTimePopuwindow.SelectTimePopuwindowCallBack selectTimePopuwindowCallBack) {
        SelectTimePopuwindow selectTimePopuwindow = new SelectTimePopuwindow(context);
        selectTimePopuwindow.showP();
        selectTimePopuwindow.setSelectTimePopuwindowCallBack(selectTimePopuwindowCallBack);
    }

    /**
     * Returns epoch milliseconds, read in the default time zone, for dateText parsed with pattern.
     */
    public static long dateToStamp(String pattern, String dateText) {
        // SimpleDateFormat is lenient by default, so out-of-range fields such as month 13 roll
        // over instead of failing. Text after a matching prefix is ignored.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        Date date = null;
        try {
            // A date that does not match the pattern is the caller's error, as an invalid pattern is.
            date = simpleDateFormat.parse(dateText);
        } catch (ParseException e) {
            throw new IllegalArgumentException(e);
        }
        // date cannot be null here, because a parse failure has already thrown above.
        return date.getTime();
    }


}
