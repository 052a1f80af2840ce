/*
 * Builds the update prompt from the VersionParams extra and, when commit is tapped, streams the
 * APK from the params' URL into the cache directory on OkHttp's threads. Progress, success and
 * failure are posted back to the main thread through mainHandler and handled by the
 * DownloadListener methods. Those methods update the progress views and the optional notification,
 * and launch the installer when the download succeeds. notificationBuilder is the state they
 * share, and each of them checks it before touching the notification. A failure brings the buttons
 * back so the download can be tried again.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dou361.dialogui.DialogUIUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.versionchecklib.callback.CommitClickListener;
import net.ixtalor.app.lcyc.versionchecklib.callback.DownloadListener;
import net.ixtalor.app.lcyc.versionchecklib.core.AllenChecker;
import net.ixtalor.app.lcyc.versionchecklib.core.VersionFileProvider;
import net.ixtalor.app.lcyc.versionchecklib.core.VersionParams;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * 版本更新提示: a dialog-styled screen with the update's title and message. 立即更新 downloads the
 * APK from the params' URL (progress here while isCustomDownloading, in a notification when the
 * params ask for it) and then opens the package installer through VersionFileProvider.
 */
public class CustomVersionDialogActivity extends AppCompatActivity implements DownloadListener, CommitClickListener {
    /**
     * 版本更新提示页面样式; the app has one custom style (2), the layout of this screen.
     */
    public static int customVersionDialogIndex = 2;
    /**
     * 是否在本页面显示下载进度; otherwise the screen closes when the download starts.
     */
    public static boolean isCustomDownloading = false;

    /**
     * The same id is used for every progress update, so each notify replaces the previous
     * notification instead of adding another one.
     */
    private static final int NOTIFICATION_ID = 0x2001;
    private static final String CHANNEL_ID = "version_download";

