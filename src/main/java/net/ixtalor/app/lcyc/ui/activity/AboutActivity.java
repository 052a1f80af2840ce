package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.dou361.dialogui.DialogUIUtils;
import com.hys.utils.AppUtils;

import java.io.IOException;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.AppVersionModel;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.ui.server.DemoService;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.versionchecklib.core.AllenChecker;
import net.ixtalor.app.lcyc.versionchecklib.core.VersionParams;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AboutActivity extends BaseActivity {

    @BindView(R.id.version)
    TextView tv_version;

    @Override
    protected int getResourceId() {
        return R.layout.activity_about;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("关于", false);
        setStatusBarColor(R.color.white);
    }

    @Override
    protected void initData() {
        // Shows the version name, while drawaView compares the numeric version code, so the two
        // can differ in form.
        tv_version.setText("V " + AppManager.getVerName(this));
    }

    @OnClick({R.id.id_register_identity_back, R.id.copyright, R.id.update_version})
    void click(View view) {

        switch (view.getId()) {
            case R.id.id_register_identity_back:
                finish();
                break;
            case R.id.update_version:
                // Passing 1 marks the check as user-started, which lets drawaView tell the user
                // when nothing newer exists.
                getServiceAppVersion(1);
                break;
            case R.id.copyright:
                Bundle bundle=new Bundle();
                bundle.putString("code","lcyc_privacy");
                toActivity(CopyrightActivity.class,bundle);
                break;
        }
    }

    AppVersionModel versionModel;

    private void getServiceAppVersion(final int flog) {
        // The loading dialog is built on the application context rather than the activity, and
        // every branch of the callback dismisses it first.
        final Dialog dialog = DialogUIUtils.showMdLoading(getApplicationContext(), "数据加载中", false, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build())
                .getAppVersion("passenger", "passenger")
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        DialogUIUtils.dismiss(dialog);
                        // Only 200 is parsed; 401 forces a logout, and any other status shows the
                        // HTTP reason phrase.
                        switch (response.code()) {
                            case 200:
                                try {
                                    // A 200 with no body shows the response message instead of
                                    // parsing.
                                    if (response.body() == null)
                                        DialogUIUtils.showToast(response.message());
                                    else {
                                        // string() reads the whole body and can throw IOException,
                                        // which ends in the network-error toast rather than a
                                        // parse.
                                        String result = response.body().string();
                                        versionModel = JSON.parseObject(result, AppVersionModel.class);
                                        drawaView(versionModel, flog);
                                    }
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
                                }
                                break;
                            case 401:
                                DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                                // Blanking the token and password before finishing all activities
                                // means the login screen starts with no saved session.
                                App.getInstance().setToken("");
                                App.getInstance().setPwd("");
                                AppManager.getInstance().finishAllActivity();
                                toActivity(LoginActivity.class);
                                break;
                            default:
                                DialogUIUtils.showToast(response.message());
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Reached for transport failures such as no connection or a timeout, not
                        // for HTTP error codes; the throwable's message is shown as is.
                        DialogUIUtils.dismiss(dialog);
                        DialogUIUtils.showToast(t.getMessage());
                    }
                });

    }

    private void drawaView(AppVersionModel model, int flog) {
        int curentCode = AppUtils.getAppVersionCode(getApplicationContext());
        // Example: server version 12 against installed code 11 starts the download flow, while 11
        // against 11 skips it and only shows a toast when flog is 1.
        if (model.getVersion() > curentCode) {
            VersionParams.Builder builder = new VersionParams.Builder()
                    .setService(DemoService.class);
            // Stops any running DemoService before the version check that is configured with that
            // same service.
            stopService(new Intent(this, DemoService.class));
            // These static fields on CustomVersionDialogActivity are set before startVersionCheck,
            // so they are in place when the check begins.
            CustomVersionDialogActivity.customVersionDialogIndex = 2;
            builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
            CustomVersionDialogActivity.isCustomDownloading = true;
            // Only-download mode with the server's URL and description as the update text.
            builder
                    .setOnlyDownload(true)
                    .setDownloadUrl(model.getDownloadUrl())
                    .setTitle("检测到新版本")
                    .setUpdateMsg(model.getDesc());
            builder.setShowNotification(true);
            AllenChecker.startVersionCheck(this, builder.build());
        } else {
            // The only caller passes 1, so an up-to-date app always gets the "no new version"
            // toast here.
            if (flog == 1)
                DialogUIUtils.showToast("暂无新版本");
        }
    }

}
