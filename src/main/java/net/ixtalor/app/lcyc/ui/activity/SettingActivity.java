/*
 * Settings menu that sends each row to another screen and performs logout. Every row only starts
 * an activity, except the logout row, which calls logout. That method sends the stored token as a
 * Bearer header and, depending on the status code, clears stored credentials and returns to the
 * login screen.
 */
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

import java.io.IOException;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.utils.AppManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SettingActivity extends BaseActivity {


    @BindView(R.id.seting_tv_mobile)
    TextView tv_Mobile;
    @Override
    protected int getResourceId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("设置",true);
        setStatusBarColor(R.color.color_ASbar);

    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.setting_IDcard,R.id.setting_updatePassword,R.id.setting_about,R.id.seting_tv_mobile,R.id.setting_loginOut})
    void clcik(View v){
        switch (v.getId()){
            case R.id.setting_IDcard://身份认证
                toActivity(IDcardActivity.class);
                break;
            case R.id.setting_updatePassword://修改密码
                // Passes an int "type" of 2 in the bundle handed to FindPwdActivity.
                Bundle bundle = new Bundle();
                bundle.putInt("type",2);
                toActivity(FindPwdActivity.class,bundle);
                break;
            case R.id.setting_about:
                toActivity(AboutActivity.class);
                break;
            case R.id.seting_tv_mobile:
                toActivity(ChangeMobileActivity.class);
                break;
            case R.id.setting_loginOut:
                logout();
                break;
            default:break;
        }
    }

    /**
     * 退出
     */
    private void logout(){
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在退出...", false, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A new OkHttpClient is built for this one call, using the token App holds at that moment.
        RetrofitHttp.getRetrofit(builder.build()).setLogout("passenger",  "Bearer " + App.getInstance().getToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DialogUIUtils.dismiss(dialog);
                switch (response.code()){
                    // A successful logout clears mobile, password and token; CLEAR_TASK together
                    // with NEW_TASK empties the task before LoginActivity starts, so back cannot
                    // return to signed-in screens.
                    case 200://成功
                        DialogUIUtils.showToast("成功退出");
                        App.getInstance().setMobile("");
                        App.getInstance().setPwd("");
                        App.getInstance().setToken("");
                        Intent intent = new Intent(SettingActivity.this, LoginActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        finish();
                        break;
                    // A 401 clears only token and password, keeping the stored mobile, and relies
                    // on AppManager to finish the open activities instead of clearing the task.
                    case 401:
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        AppManager.getInstance().finishAllActivity();
                        toActivity(LoginActivity.class);
                        break;
                    default ://失败
                        // Shows the "message" field of the error body; a failed read is caught and
                        // printed.
                        try {
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DialogUIUtils.dismiss(dialog);
                // Shows the throwable's own message rather than a fixed network-error text.
                DialogUIUtils.showToast(t.getMessage());
            }
        });
    }



}
