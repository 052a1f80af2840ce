/*
 * Password login screen that fills in the saved phone and password, and goes straight to the main
 * screen when a token is already stored. The login button validates the phone, its format, the
 * password and the agreement checkbox in that order, then calls login. login posts the credentials
 * with optional device details. A 200 stores the returned token and opens the main screen, while
 * errors about another device or a locked account offer a switch to code login. The password field
 * uses a custom security keyboard that the back key hides first.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.dou361.dialogui.DialogUIUtils;
import com.pelnotro.mylibrary.securitykeyboard.KeyboardTouchListener;
import com.pelnotro.mylibrary.securitykeyboard.KeyboardUtil;

import java.io.IOException;

import net.lemonsoft.lemonhello.LemonHello;
import net.lemonsoft.lemonhello.LemonHelloAction;
import net.lemonsoft.lemonhello.LemonHelloInfo;
import net.lemonsoft.lemonhello.LemonHelloView;
import net.lemonsoft.lemonhello.interfaces.LemonHelloActionDelegate;
import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.utils.StringUtil;
import net.ixtalor.app.lcyc.utils.Utils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

    @OnClick({R.id.find_password,
            R.id.register_btn,
            R.id.login_btn,
            R.id.login_agreement
    })
    void click(View view) {
        // Both fields are read on every click, so login always uses the current text.
        mobile = ed_Phone.getText().toString();
        pwd = ed_Pwd.getText().toString();
        switch (view.getId()) {
            case R.id.find_password://找回密码
                Bundle bundle = new Bundle();
                // type 1 is passed to FindPwdActivity.
                bundle.putInt("type", 1);
                toActivity(FindPwdActivity.class, bundle);
                break;
            case R.id.register_btn://注册
                toActivity(RegisterActivity.class);
                break;
            case R.id.login_btn://登录
                // The first failing check shows its toast, and login is reached only when all four
                // pass.
                if (StringUtil.isNullOrEmpty(mobile)) {
                    DialogUIUtils.showToast("手机号码不能为空");
                } else {
                    if (!StringUtil.isTelPhoneNumber_(mobile)) {
                        DialogUIUtils.showToast("请输入正确的联系方式");
                    } else {
                        if (StringUtil.isNullOrEmpty(pwd)) {
                            DialogUIUtils.showToast("密码不能为空");
                        } else {
                            if (ck_select.isChecked()) {
                                login(mobile, pwd);
                            } else {
                                DialogUIUtils.showToast("请查看并同意用户协议");
                            }
                        }
                    }
                }
                break;
            case R.id.login_agreement://用户协议
                Bundle agreementBundle = new Bundle();
                agreementBundle.putString("code", "lcyc_passenger_use");
                toActivity(CopyrightActivity.class,agreementBundle);
                break;
        }
    }

    @BindView(R.id.login_ed_phone)
    EditText ed_Phone;
    @BindView(R.id.login_ed_pwd)
    EditText ed_Pwd;
    @BindView(R.id.login_ck)
    CheckBox ck_select;
    @BindView(R.id.login_agreement)
    TextView tv_agreement;
    private String mobile;
    private String pwd;
    /**
     * Created in initMoveKeyBoard and read by onKeyDown.
     */
    private KeyboardUtil keyboardUtil;
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.sv_main)
    ScrollView scrollView;

    @Override
    protected int getResourceId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("登录",false);
        setStatusBarColor(R.color.white);
        // Phone-state access is requested up front; login reads IMSI and IMEI inside a try, so a
        // refusal does not stop login.
        requestPermissions();
        initMoveKeyBoard();
    }

    @Override
    protected void initData() {
        DialogUIUtils.dismssTie();
        SpannableString span = new SpannableString("同意《旅程约车平台服务协议》");
        // Colours from index 2 to the end, so everything after the first two characters, including
        // the bracketed agreement title, is orange.
        span.setSpan(new ForegroundColorSpan(Color.parseColor("#ff5900")), 2, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        tv_agreement.setText(span);
        // Prefills from values that login saves after every server reply.
        ed_Phone.setText(App.getInstance().getMobile());
        ed_Pwd.setText(App.getInstance().getPwd());
        // A stored token means the session is still active; the screen forwards to main and
        // finishes so that back does not return here.
        if (!StringUtil.isNullOrEmpty(App.getInstance().getToken())) {
            toActivity(MainActivity.class);
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    private void initMoveKeyBoard() {
        // The custom keyboard gets the root and scroll views, and the phone field is registered as
        // the other input. The password field opens the keyboard on touch with the arguments 6 and
        // -1.
        keyboardUtil = new KeyboardUtil(this, rootView, scrollView);
        keyboardUtil.setOtherEdittext(ed_Phone);
        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
        keyboardUtil.setInputOverListener(new inputOverListener());
     ed_Pwd.setOnTouchListener(new KeyboardTouchListener(keyboardUtil,
                6, -1));
    }

    // 键盘状态监听器
    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {
        @Override
        public void KeyBoardStateChange(int state, EditText editText) {
            // Only logs the state change.
            System.out.println("state" + state);
        }
    }

    //输入框输入完成的监听器
    class inputOverListener implements KeyboardUtil.InputFinishListener {
        @Override
        public void inputHasOver(int onclickType, EditText editText) {
            // Only logs the click type.
            System.out.println("onclickType" + onclickType);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the first back press, not a repeat, an open custom keyboard is hidden and false is
        // returned, so the activity stays. Otherwise the default back handling runs.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            if (keyboardUtil.isShow) {
                keyboardUtil.hideSystemKeyBoard();
                keyboardUtil.hideAllKeyBoard();
                keyboardUtil.hideKeyboardLayout();
                return false;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * 登录
     */
    private void login(String mobile, String pwd) {
        Dialog dialog = DialogUIUtils.showMdLoading(this, "正在登录...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        JSONObject params = new JSONObject();
        params.put("mobile", mobile);
        // In password mode the password is sent in the "code" field.
        params.put("mode", "password");
        params.put("code", pwd);
        try {
            // Device details are optional: null or empty values become "". An exception leaves the
            // rest unset, so if reading the IP throws, mac, imsi and imei are all omitted while
            // login goes on.
            params.put("ipAddress", Utils.getLocalInetAddress() == null ? "" : Utils.getLocalInetAddress());
            params.put("mac", Utils.getLocalMacAddressFromIp() == null ? "" : Utils.getLocalMacAddressFromIp());
            params.put("imsi", StringUtil.isNullOrEmpty(Utils.getIMSI(this)) ? "" : Utils.getIMSI(this));
            params.put("imei", StringUtil.isNullOrEmpty(Utils.getIMEI(this)) ? "" : Utils.getIMEI(this));
        } catch (Exception ex) {
        }
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).Login("passenger", StringUtil.getBody(params));
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                // Mobile and password are saved on any server reply, including a rejection, but
                // not on a network failure.
                App.getInstance().setMobile(mobile);
                App.getInstance().setPwd(pwd);
                switch (response.code()) {
                    case 200:
                        try {
                            JSONObject jsonObject = JSON.parseObject(response.body().string());
                            // The top-level "token" is stored, and initData later uses it to skip
                            // this screen.
                            App.getInstance().setToken(jsonObject.getString("token"));
                            DialogUIUtils.showToast("登录成功");
                            toActivity(MainActivity.class);
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    default:
                        try {
                            // A missing message makes err null, and the resulting exception is
                            // caught as a RuntimeException and only logged.
                            String err = JSON.parseObject(response.errorBody().string()).getString("message");
                            // Messages about another device (其他设备) or a lock (锁定) open a dialog
                            // that offers code login; any other message is shown as a toast.
                            if (err.contains("其他设备") || err.contains("锁定")) {
                                showDialog(err);
                            } else {
                                DialogUIUtils.showToast(err);
                            }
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

    private void showDialog(String str) {
        // Warning dialog with two actions: cancel hides it, and the red action hides it and opens
        // CodeLoginActivity.
        LemonHello.getWarningHello("提示？", str)
                .addAction(new LemonHelloAction("取消", new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                    }
                }))
                .addAction(new LemonHelloAction("验证码登录", Color.RED, new LemonHelloActionDelegate() {
                    @Override
                    public void onClick(LemonHelloView helloView, LemonHelloInfo helloInfo, LemonHelloAction helloAction) {
                        helloView.hide();
                        toActivity(CodeLoginActivity.class);
                    }
                }))
                .show(this);
    }

    private void requestPermissions() {
        try {
            // Runtime permission checks apply only from API 23; the request uses code 16.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int hasCallPhonePermission = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE);
                if (hasCallPhonePermission != PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_PHONE_STATE}, 16);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
