// Stand-in for the hys utils library's AppUtils: the app's version code from the PackageManager.
package com.hys.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
