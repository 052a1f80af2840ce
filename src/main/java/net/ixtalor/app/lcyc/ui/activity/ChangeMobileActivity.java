/*
 * Lets a signed-in user change their mobile number in two steps. Sending a code requests a
 * verification code for the typed number and starts a 60-second countdown that keeps the send
 * button disabled. Submitting posts the stored current number, the new number and the code with a
 * bearer token. On success it calls logout, and a successful logout clears the stored mobile,
 * password and token and restarts at the login screen in a fresh task. Failed replies show the
 * "message" field of the JSON error body. The shared timer is started by the send tap, reset by a
 * failed code request and cancelled in onDestroy.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dou361.dialogui.DialogUIUtils;

import java.io.IOException;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.StringUtil;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChangeMobileActivity extends BaseActivity {
    @Override
    protected int getResourceId() {
        return R.layout.activity_change_mobile;
    }

    @BindView(R.id.change_mobile_ed_mobile)
    EditText ed_Mobile;
    @BindView(R.id.change_mobile_ed_code)
    EditText ed_Code;
    @BindView(R.id.change_mobile_ed_sendcode)
    Button bt_Sendcode;

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("修改手机号码",false);
        setStatusBarColor(R.color.white);
    }

    @Override
    protected void initData() {

    }
    @OnClick({R.id.cancal,R.id.change_mobile_btn,R.id.change_mobile_ed_sendcode})
    void click(View view){
        // Both fields are read on every click, cancel included, before the switch decides what to
        // do.
        String mobile= ed_Mobile.getText().toString();
        String code = ed_Code.getText().toString();
        switch (view.getId()){
            case R.id.cancal:
                finish();
                break;
            case R.id.change_mobile_ed_sendcode:

                // Only emptiness is checked; the number's format is left to the server.
                if (StringUtil.isNullOrEmpty(mobile)){
                    DialogUIUtils.showToast("手机号码不能为空");
                }else {
                    // The button is disabled and the countdown started before the request, so
                    // repeat taps are blocked while it is in flight; onFinish re-enables it.
                    bt_Sendcode.setEnabled(false);
                    timer.start();
                    getCode(mobile);
                }
                break;
            case R.id.change_mobile_btn:
                if (StringUtil.isNullOrEmpty(mobile)){
                    DialogUIUtils.showToast("手机号码不能为空");
                }else {
                    if (StringUtil.isNullOrEmpty(code)){
                        DialogUIUtils.showToast("验证码不能为空");
                    }else {
                        changeMobile(mobile,code);
                    }
                }
                break;
        }
    }
    /*
    * 获取验证码
    * */
    private void getCode(String mobile) {
        final Dialog dialog =DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("mobile", mobile);
        RetrofitHttp.getRetrofit(builder.build())
                .getUpdateCode("passenger", StringUtil.getBody(jsonObject)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                switch (response.code()) {
                    case 200:
                        // Success only logs; the countdown keeps running, so a new code can't be
                        // requested for 60 seconds.
                        Log.e(TAG, "获取验证码成功");
                        break;
                    default:
                        try {
                            // A body that is not JSON, a missing error body or a read failure
                            // throws IOException or a RuntimeException, and these are only
                            // printed, so no toast appears.
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                        }
                        break;
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
                // cancel alone does not run onFinish, so it is called by hand to re-enable the
                // button and reset its label right away.
                timer.cancel();
                timer.onFinish();
            }

        });
    }

    /**
     * 倒数60s
     */
    CountDownTimer timer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            // Integer division truncates, so 45,300 ms left shows 45 seconds.
            bt_Sendcode.setText("剩余" + (millisUntilFinished / 1000) + "秒");
        }

        @Override
        public void onFinish() {
            // Also runs when getCode fails, through the manual call there.
            bt_Sendcode.setEnabled(true);
            bt_Sendcode.setText("发送验证码");
        }
    };

    private void changeMobile(String newMobile,String code){
        final Dialog dialog =DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true).show();
        JSONObject object=new JSONObject();
        // "mobile" is the number stored in App for the current account, and "newMobile" is the
        // typed one.
        object.put("mobile", App.getInstance().getMobile());
        object.put("newMobile",newMobile);
        object.put("code",code);
        OkHttpClient.Builder builder=new OkHttpClient.Builder();
        // The token goes in a "Bearer " authorization value, and the empty check on both fields in
        // click happens before this request is sent.
        RetrofitHttp.getRetrofit(builder.build())
                .UpdateMobile("passenger","Bearer "+App.getInstance().getToken(),StringUtil.getBody(object)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                switch (response.code()){
                    case 200:
                        Log.e(TAG,"修改成功");
                        // A successful change is followed by logout, so the user must sign in
                        // again.
                        logout();
                        break;
                    default:
                        try {
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                        }
                        break;
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }


    //登出
    private void logout() {
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在退出...", false, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build())
                .setLogout("passenger", "Bearer " + App.getInstance().getToken())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        DialogUIUtils.dismiss(dialog);
                        switch (response.code()) {
                            case 200:
                                //退出成功
                                App.getInstance().setMobile("");
                                // Clearing the saved mobile, password and token before starting
                                // login leaves no session for the next launch.
                                App.getInstance().setPwd("");
                                App.getInstance().setToken("");
                                Intent i = new Intent(ChangeMobileActivity.this, LoginActivity.class);
                                // NEW_TASK with CLEAR_TASK drops every existing activity in the
                                // task, so back from login can't return here.
                                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                startActivity(i);
                                finish();
                                break;
                            // Unlike the success path, this branch leaves the stored mobile in
                            // place and relies on AppManager to close the open activities.
                            case 401:
                                DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                                App.getInstance().setToken("");
                                App.getInstance().setPwd("");
                                AppManager.getInstance().finishAllActivity();
                                toActivity(LoginActivity.class);
                                break;
                            default:
                                try {
                                    DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                                } catch (IOException | RuntimeException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        DialogUIUtils.dismiss(dialog);
                        // Transport failures show the throwable's own message, and the stored
                        // credentials stay untouched.
                        DialogUIUtils.showToast(t.getMessage());
                    }
                });
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling here stops ticks from updating bt_Sendcode after the activity is destroyed.
        timer.cancel();
    }
}
