// Stand-in for the Aliyun push SDK's PushServiceFactory: init at launch keeps the application
// context (AccsClientConfig.getContext) and gives the one CloudPushService of the app.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;

import com.alibaba.sdk.android.push.CloudPushService;
import com.taobao.accs.AccsClientConfig;

public class PushServiceFactory {

    private static PollingPushService sService;

    public static synchronized void init(Context context) {
        // A new launch starts unbound: a service left from an earlier application stops polling.
        if (sService != null) {
            sService.stop();
        }
        AccsClientConfig.setContext(context.getApplicationContext());
        sService = new PollingPushService(context.getApplicationContext());
    }

    public static synchronized CloudPushService getCloudPushService() {
        return sService;
    }
}
