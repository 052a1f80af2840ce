/*
 * Device checks and helpers: network and GPS state, dp-to-pixel conversion, and registration of
 * in-process broadcast receivers against the application instance.
 */
package net.ixtalor.app.lcyc.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.content.LocalBroadcastManager;

import net.ixtalor.app.lcyc.App;

/**
 * 设备相关工具
 */
public class PhoneUtils {

    /**
     * 网络是否可用
     */
    public static boolean isNetworkConnected(Context context) {
        // A missing ConnectivityManager counts as offline, as does having no active network.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 注册本地广播
     */
    public static void registerLocalReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        // Registers with App.getInstance() rather than a caller's context; the same receiver
        // object must later be passed to unregisterLocalReceiver.
        LocalBroadcastManager.getInstance(App.getInstance()).registerReceiver(receiver, filter);
    }

    /**
     * 注销本地广播
     */
    public static void unregisterLocalReceiver(BroadcastReceiver receiver) {
        LocalBroadcastManager.getInstance(App.getInstance()).unregisterReceiver(receiver);
    }

    /**
     * dp 转 px
     */
    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10dp at density 2.75 is 27.5 +
        // 0.5 = 28px.
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * GPS 是否打开
     */
    public static boolean checkGPSIsOpen(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Returns false when the location service is unavailable, as well as when GPS is switched
        // off.
        return locationManager != null && locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }
}
