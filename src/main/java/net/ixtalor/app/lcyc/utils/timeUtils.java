/*
 * Formats the current date or time and compares two date-time strings, all in the device's time
 * zone.
 */
package net.ixtalor.app.lcyc.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 时间工具
 */
public class timeUtils {

    /**
     * 当前日期 yyyy-MM-dd
     */
    public static String getNowDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date());
    }

    /**
     * 当前时间 HH:mm
     */
    public static String getNowTime() {
        return new SimpleDateFormat("HH:mm", Locale.CHINA).format(new Date());
    }

    /**
     * The caller's formatter decides the pattern and the time zone.
     */
    public static String getDateToString(SimpleDateFormat sf, long milSecond) {
        return sf.format(new Date(milSecond));
    }

    /**
     * 两个 yyyy-MM-dd HH:mm 时间比较，str1 晚于 str2 时返回true，格式不对返回false
     */
    public static boolean isDateOneBigger(String str1, String str2) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            // parse reads from the start and ignores trailing text, so anything after HH:mm, such
            // as seconds, has no effect.
            Date dt1 = sdf.parse(str1);
            Date dt2 = sdf.parse(str2);
            // Equal times give false, so only a strictly later str1 returns true.
            return dt1.getTime() > dt2.getTime();
        } catch (ParseException e) {
            // Either string failing to parse gives false, which cannot be told apart from "not
            // later".
            return false;
        }
    }
}
