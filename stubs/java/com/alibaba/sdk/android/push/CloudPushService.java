// Stand-in for the Aliyun push SDK's CloudPushService: binds this device to an account whose push
// messages it then receives.
package com.alibaba.sdk.android.push;

public interface CloudPushService {

    void bindAccount(String account, CommonCallback callback);

    void unbindAccount(CommonCallback callback);
}
