// Stand-in for the old WeChat SDK's WXAPIFactory. No WeChat client exists here: a request is not
// handed anywhere, sendReq answers false and nothing gets paid.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                Log.i("WXAPI", "no WeChat client, request not sent: " + req.getClass().getSimpleName());
                return false;
            }
        };
    }
}
