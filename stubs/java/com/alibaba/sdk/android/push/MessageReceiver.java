// Stand-in for the Aliyun push SDK's MessageReceiver: the app declares a subclass in its manifest
// (intent-filter action RECEIVE_ACTION); the push service broadcasts each message to it.
package com.alibaba.sdk.android.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class MessageReceiver extends BroadcastReceiver {

    public static final String RECEIVE_ACTION = "com.alibaba.sdk.android.push.RECEIVE";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";

    protected abstract void onMessage(Context context, CPushMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        if (RECEIVE_ACTION.equals(intent.getAction())) {
            onMessage(context, new CPushMessage(intent.getStringExtra(EXTRA_TITLE), intent.getStringExtra(EXTRA_CONTENT)));
        }
    }
}
