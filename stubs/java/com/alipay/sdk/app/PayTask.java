// Stand-in for Alipay's PayTask. No Alipay client or service exists here: payV2 answers that the
// order was not paid (resultStatus 6001, cancelled), unless a test set the next answer itself.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static Map<String, String> sNextResult;

    /**
     * Ignores the activity, which Alipay's PayTask uses to open payment.
     */
    public PayTask(Activity activity) {
    }

    /** For tests only: the answer of the next payV2 call. */
    public static synchronized void setNextResult(Map<String, String> result) {
        sNextResult = result;
    }

    public Map<String, String> payV2(String orderInfo, boolean showPayLoading) {
        synchronized (PayTask.class) {
            if (sNextResult != null) {
                Map<String, String> result = sNextResult;
                sNextResult = null;
                return result;
            }
        }
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "支付未完成");
        return result;
    }
}
