/*
 * Registration screen: it checks a mobile number, SMS code and a password typed twice, asks the
 * server for a code and then creates the account. The click handler validates fields in a fixed
 * order and hands off to getCode or setRegister. Each of those posts a JSON body through a newly
 * built Retrofit client and reacts to the HTTP status code. A shared 60-second CountDownTimer
 * keeps the send-code button disabled after each request, and onDestroy cancels it. The code and
 * password fields use a custom KeyboardUtil keyboard, which onKeyDown closes on the first back
 * press.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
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
import net.ixtalor.app.lcyc.utils.Utils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class RegisterActivity extends BaseActivity {

    @BindView(R.id.root_view)
    LinearLayout rootView;
    @BindView(R.id.register_ed_mobile)
    EditText ed_mobile;
    @BindView(R.id.register_ed_code)
    EditText ed_code;
    @BindView(R.id.register_ed_pwd)
    EditText ed_pwd;
    @BindView(R.id.register_ed_sendcode)
    TextView tv_getCode;
    @BindView(R.id.register_ed_affirm_pwd)
    EditText ed_affirm_pwd;
    @BindView(R.id.sv_main)
    ScrollView scrollView;

    /**
     * Created in initMoveKeyBoard during initView; onKeyDown reads its isShow flag, so it has to
     * exist before any key event arrives.
     */
    private KeyboardUtil keyboardUtil;

    @Override
    protected int getResourceId() {
        return R.layout.activity_register;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("注册",false);
        setStatusBarColor(R.color.white);
        initMoveKeyBoard();
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.cancal,R.id.register_btn,R.id.register_ed_sendcode})
    void click(View v){
        String mobile = ed_mobile.getText().toString();
        String code = ed_code.getText().toString();
        String pwd = ed_pwd.getText().toString();
        String againPwd = ed_affirm_pwd.getText().toString();
        // The pattern wants a letter followed somewhere later by a digit, or a digit followed
        // later by a letter: "abc123" fits the first branch and "123abc" the second, while
        // "abcdef" fits neither.
        String reg = ".*[a-zA-Z].*[0-9]|.*[0-9].*[a-zA-Z]";//密码须同时包含字母和数字

        switch (v.getId()){
            case R.id.cancal://取消
                finish();
                break;
            case R.id.register_ed_sendcode://发送验证码

                if(StringUtil.isNullOrEmpty(mobile)){
                    DialogUIUtils.showToast("手机号码不能为空");
                    return;
                }
                if(!StringUtil.isTelPhoneNumber_(mobile)){
                    DialogUIUtils.showToast("请输入正确的联系方式");
                    return;
                }
                // The button is disabled and the countdown started before the request goes out, so
                // the 60-second lockout holds even if the request later fails.
                tv_getCode.setEnabled(false);
                timer.start();
                getCode(mobile);
                break;
            case R.id.register_btn://注册
                if(StringUtil.isNullOrEmpty(mobile)){
                    DialogUIUtils.showToast("手机号码不能为空");
                    return;
                }
                if(!StringUtil.isTelPhoneNumber_(mobile)){
                    DialogUIUtils.showToast("请输入正确的联系方式");
                    return;
                }
                if(StringUtil.isNullOrEmpty(code)){
                    DialogUIUtils.showToast("验证码不能为空");
                    return;
                }
                if(StringUtil.isNullOrEmpty(pwd)){
                    DialogUIUtils.showToast("密码不能为空");
                    return;
                }
                // Complexity is checked before the confirmation field, so a weak password is
                // reported even when the second entry is blank.
                if(!StringUtil.isMatch(reg,pwd)){
                    DialogUIUtils.showToast("密码过于简单");
                    return;
                }
                if(StringUtil.isNullOrEmpty(againPwd)){
                    DialogUIUtils.showToast("再次输入密码");
                    return;

                }
                // Exact comparison: a difference in case or a trailing space counts as a mismatch.
                if(!pwd.equals(againPwd)){
                    DialogUIUtils.showToast("两次输入的密码不相同");
                    return;
                }
                setRegister(mobile,code,pwd);
                break;
            default:break;
        }
    }

    /**
     * Counts down 60 000 ms in 1 000 ms steps. onTick shows whole seconds by integer division, so
     * 59 400 ms left displays as 59. onFinish re-enables the button and restores its label.
     */
    CountDownTimer timer = new CountDownTimer(60*1000,1000) {
        @Override
        public void onTick(long l) {
            tv_getCode.setText("剩余"+(l / 1000)+"秒");
        }

        @Override
        public void onFinish() {
            tv_getCode.setEnabled(true);
            tv_getCode.setText("发送验证码");
        }
    };

    /**
     * 设置键盘相关
     */
    private void initMoveKeyBoard() {

        // 安全数字软键盘
        keyboardUtil = new KeyboardUtil(this, rootView, scrollView);
        keyboardUtil.setOtherEdittext(ed_mobile);

        //setKeyBoardStateChangeListener监听键盘的弹起，收起
        //setInputOverListener 监听输入是否结束

        keyboardUtil.setKeyBoardStateChangeListener(new KeyBoardStateListener());
        // Both listeners only print the state or click type to standard output; nothing on this
        // screen reacts to the keyboard opening, closing or finishing input.
        keyboardUtil.setInputOverListener(new inputOverListener());
        // The second argument selects the keyboard layout: the code field gets INPUTTYPE_NUM and both
        // password fields type 6, while the mobile field is handed over as the other edit text.
        ed_code.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, KeyboardUtil.INPUTTYPE_NUM, -1));
        ed_pwd.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));
        ed_affirm_pwd.setOnTouchListener(new KeyboardTouchListener(keyboardUtil, 6, -1));


    }

    class KeyBoardStateListener implements KeyboardUtil.KeyBoardStateChangeListener {

        @Override
        public void KeyBoardStateChange(int state, EditText editText) {
            // 键盘改变状态时的响应事件
            System.out.println("state" + state);
        }
    }

    class inputOverListener implements KeyboardUtil.InputFinishListener {
        @Override
        public void inputHasOver(int onclickType, EditText editText) {
            // 输入结束的响应事件
            System.out.println("onclickType" + onclickType);

        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first event of a back press is intercepted; repeats from a held key go to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // While the custom keyboard shows, the system keyboard, the custom keyboards and their
            // container are hidden and super.onKeyDown is skipped, so this press does not leave
            // the screen; the next back press, with the keyboard hidden, does.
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
     * Requests a verification code for the given number. The loading dialog is dismissed on every
     * answer and on a network failure.
     */
    private void getCode(String mobile){
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        JSONObject object = new JSONObject();
        // The body is a JSON object holding only the mobile number, converted by
        // StringUtil.getBody and sent with the "passenger" path value.
        object.put("mobile",mobile);
        RetrofitHttp.getRetrofit(builder.build()).getCode("passenger", StringUtil.getBody(object)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                switch (response.code()){
                    case 200:
                        dialog.dismiss();
                        // A success body is not read, only closed, which releases its connection.
                        response.body().close();
                        Log.e(TAG, "获取验证码成功");
                        break;
                    // A 401 is treated as a lost session: token and stored password are cleared,
                    // every activity tracked by AppManager is finished and the login screen opens.
                    case 401:
                        DialogUIUtils.dismiss(dialog);
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        AppManager.getInstance().finishAllActivity();
                        toActivity(LoginActivity.class);
                        break;
                    default:
                        DialogUIUtils.dismiss(dialog);
                        try {
                            // Shows the "message" field of the error body; a body that cannot be
                            // read or parsed is caught and only printed, leaving no toast.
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

    /**
     * 设置注册参数
     * @param mobile
     * @param code
     * @param pwd
     */
    private void setRegister(String mobile,String code,String pwd){
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在注册...", true, true, true, true).show();
        // The nickname is always the fixed text "用户", and the device fields are sent even when
        // they come back empty.
        JSONObject object = new JSONObject();
        object.put("mobile",mobile);//手机号
        object.put("alias","用户");//昵称
        object.put("password",pwd);//密码
        object.put("code",code);//验证码
        // Sends "" when Utils returns an empty address and otherwise the address, calling Utils a
        // second time to get it; the mac line works the same way.
        object.put("ipAddress",Utils.getLocalInetAddress().equals("")?"":Utils.getLocalInetAddress());//录入设备ip
        object.put("mac",Utils.getLocalMacAddressFromIp().equals("")?"":Utils.getLocalMacAddressFromIp());//录入设备mac
        // IMSI and IMEI go through StringUtil.isNullOrEmpty instead, so whatever that helper
        // counts as empty is sent as "".
        object.put("imsi",StringUtil.isNullOrEmpty(Utils.getIMSI(this))?"":Utils.getIMSI(this));//录入设备imsi
        object.put("imei",StringUtil.isNullOrEmpty(Utils.getIMEI(this))?"":Utils.getIMEI(this));//录入设备imei
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build()).Register("passenger",StringUtil.getBody(object)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before the status code is checked, so every HTTP
                // response closes it; a network failure closes it in onFailure.
                dialog.dismiss();
                switch (response.code()){
                    case 200://成功
                        try {
                            // The token comes from the "token" field of the success body; mobile
                            // and token are stored in App before MainActivity replaces this
                            // screen.
                            String result = response.body().string();
                            JSONObject jsonObject = JSON.parseObject(result);
                            App.getInstance().setMobile(mobile);
                            App.getInstance().setToken(jsonObject.getString("token"));
                            DialogUIUtils.showToast("登陆成功");
                            toActivityAndCloseThis(MainActivity.class);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 401://被迫退出
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        AppManager.getInstance().finishAllActivity();
                        toActivity(LoginActivity.class);
                        break;
                    default ://失败

                        try {
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                        } catch (IOException | RuntimeException e) {
                            e.printStackTrace();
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

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }
}
