/*
 * Input checks for phone numbers and special characters, OkHttp request-body builders, and
 * mappings from order status codes and type strings to display text.
 */
package net.ixtalor.app.lcyc.utils;

import com.alibaba.fastjson.JSONObject;

import java.util.regex.Pattern;

import okhttp3.MediaType;
import okhttp3.RequestBody;

/**
 * 字符串工具
 */
public class StringUtil {
    /** 大陆手机号 */
    private static final String TEL_REGEX = "^1[3-9]\\d{9}$";
    /** 特殊字符 */
    private static final String EX_CHAR_REGEX = "[`~!@#$%^&*()+=|{}':;,\\[\\].<>/?\\\\\"_\\-！￥…（）—【】‘；：”“’。，、？《》]";

    public static boolean isNullOrEmpty(String str) {
        // Whitespace-only strings count as empty, since the check is on the trimmed length.
        return str == null || str.trim().length() == 0;
    }

    /**
     * 是否为大陆手机号
     */
    public static boolean isTelPhoneNumber_(String mobile) {
        // Matches the whole string: 11 digits starting with 1 and then 3 to 9. So 13800000000
        // passes, while 12800000000 or any 12-digit number fails.
        return mobile != null && Pattern.matches(TEL_REGEX, mobile);
    }

    /**
     * 字符串中是否有符合正则的内容
     */
    public static boolean isMatch(String regex, String str) {
        // find looks for a match anywhere in the string, not across the whole string; the regex is
        // compiled again on every call.
        return str != null && Pattern.compile(regex).matcher(str).find();
    }

    /**
     * 不含特殊字符时返回true
     */
    public static boolean compileExChar(String str) {
        // Throws NullPointerException for null input, unlike the checks above.
        return !Pattern.compile(EX_CHAR_REGEX).matcher(str).find();
    }

    /**
     * JSON 请求体
     */
    public static RequestBody getBody(JSONObject object) {
        return RequestBody.create(MediaType.parse("application/json; charset=utf-8"), object.toJSONString());
    }

    /**
     * multipart 的文本部分
     */
    public static RequestBody convertToRequestBody(String param) {
        return RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), param);
    }

    /**
     * 订单状态
     */
    public static String getOrderStatus(int status) {
        // Codes without a case, such as -1 or 5, give an empty string.
        switch (status) {
            case -2:
                return "已取消";
            case 0:
                return "待出发";
            case 1:
                return "进行中";
            case 2:
                return "待支付";
            case 3:
                return "已完成";
            case 4:
                return "已支付";
            default:
                return "";
        }
    }

    /**
     * 订单类型
     */
    public static String getOrderType(String type) {
        // Matches are exact and case-sensitive; null or any other value gives an empty string.
        if ("driving".equals(type)) {
            return "代驾";
        } else if ("chartered".equals(type)) {
            return "专车";
        }
        return "";
    }
}
