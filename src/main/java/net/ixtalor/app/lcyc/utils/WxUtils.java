/*
 * Checks whether an app is installed by asking the package manager for a hard-coded package name.
 */
package net.ixtalor.app.lcyc.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 微信工具
 */
public class WxUtils {

    /**
     * 是否安装了微信
     */
    public static boolean getInstal(Context context) {
        try {
            context.getPackageManager().getPackageInfo("com.tencent.mm", 0);
            // Finding the package info means it is installed; NameNotFoundException means it is
            // not.
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
