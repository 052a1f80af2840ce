/*
 * Resets a passenger's password by phone verification. After the layout is bound, initView sets up
 * a custom keyboard whose numeric pad serves the code field, and initData may prefill the phone
 * number from the app-wide store. A single click handler validates the form fields, then either
 * starts the 60-second resend countdown and requests a code through getCode, or submits the new
 * password through changePwd. Both requests run asynchronously on a new OkHttp client and show a
 * loading dialog while pending. On a 401 reply both clear the stored token and password, finish
 * all activities and open login. The countdown timer is cancelled in onDestroy.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.KeyEvent;
import android.view.View;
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

public class FindPwdActivity extends BaseActivity {
    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.change_ed_phone)
    EditText ed_Phone;
    @BindView(R.id.change_ed_code)
    EditText ed_Code;
    @BindView(R.id.change_ed_sendcode)
    TextView tv_getCode;
    @BindView(R.id.change_ed_pwd)
    EditText ed_Pwd;
    @BindView(R.id.change_ed_agnpwd)
    EditText ed_Agnpwd;
    @BindView(R.id.sv_main)
    ScrollView scrollView;

    /**
     * Created in initMoveKeyBoard; onKeyDown reads its isShow flag to decide whether Back only
     * hides the keyboard.
     */
    private KeyboardUtil keyboardUtil;
    /**
     * Read from the launching intent's extras in initData; the value 2 locks the phone field to
     * the stored mobile, and any other value leaves it editable.
     */
    private int type = 1;

    @Override
    protected int getResourceId() {
        return R.layout.activity_findpwd;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("找回密码", false);
        setStatusBarColor(R.color.white);
        initMoveKeyBoard();
    }

    @Override
    protected void initData() {
        // getExtras() is used directly, so the activity must be started with an extras bundle that
        // holds "type".
        type = getIntent().getExtras().getInt("type");
        if (type == 2){
            ed_Phone.setText(App.getInstance().getMobile());
            // A non-focusable field cannot receive typing, so the prefilled number stays as
            // loaded.
            ed_Phone.setFocusable(false);
        }
    }

    @OnClick({R.id.cancal, R.id.register_btn, R.id.change_ed_sendcode, R.id.change_btn})
    void click(View v) {
        String mobile = ed_Phone.getText().toString();
        String code = ed_Code.getText().toString();
        String pwd = ed_Pwd.getText().toString();
        String againPwd = ed_Agnpwd.getText().toString();
        switch (v.getId()) {
            case R.id.cancal:
                finish();
                break;
            case R.id.register_btn:
                // Finishing before starting registration keeps this screen off the back stack.
                finish();
                toActivity(RegisterActivity.class);
                break;
            case R.id.change_ed_sendcode:
                if (StringUtil.isNullOrEmpty(mobile)) {
                    DialogUIUtils.showToast("手机号码不能为空");
                } else if (!StringUtil.isTelPhoneNumber_(mobile)) {
                    DialogUIUtils.showToast("请输入正确的联系方式");
                } else {
                    // The button is disabled and the countdown started before the request is sent,
                    // so a failed or rejected request still blocks resending until onFinish runs
                    // about 60 seconds later.
                    tv_getCode.setEnabled(false);
                    timer.start();
                    getCode(mobile);
                }
                break;
            case R.id.change_btn:
                // Two alternatives: a letter followed somewhere by a digit, or a digit followed by
                // a letter. A password made only of letters ("abcdef") or only of digits
                // ("123456") matches neither and is rejected as too simple.
                String reg = ".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]";
                // Checks run in order and only the first failing one shows its toast. changePwd is
                // reached only when the phone, code, password strength and matching confirmation
                // all pass.
                if (StringUtil.isNullOrEmpty(mobile)) {
                    DialogUIUtils.showToast("手机号码不能为空");
                } else if (!StringUtil.isTelPhoneNumber_(mobile)) {
                    DialogUIUtils.showToast("请输入正确的联系方式");
                } else if (StringUtil.isNullOrEmpty(code)) {
                    DialogUIUtils.showToast("验证码不能为空");
                } else if (StringUtil.isNullOrEmpty(pwd)) {
                    DialogUIUtils.showToast("密码不能为空");
                } else if (!StringUtil.isMatch(reg, pwd)) {
                    DialogUIUtils.showToast("密码过于简单");
                } else if (StringUtil.isNullOrEmpty(againPwd)) {
                    DialogUIUtils.showToast("再次输入密码");
                } else if (!pwd.equals(againPwd)) {
                    DialogUIUtils.showToast("两次输入的密码不相同");
                } else {
                    changePwd(mobile, code, pwd);
                }
                break;
        }

    }

    private void initMoveKeyBoard() {
        keyboardUtil = new KeyboardUtil(this, rootView, scrollView);
        // The phone and password fields are handed to the keyboard helper as its other edit texts,
        // while the code field alone gets the numeric keyboard on touch below.
        keyboardUtil.setOtherEdittext(ed_Phone, ed_Agnpwd, ed_Pwd);
        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
        keyboardUtil.setInputOverListener(new inputOverListener());
        ed_Code.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, KeyboardUtil.INPUTTYPE_NUM, -1));
    }

    /**
     * Both listener classes only print the value they receive to standard output.
     */
    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {
        @Override
        public void KeyBoardStateChange(int state, EditText editText) {
            System.out.println("state" + state);
        }
    }

    class inputOverListener implements KeyboardUtil.InputFinishListener {
        @Override
        public void inputHasOver(int onclickType, EditText editText) {
            System.out.println("onclickType" + onclickType);
        }
    }

    /**
     * 监听返回按键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first Back event is handled here; key repeats fall through to the default
        // handling.
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
            // While the custom keyboard is visible, Back hides all keyboards and returns without
            // calling super, so the activity stays open; the next Back then takes the default
            // path.
            if (keyboardUtil.isShow) {
                keyboardUtil.hideSystemKeyBoard();
                keyboardUtil.hideAllKeyBoard();
                keyboardUtil.hideKeyboardLayout();
            } else {
                return super.onKeyDown(keyCode, event);
            }
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void changePwd(String mobile, String code, String pwd) {
        // The loading dialog is dismissed in both onResponse and onFailure, so it closes whatever
        // the request's outcome.
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在修改...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("code", code);
        object.put("password", pwd);
        // The JSON body carries mobile, code and password, and "passenger" is passed as the first
        // argument of changePassword.
        RetrofitHttp.getRetrofit(builder.build()).changePassword("passenger", StringUtil.getBody(object)).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DialogUIUtils.dismiss(dialog);
                switch (response.code()) {
                    case 200:
                        // The success body is closed unread to release the connection.
                        response.body().close();
                        DialogUIUtils.showToast("修改成功");
                        toActivityAndCloseThis(LoginActivity.class);
                        // The stored password is cleared because the old one no longer matches the
                        // account.
                        App.getInstance().setPwd("");
                        break;
                    case 401:
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        // All activities are finished before login is started, so Back cannot
                        // return to a screen from the ended session.
                        AppManager.getInstance().finishAllActivity();
                        toActivity(LoginActivity.class);
                        break;
                    default:
                        String err = null;
                        try {
                            // If the error body cannot be read or parsed, err stays null and no
                            // toast is shown.
                            err = JSON.parseObject(response.errorBody().string()).getString("message");
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                        }
                        if (err != null) {
                            DialogUIUtils.showToast(err);
                        }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DialogUIUtils.dismiss(dialog);
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }


    /**
     * Runs for 60000 ms with a tick every 1000 ms. Each tick shows the whole seconds left by
     * integer division; for example, 59400 ms left shows 59.
     */
    CountDownTimer timer = new CountDownTimer(60000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            tv_getCode.setText("剩余" + millisUntilFinished / 1000 + "秒");
        }

        @Override
        public void onFinish() {
            // Re-enables sending only when the full countdown ends; leaving the screen stops the
            // timer.
            tv_getCode.setEnabled(true);
            tv_getCode.setText("发送验证码");
        }
    };

    private void getCode(String mobile) {
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        RetrofitHttp.getRetrofit(builder.build()).getCode("passenger", StringUtil.getBody(object)).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                switch (response.code()) {
                    case 200:
                        // A successful code request only closes the body; the user sees no toast,
                        // only the running countdown.
                        response.body().close();
                        break;
                    case 401:
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        AppManager.getInstance().finishAllActivity();
                        toActivity(LoginActivity.class);
                        break;
                    default:
                        try {
                            // Shows the server's "message" field. If the error body cannot be read
                            // or parsed, the exception is only logged and no toast appears.
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
                        }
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling stops pending ticks and onFinish from touching tv_getCode after the activity
        // is gone.
        timer.cancel();
    }
}
