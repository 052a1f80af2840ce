package net.ixtalor.app.lcyc.versionchecklib.core;

import android.content.Context;
import android.content.Intent;

/**
 * 版本检测入口: starts the params' service, which takes the check from there.
 */
public class AllenChecker {
    public static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";

    public static void startVersionCheck(Context context, VersionParams versionParams) {
        Intent intent = new Intent(context, versionParams.getService());
        intent.putExtra(VERSION_PARAMS_KEY, versionParams);
        context.startService(intent);
    }
}
