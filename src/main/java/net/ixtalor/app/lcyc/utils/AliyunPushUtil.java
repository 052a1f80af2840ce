/*
 * Wraps Aliyun push account binding and unbinding in static helpers that pass logging callbacks to
 * the given CloudPushService. The results reach onSuccess or onFailed, which only write an info
 * log, so nothing is returned to the caller.
 */
package net.ixtalor.app.lcyc.utils;

import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;

/**
 * Aliyun推送帮助类
 */

public class AliyunPushUtil {

    /**
     * 绑定账号
     * @param mPushService
     * @param account :string
     */
    public static void bindAccount(CloudPushService mPushService , final String account){
        // account is final so the anonymous callback can capture it for the success log.
        mPushService.bindAccount(account,new CommonCallback(){
            @Override
            public void onSuccess(String s) {
                Log.i("AppMonitorDelegate", "绑定成功:"+account);
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("AppMonitorDelegate", "绑定失败");
            }
        });


    }

    /**
     * 解绑账号
     * @param mPushService
     */
    public static void unBindAccount(CloudPushService mPushService){
        mPushService.unbindAccount(new CommonCallback(){
            @Override
            public void onSuccess(String s) {
                Log.i("AppMonitorDelegate", "解绑成功");
            }

            @Override
            public void onFailed(String errorCode, String errorMsg) {
                Log.i("AppMonitorDelegate", "解绑失败");
            }
        });

    }
}
