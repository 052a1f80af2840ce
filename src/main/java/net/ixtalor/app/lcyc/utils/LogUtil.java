/*
 * Thin pass-through to android.util.Log at debug and info level, with the same tag, message and
 * throwable arguments.
 */
package net.ixtalor.app.lcyc.utils;

import android.util.Log;

/**
 * 日志
 */
public class LogUtil {

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void d(String tag, String msg, Throwable tr) {
        Log.d(tag, msg, tr);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }
}
