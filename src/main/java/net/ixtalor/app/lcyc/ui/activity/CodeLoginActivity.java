/*
 * Signs a passenger in with a phone number and a one-time SMS code. click validates the fields and
 * either requests a code through getCode, which also starts a 60-second countdown on the send
 * button, or submits the number and code through login; the other buttons open registration or
 * password recovery. Both requests go out asynchronously through Retrofit behind a loading dialog
 * that is dismissed in every callback path. A successful login stores the mobile and token on the
 * App singleton and replaces this screen with MainActivity.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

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
import retrofit2.Response;

/**
 * 验证码登录页面
 */
public class CodeLoginActivity extends BaseActivity {
    @BindView(R.id.code_login_ed_phone)
    EditText      ed_Phone;
    @BindView(R.id.code_login_ed_code)
    EditText      ed_code;
    @BindView(R.id.code_login_e_sendcode)
    Button        bt_sendcode;
    @BindView(R.id.login_ck)
    CheckBox      ck_select;
    @BindView(R.id.login_agreement)
    TextView      tv_agreement;

    /**
     * 等待时间计时器
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        //1.倒计时中
        @Override
        public void onTick(long l) {
            // Ticks once a second for 60 seconds; the remaining milliseconds are shown as whole
            // seconds, so 59999 ms displays as 59.
            bt_sendcode.setText("剩余" + l / 1000 + "秒");
        }
        //2.倒计时结束

        @Override
        public void onFinish() {
            // Re-enables the send button that click disabled before starting the timer.
            bt_sendcode.setEnabled(true);
            bt_sendcode.setText("发送验证码");
        }
    };

    @Override
    protected int getResourceId() {
        return R.layout.activity_code_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("登录", false);
        setStatusBarColor(R.color.white);
    }

    @Override
    protected void initData() {
        DialogUIUtils.dismssTie();
        SpannableString spannableString = new SpannableString("同意《旅程约车平台服务协议》");
        ForegroundColorSpan colorSpan = new ForegroundColorSpan(Color.parseColor("#ff5900"));
        // Colouring starts at index 2, so the first two characters keep the default colour and the
        // bracketed agreement title is highlighted.
        spannableString.setSpan(colorSpan, 2, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(spannableString);
        // Prefills the last mobile stored on the App, which login saves on success.
        ed_Phone.setText(App.getInstance().getMobile());
    }

    @OnClick({R.id.code_login_btn, R.id.find_password, R.id.register_btn, R.id.code_login_e_sendcode})
    void click(View v) {
        // Both fields are read on every click, although only the send-code and login cases use
        // them.
        String telStr = ed_Phone.getText().toString();
        String codeStr = ed_code.getText().toString();
        switch (v.getId()) {
            case R.id.code_login_e_sendcode:
                // Only emptiness is checked; no format check is made here.
                if (StringUtil.isNullOrEmpty(telStr)) {
                    DialogUIUtils.showToast("手机号码不能为空");
                    return;
                }
                // The button is disabled and the countdown started before the request, so it stays
                // locked for 60 seconds even if the request fails.
                bt_sendcode.setEnabled(false);
                timer.start();
                getCode(telStr);
                break;
            case R.id.code_login_btn:
                if (StringUtil.isNullOrEmpty(telStr)) {
                    DialogUIUtils.showToast("手机号码不能为空");
                    return;
                }
                if (StringUtil.isNullOrEmpty(codeStr)) {
                    DialogUIUtils.showToast("验证码不能为空");
                    return;
                }
                login(telStr, codeStr);
                break;
            case R.id.register_btn:
                toActivity(RegisterActivity.class);
                break;
            case R.id.find_password:
                Bundle bundle = new Bundle();
                bundle.putInt("type", 1);
                toActivity(FindPwdActivity.class, bundle);
                break;
        }
    }

    /**
     * 登录
     *
     * @param mobile
     * @param code
     */
    private void login(String mobile, String code) {
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在登录...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The request body carries the mobile, a mode of "code" and the entered code, serialized
        // by StringUtil.getBody.
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("mode", "code");
        object.put("code", code);
        // A fresh OkHttpClient is built for each call and handed to RetrofitHttp.getRetrofit.
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).Login("passenger", StringUtil.getBody(object));
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Dismissed first so the dialog closes whatever the status code.
                dialog.dismiss();
                switch (response.code()) {
                    case 200:
                        try {
                            // The body can be read only once; an IOException here is reported like
                            // a network failure.
                            String str = response.body().string();
                            JSONObject reply = JSON.parseObject(str);
                            // The mobile and the token from the JSON reply are saved on the App
                            // singleton before navigation replaces this screen.
                            App.getInstance().setMobile(mobile);
                            App.getInstance().setToken(reply.getString("token"));
                            DialogUIUtils.showToast("登录成功");
                            toActivityAndCloseThis(MainActivity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                            DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
                        }
                        break;
                    default:
                        try {
                            // Non-200 replies are expected to carry a JSON message field; a body
                            // that cannot be read or parsed is only logged, so no toast appears.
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
                // Transport failures such as a lost connection end here with a generic network
                // error toast.
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }

    /**
     * 获取验证码
     *
     * @param mobile
     */
    private void getCode(String mobile) {
        DialogUIUtils.dismssTie();
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).getCode("passenger", StringUtil.getBody(object));
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                switch (response.code()) {
                    case 200:
                        dialog.dismiss();
                        // The unused success body is closed to release the connection.
                        response.body().close();
                        Log.e(TAG, "获取验证码成功");
                        break;
                    case 401:
                        DialogUIUtils.dismiss(dialog);
                        // A 401 is treated as the session being taken by another device: token and
                        // password are cleared, every tracked activity is finished and the login
                        // screen is opened.
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        AppManager.getInstance().finishAllActivity();
                        toActivity(LoginActivity.class);
                        break;
                    default:
                        DialogUIUtils.dismiss(dialog);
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops later ticks from touching the button after the activity is
        // gone.
        timer.cancel();
    }
}
