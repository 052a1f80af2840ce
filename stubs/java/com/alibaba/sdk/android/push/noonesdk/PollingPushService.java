// Stand-in for the Aliyun push channel: while an account is bound, asks the backend stand-in about
// once a second for that account's new messages (GET {server_url}push/messages?account=&after=)
// and broadcasts each one to the app's MessageReceiver. Messages already stored when the account
// is bound were meant for devices bound before, so the first answer only sets the starting id.
package com.alibaba.sdk.android.push.noonesdk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.CommonCallback;
import com.alibaba.sdk.android.push.MessageReceiver;

import org.json.JSONArray;
import org.json.JSONObject;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

class PollingPushService implements CloudPushService {

    private static final String TAG = "PollingPushService";
    private static final long POLL_MILLIS = 1000;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final OkHttpClient client = new OkHttpClient();
    private Poller poller;

    PollingPushService(Context context) {
        this.context = context;
    }

    /**
     * The bind reports only success, and only once the first poll answers; a failing poll is just
     * logged and retried, so onFailed is never called, unlike the SDK, whose CommonCallback
     * reports a failed bind through onFailed.
     */
    @Override
    public synchronized void bindAccount(String account, CommonCallback callback) {
        stop();
        poller = new Poller(account, callback);
        poller.start();
    }

    @Override
    public void unbindAccount(final CommonCallback callback) {
        stop();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Unbinding reports success without contacting any service.
                callback.onSuccess("unbind");
            }
        });
    }

    synchronized void stop() {
        if (poller != null) {
            poller.running = false;
            poller.interrupt();
            poller = null;
        }
    }

    private class Poller extends Thread {
        private final String account;
        private final CommonCallback callback;
        volatile boolean running = true;
        private long lastId = -1;

        Poller(String account, CommonCallback callback) {
            super("push-" + account);
            setDaemon(true);
            this.account = account;
            this.callback = callback;
        }

        @Override
        public void run() {
            int id = context.getResources().getIdentifier("server_url", "string", context.getPackageName());
            HttpUrl base = HttpUrl.parse(context.getString(id));
            while (running) {
                try {
                    poll(base);
                } catch (Exception e) {
                    Log.w(TAG, "poll failed: " + e);
                }
                try {
                    Thread.sleep(POLL_MILLIS);
                } catch (InterruptedException e) {
                    return;
                }
            }
        }

        private void poll(HttpUrl base) throws Exception {
            HttpUrl url = base.newBuilder()
                    .addPathSegments("push/messages")
                    .addEncodedQueryParameter("account", account)
                    .addQueryParameter("after", String.valueOf(Math.max(lastId, 0)))
                    .build();
            Response response = client.newCall(new Request.Builder().url(url).build()).execute();
            try {
                if (!response.isSuccessful()) {
                    throw new Exception("HTTP " + response.code());
                }
                JSONArray messages = new JSONArray(response.body().string());
                boolean first = lastId < 0;
                long maxId = Math.max(lastId, 0);
                for (int i = 0; i < messages.length(); i++) {
                    JSONObject message = messages.getJSONObject(i);
                    long messageId = message.getLong("id");
                    if (messageId <= maxId) {
                        continue;
                    }
                    maxId = messageId;
                    if (!first) {
                        deliver(message.optString("title"), message.optString("content"));
                    }
                }
                lastId = maxId;
                if (first && running) {
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(account);
                        }
                    });
                }
            } finally {
                response.close();
            }
        }

        private void deliver(String title, String content) {
            if (!running) {
                return;
            }
            final Intent intent = new Intent(MessageReceiver.RECEIVE_ACTION);
            intent.setPackage(context.getPackageName());
            intent.putExtra(MessageReceiver.EXTRA_TITLE, title);
            intent.putExtra(MessageReceiver.EXTRA_CONTENT, content);
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    context.sendBroadcast(intent);
                }
            });
        }
    }
}
