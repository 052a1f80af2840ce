/*
 * Shows an update dialog that takes an icon resource, update text and APK URL from the launching
 * Intent, downloads the APK when the update button is tapped and then installs it. InstallUtils
 * runs the download, and its callbacks drive the progress ring and the button text. On completion
 * the callback stores the file path and hands off to checkIsAndroidO. On Android 8.0 and later,
 * installing waits until the package manager allows installs from this app. It goes through a
 * permission request and, if that is refused, the system unknown-sources settings screen, whose
 * return re-runs the same check.
 */
package com.pelnotro.mylibrary.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotro.mylibrary.R;
import com.pelnotro.mylibrary.utils.InstallUtils;
import com.pelnotro.mylibrary.view.CircularProgressBar;

public class DailogDownloadAPKActivity extends Activity {

    private TextView tv_updateContent;
    private CircularProgressBar dailog_download_CircularProgressBar;

    private ImageView dailog_download_iconApp;
    private TextView dailog_download_updateContent;
    private TextView dailog_download_nowUpdate;
    private TextView dailog_download_notUpdate;

    /**
     * Last computed download percentage, from 0 to 100; it is also shown as the button text when a
     * download starts.
     */
    private int progress = 0;

    private String mApkUrl = null;

    /**
     * Drawable resource id from the "appLogID" extra; 0, the default when the extra is absent,
     * leaves the layout's icon unchanged.
     */
    private int applogID = 0;
    private String upDateContent = "";
    /**
     * Local path of the finished APK, set in onComplete; installApk does nothing while it is null.
     */
    private String mPath = null;
    /**
     * 是否正在下载
     */
    private boolean isDownLoading = false;

    /**
     * Base file name handed to InstallUtils for the downloaded package.
     */
    private static final String APK_NAME = "update";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_SECURE blocks screenshots and hides the window content in the recent-apps preview.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
        setContentView(R.layout.activity_dailog_download_apk);
        // Plays the entry animation; the decline button plays the matching exit animation right
        // after finish().
        overridePendingTransition(R.anim.pop_login_in, 0);
        init();
    }

    /**
     * 初始化
     */
    private void init() {
        // Views must be bound first, because the listener and data steps use the fields that
        // initView fills.
        initView();
        initLisiteren();
        initData();
    }

    private void initView() {
        tv_updateContent = findViewById(R.id.dailog_download_updateContent);
        dailog_download_CircularProgressBar = findViewById(R.id.dailog_download_CircularProgressBar);
        dailog_download_iconApp = findViewById(R.id.dailog_download_iconApp);
        dailog_download_updateContent = findViewById(R.id.dailog_download_updateContent);
        dailog_download_nowUpdate = findViewById(R.id.dailog_download_nowUpdate);
        dailog_download_notUpdate = findViewById(R.id.dailog_download_notUpdate);
    }

    private void initLisiteren() {
        dailog_download_nowUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tap is ignored when the launching Intent carried no "apkUrl" extra.
                if (mApkUrl != null) {
                    download();
                }
            }
        });
        dailog_download_notUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
                overridePendingTransition(R.anim.pop_login_out, 0);
            }
        });

    }

    private void initData() {
        tv_updateContent.setMovementMethod(new ScrollingMovementMethod());
        applogID = getIntent().getIntExtra("appLogID", 0);
        // A missing "updateContent" extra yields null, which setText shows as empty text.
        upDateContent = getIntent().getStringExtra("updateContent");
        mApkUrl = getIntent().getStringExtra("apkUrl");

        if (applogID != 0) {
            dailog_download_iconApp.setImageResource(applogID);
        }
        dailog_download_updateContent.setText(upDateContent);
    }

    /**
     * 下载apk  第一要check是否android26才可以安装
     */
    private void download() {
        // Repeated taps during a download are ignored; only onComplete or onFail clears the flag,
        // so a failed download can be retried with another tap.
        if (!isDownLoading) {
            isDownLoading = true;
            InstallUtils installUtils = new InstallUtils(this, mApkUrl, APK_NAME, new InstallUtils.DownloadCallBack() {
                @Override
                public void onStart() {
                    // progress still holds its last value here, which is 0 on the first download.
                    dailog_download_nowUpdate.setText(progress + "%");
                }

                @Override
                public void onComplete(String path) {
                    isDownLoading = false;
                    dailog_download_nowUpdate.setText("100%");
                    dailog_download_nowUpdate.setText("下载成功");
                    mPath = path;
                    // Installation begins automatically once the file is saved, with no further
                    // tap.
                    checkIsAndroidO();

                }

                @Override
                public void onLoading(long total, long current) {
                    // Scales the byte counts to a whole percentage: 512 of 2048 bytes gives 51200
                    // / 2048 = 25. The multiplication happens in long before the cast, so large
                    // files do not overflow int.
                    progress = (int) (current * 100 / total);
                    dailog_download_CircularProgressBar.setProgress(progress);
                    dailog_download_nowUpdate.setText(progress + "%");

                }

                @Override
                public void onFail(Exception e) {
                    isDownLoading = false;
                    dailog_download_nowUpdate.setText("下载失败:" + e.toString());
                }
            });
            installUtils.downloadAPK();
        }

    }

    /**
     * 安装已下载的apk
     */
    private void installApk() {
        if (mPath != null) {
            // The provider authority passed is the app's package name followed by ".FileProvider".
            InstallUtils.installAPK(this,
                    mPath, getPackageName() + ".FileProvider", new InstallUtils.InstallCallBack() {
                        @Override
                        public void onSuccess() {
                            Toast.makeText(DailogDownloadAPKActivity.this, "正在安装程序", Toast.LENGTH_SHORT).show();
                        }

                        @Override
                        public void onFail(Exception e) {
                            dailog_download_nowUpdate.setText("安装失败");
                        }
                    });
        }
    }

    /**
     * 判断是否是8.0,8.0需要处理未知应用来源权限问题,否则直接安装
     */
    private void checkIsAndroidO() {
        // Below Android 8.0 there is no per-app install permission to check, so installation
        // proceeds directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            boolean canInstall = getPackageManager().canRequestPackageInstalls();
            // When installs are not yet allowed, REQUEST_INSTALL_PACKAGES is requested with code
            // 10010, and onRequestPermissionsResult continues the flow.
            if (canInstall) {
                installApk();
            } else {
                //请求安装未知应用来源的权限
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, 10010);
            }
        } else {
            installApk();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode){
            case 10010:
                // An empty result array, which Android returns when the request is interrupted, is
                // handled like a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    installApk();
                } else {
                    // Opens the system screen where the user can allow this app to install
                    // packages; code 10012 routes the return to onActivityResult.
                    Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    startActivityForResult(intent,10012);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode){
            case 10012:
                // The check runs again on return, ignoring resultCode; if installs are still not
                // allowed, the permission request starts over.
                checkIsAndroidO();
                break;
        }
    }

}
