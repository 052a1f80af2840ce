/*
 * Downloads an APK over HTTP into app storage on a worker thread, and launches the system
 * installer for a file. downloadAPK picks the target file and starts a thread that runs download.
 * Progress, completion and failure are posted to the main thread through one Handler. installAPK
 * is static and separate, taking a path such as the one passed to onComplete.
 */
package com.pelnotro.mylibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载与安装 apk: 下载在后台线程进行, 回调在主线程
 */
public class InstallUtils {

    private Context mContext;
    private String httpUrl;
    private String saveName;
    private DownloadCallBack downloadCallBack;
    /**
     * Bound to the main looper, so posted callbacks run on the UI thread whichever thread creates
     * this object.
     */
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public InstallUtils(Context context, String httpUrl, String saveName, DownloadCallBack downloadCallBack) {
        this.mContext = context;
        this.httpUrl = httpUrl;
        this.saveName = saveName;
        this.downloadCallBack = downloadCallBack;
    }

    public void downloadAPK() {
        // Uses app-specific external storage, or internal files when that is unavailable; an
        // existing file with the same name is overwritten.
        File dir = mContext.getExternalFilesDir(null);
        if (dir == null) {
            dir = mContext.getFilesDir();
        }
        final File apkFile = new File(dir, saveName + ".apk");
        // Unlike the other callbacks, onStart runs on the calling thread, before the worker
        // starts.
        downloadCallBack.onStart();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    download(apkFile);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallBack.onComplete(apkFile.getAbsolutePath());
                        }
                    });
                } catch (final Exception e) {
                    // The partial file is deleted before onFail is posted.
                    apkFile.delete();
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            downloadCallBack.onFail(e);
                        }
                    });
                }
            }
        }).start();
    }

    private void download(File apkFile) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(httpUrl).openConnection();
        // Allows 15 s to connect and 30 s between reads; exceeding either throws and ends in
        // onFail.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            // Is -1 when the server sends no length, which turns off progress reports.
            final long total = connection.getContentLength();
            InputStream in = connection.getInputStream();
            OutputStream out = new FileOutputStream(apkFile);
            try {
                byte[] buffer = new byte[8192];
                long current = 0;
                long lastPercent = -1;
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                    current += len;
                    // 总长未知时不报进度; 进度按百分比变化才回调
                    if (total > 0 && current * 100 / total != lastPercent) {
                        // Example: with 2,000,000 bytes the first 8192-byte read reports 0%, and
                        // the next report waits until 20,000 bytes (1%), giving at most 101 posts.
                        lastPercent = current * 100 / total;
                        // Copied into a final local because the posted Runnable runs later, while
                        // current keeps growing.
                        final long loaded = current;
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                downloadCallBack.onLoading(total, loaded);
                            }
                        });
                    }
                }
            } finally {
                out.close();
                in.close();
            }
        } finally {
            connection.disconnect();
        }
    }

    /**
     * 安装 apk
     *
     * @param authority FileProvider 的 authorities
     */
    public static void installAPK(Activity activity, String filePath, String authority, InstallCallBack callBack) {
        try {
            File apkFile = new File(filePath);
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Uri uri;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                uri = FileProvider.getUriForFile(activity, authority, apkFile);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
            }
            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            activity.startActivity(intent);
            // onSuccess means the installer screen was started, not that installation finished.
            if (callBack != null) {
                callBack.onSuccess();
            }
        } catch (Exception e) {
            if (callBack != null) {
                callBack.onFail(e);
            }
        }
    }

    public interface DownloadCallBack {
        void onStart();

        void onComplete(String path);

        void onLoading(long total, long current);

        void onFail(Exception e);
    }

    public interface InstallCallBack {
        void onSuccess();

        void onFail(Exception e);
    }
}
