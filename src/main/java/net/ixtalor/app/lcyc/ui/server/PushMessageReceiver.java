/*
 * Turns each incoming push message into an in-process broadcast with the
 * BaseActivity.BROADCAST_RECEIVE action, carrying the message's title and content as extras.
 */
package net.ixtalor.app.lcyc.ui.server;

import android.content.Context;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import com.alibaba.sdk.android.push.CPushMessage;
import com.alibaba.sdk.android.push.MessageReceiver;

import net.ixtalor.app.lcyc.base.BaseActivity;

/**
 * 推送消息接收
 * Hands each push message on as the local broadcast that BaseActivity's receiver listens for.
 */

public class PushMessageReceiver extends MessageReceiver {

    @Override
    protected void onMessage(Context context, CPushMessage cPushMessage) {
        Intent intent = new Intent(BaseActivity.BROADCAST_RECEIVE);
        // The extras are keyed "title" and "content"; a listener must read the same keys.
        intent.putExtra("title", cPushMessage.getTitle());
        intent.putExtra("content", cPushMessage.getContent());
        // A local broadcast stays inside this app's process and reaches only receivers registered
        // with LocalBroadcastManager.
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }
}
