/*
 * Assorted device and formatting helpers: the first non-loopback IPv4 address and the MAC of the
 * interface that owns it, the telephony identifiers, date formatting, a readable summary of a
 * location result, and opening the dialer. Most lookups catch failures and return an empty string
 * or null instead of throwing.
 */
package net.ixtalor.app.lcyc.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.telephony.TelephonyManager;

import com.amap.api.location.AMapLocation;

import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Locale;

/**
 * 设备信息、时间格式化、定位结果等工具
 */
public class Utils {

    /**
     * 本机IPv4地址，没有时返回 ""
     */
    public static String getLocalInetAddress() {
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            // Returns the first match in interface order, so on a device with several active
            // interfaces the result depends on the order the system lists them in.
            while (interfaces != null && interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    InetAddress address = addresses.nextElement();
                    // A four-byte address is IPv4; IPv6 addresses have sixteen bytes and are
                    // skipped.
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 本机IP所在网卡的MAC地址，没有时返回 ""
     */
    public static String getLocalMacAddressFromIp() {
        try {
            String ip = getLocalInetAddress();
            // No IPv4 address means there is no interface to look up.
            if (ip.length() == 0) {
                return "";
            }
            // Maps the IP string back to its interface, so the MAC comes from the interface that
            // getLocalInetAddress picked.
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(InetAddress.getByName(ip));
            // getHardwareAddress can return null, for instance for an interface that has no
            // hardware address.
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac == null) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < mac.length; i++) {
                if (i > 0) {
                    sb.append(':');
                }
                // Each byte becomes two lowercase hex digits, printed unsigned, so a byte of -1
                // gives "ff"; the bytes are joined with colons.
                sb.append(String.format(Locale.US, "%02x", mac[i]));
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * 设备IMSI，取不到时返回null
     */
    public static String getIMSI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Any exception, including a SecurityException when the phone-state permission is
            // missing, becomes null.
            return tm == null ? null : tm.getSubscriberId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 设备IMEI，取不到时返回null
     */
    public static String getIMEI(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // Same null contract as getIMSI.
            return tm == null ? null : tm.getDeviceId();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 格式化时间，strPattern 为空时用 yyyy-MM-dd HH:mm:ss
     */
    public static String formatUTC(long time, String strPattern) {
        // A null or empty pattern falls back to the default. The output uses the device's time
        // zone and Locale.CHINA.
        if (strPattern == null || strPattern.length() == 0) {
            strPattern = "yyyy-MM-dd HH:mm:ss";
        }
        // A new formatter is built on each call, so no SimpleDateFormat instance is shared between
        // threads; an invalid pattern throws IllegalArgumentException.
        return new SimpleDateFormat(strPattern, Locale.CHINA).format(new Date(time));
    }

    /**
     * 定位结果描述
     */
    public static String getLocationStr(AMapLocation location) {
        if (location == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer();
        // An error code of 0 takes the success branch with coordinates and address; any other code
        // prints the code and message instead.
        if (location.getErrorCode() == 0) {
            sb.append("定位成功\n");
            sb.append("经    度    : " + location.getLongitude() + "\n");
            sb.append("纬    度    : " + location.getLatitude() + "\n");
            sb.append("省            : " + location.getProvince() + "\n");
            sb.append("市            : " + location.getCity() + "\n");
            sb.append("城市编码 : " + location.getCityCode() + "\n");
            sb.append("区            : " + location.getDistrict() + "\n");
            sb.append("兴趣点    : " + location.getPoiName() + "\n");
            sb.append("地    址    : " + location.getAddress() + "\n");
        } else {
            sb.append("定位失败\n");
            sb.append("错误码:" + location.getErrorCode() + "\n");
            sb.append("错误信息:" + location.getErrorInfo() + "\n");
        }
        return sb.toString();
    }

    /**
     * 打开拨号界面
     */
    public static void diallPhone(Context context, String phoneNum) {
        // ACTION_DIAL only opens the dialer with the number filled in and does not place the call.
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNum));
        // Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK, or the
        // platform throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
