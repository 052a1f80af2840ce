/*
 * Converts a distance in metres to a kilometre string for display.
 */
package net.ixtalor.app.lcyc.utils;

import java.math.BigDecimal;

/**
 * 地图相关工具
 */
public class AMapUtil {

    /**
     * 米转公里，保留一位小数，返回纯数字字符串，如 12345 -> "12.3"
     */
    public static String getFriendlyLength1(int lenMeter) {
        // Rounds half-up, so 1250 gives "1.3".
        return new BigDecimal(lenMeter).divide(new BigDecimal(1000)).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
