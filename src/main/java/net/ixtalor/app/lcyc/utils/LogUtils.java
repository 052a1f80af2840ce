/*
 * Writes dash-prefixed verbose logs under one fixed tag while the constant switch is true.
 */
package net.ixtalor.app.lcyc.utils;

import android.util.Log;

public class LogUtils {
    /**打开日志功能*/
    private static final boolean open=true;

    public static void logV(String res){
        if (open){
            Log.v("MainActivity", "---------"+res);
        }

    }
}
