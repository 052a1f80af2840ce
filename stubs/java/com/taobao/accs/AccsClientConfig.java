// Stand-in for the Aliyun push channel's (ACCS) AccsClientConfig: gives the application context
// that PushServiceFactory.init was handed at launch.
package com.taobao.accs;

import android.content.Context;

public class AccsClientConfig {

    private static Context sContext;

    public static Context getContext() {
        return sContext;
    }

    public static void setContext(Context context) {
        sContext = context;
    }
}