    VersionParams versionParams;
    TextView tv_Title;
    TextView tv_Msg;
    TextView tv_ProgressText;
    ProgressBar progressBar;
    View li_Buttons;
    /**
     * Bound to the main looper, so work posted from OkHttp's threads runs where views may be
     * touched.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Non-null only after onCheckerStartDownload has run with params that ask for a notification.
     */
    private Notification.Builder notificationBuilder;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The dialog theme has to be set before super.onCreate for the window to use it.
        setTheme(R.style.CustomDialog);
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_custom_version_dialog);
        setFinishOnTouchOutside(false);
        versionParams = (VersionParams) getIntent().getSerializableExtra(AllenChecker.VERSION_PARAMS_KEY);
        tv_Title = (TextView) findViewById(R.id.version_dialog_title);
        tv_Msg = (TextView) findViewById(R.id.version_dialog_msg);
        tv_ProgressText = (TextView) findViewById(R.id.version_dialog_progress_text);
        progressBar = (ProgressBar) findViewById(R.id.version_dialog_progress);
        li_Buttons = findViewById(R.id.version_dialog_buttons);
        tv_Title.setText(versionParams.getTitle());
        tv_Msg.setText(versionParams.getUpdateMsg());
        findViewById(R.id.version_dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.version_dialog_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCommitClick();
            }
        });
    }

    @Override
    public void onCommitClick() {
        // The UI switches to progress before the request is built. When progress isn't shown here,
        // the screen closes right away, but the download below is still started.
        onCheckerStartDownload();
        if (!isCustomDownloading) {
            finish();
        }
        // The file name is fixed, so each download overwrites the previous APK in the cache
        // directory.
        downloadAPK(versionParams.getDownloadUrl(), new File(getCacheDir(), "lcyc_update.apk"));
    }

    /**
     * Downloads off the main thread; the listener methods run on the main thread.
     */
    private void downloadAPK(String url, final File apk) {
        Request request;
        try {
            // OkHttp rejects a malformed URL here with IllegalArgumentException. That is reported
            // as a failed download directly on the calling thread, without posting.
            request = new Request.Builder().url(url).build();
        } catch (IllegalArgumentException e) {
            onCheckerDownloadFail();
            return;
        }
        // enqueue runs the call on OkHttp's thread pool, so both callbacks below run off the main
        // thread and must post any UI work.
        new OkHttpClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                postFail();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                ResponseBody body = response.body();
                if (!response.isSuccessful() || body == null) {
                    response.close();
                    postFail();
                    return;
                }
                // contentLength is -1 when the server sends no length; progress then stays at 0
                // until the success call.
                long total = body.contentLength();
                long done = 0;
                int lastProgress = -1;
                InputStream in = body.byteStream();
                FileOutputStream out = new FileOutputStream(apk);
                try {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) != -1) {
                        out.write(buf, 0, n);
                        done += n;
                        // Example: with total 2,000,000 and done 500,000, the result is 500,000 *
                        // 100 / 2,000,000 = 25. The multiplication is done first, in long, so the
                        // percentage isn't lost to integer division.
                        final int progress = total > 0 ? (int) (done * 100 / total) : 0;
                        // A post is made only when the whole percentage changes, so the main
                        // thread gets one update per percent rather than one per 8 KB chunk.
                        if (progress != lastProgress) {
                            lastProgress = progress;
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    onCheckerDownloading(progress);
                                }
                            });
                        }
                    }
                } catch (IOException e) {
                    // A read or write error in the middle of the stream posts a failure. The
                    // finally block still closes the file and the response before the method
                    // returns.
                    postFail();
                    return;
                } finally {
                    out.close();
                    response.close();
                }
                // Success is posted only after the loop has ended and the file has been closed, so
                // the installer gets a completely written APK.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onCheckerDownloadSuccess(apk);
                    }
                });
            }
        });
    }

    private void postFail() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                onCheckerDownloadFail();
            }
        });
    }

    @Override
    public void onCheckerStartDownload() {
        li_Buttons.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        tv_ProgressText.setVisibility(View.VISIBLE);
        // Starting at 0 clears any percentage left over from an earlier, failed attempt.
        onCheckerDownloading(0);
        if (versionParams.isShowNotification()) {
            notificationBuilder = createNotificationBuilder();
        }
    }

    @Override
    public void onCheckerDownloading(int progress) {
        progressBar.setProgress(progress);
        tv_ProgressText.setText(progress + "%");
        if (notificationBuilder != null) {
            notificationBuilder.setProgress(100, progress, false)
                    .setContentText(progress + "%");
            getNotificationManager().notify(NOTIFICATION_ID, notificationBuilder.build());
        }
    }

    @Override
    public void onCheckerDownloadSuccess(File apk) {
        // The notification is ongoing and can't be swiped away, so it is cancelled here on success
        // and also on failure.
        if (notificationBuilder != null) {
            getNotificationManager().cancel(NOTIFICATION_ID);
        }
        installAPK(getApplicationContext(), apk);
        finish();
    }

    @Override
    public void onCheckerDownloadFail() {
        if (notificationBuilder != null) {
            getNotificationManager().cancel(NOTIFICATION_ID);
        }
        DialogUIUtils.showToast("下载失败，请稍后重试");
        // The prompt comes back, so the download can be tried again.
        progressBar.setVisibility(View.GONE);
        tv_ProgressText.setVisibility(View.GONE);
        li_Buttons.setVisibility(View.VISIBLE);
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification.Builder createNotificationBuilder() {
        Notification.Builder builder;
        // Notification channels exist from API 26 on; older versions build the notification
        // without one, and the low importance keeps progress updates silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager().createNotificationChannel(
                    new NotificationChannel(CHANNEL_ID, "版本更新", NotificationManager.IMPORTANCE_LOW));
            builder = new Notification.Builder(getApplicationContext(), CHANNEL_ID);
        } else {
            builder = new Notification.Builder(getApplicationContext());
        }
        return builder.setSmallIcon(android.R.drawable.stat_sys_download)
                .setContentTitle(versionParams.getTitle())
                .setOngoing(true);
    }

    /**
     * 安装: hands the APK to the package installer through VersionFileProvider.
     */
    private static void installAPK(Context context, File apk) {
        // The authority, the package name plus ".versionProvider", must match the declared
        // VersionFileProvider. The provider turns the private cache file into a content URI the
        // installer may read.
        Uri uri = VersionFileProvider.getUriForFile(context, context.getPackageName() + ".versionProvider", apk);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        // NEW_TASK is needed because the activity is started from the application context, and the
        // read grant lets the installer open the content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(intent);
    }
}
