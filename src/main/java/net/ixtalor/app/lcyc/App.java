/*
 * Application class that starts the push service at launch and exposes itself as a static
 * instance. It also stores the login phone number, password and token through PreferenceUtils
 * under the file name user.
 */
package net.ixtalor.app.lcyc;

import android.app.Application;

import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;

import net.ixtalor.app.lcyc.utils.PreferenceUtils;

/**
 * Application：保存登录信息，启动推送
 */
public class App extends Application {
    private static final String FILE_NAME = "user";
    /**
     * Set in onCreate, so getInstance returns null before the application has been created.
     */
    private static App instance;

    public static App getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        PushServiceFactory.init(this);
    }

    /** 手机号，未保存时为 "" */
    public String getMobile() {
        // These key names are the stored keys; renaming one makes values already saved under the
        // old name unreachable.
        return PreferenceUtils.readString(this, FILE_NAME, "mobile", "");
    }

    public void setMobile(String mobile) {
        PreferenceUtils.write(this, FILE_NAME, "mobile", mobile);
    }

    public String getPwd() {
        return PreferenceUtils.readString(this, FILE_NAME, "pwd", "");
    }

    public void setPwd(String pwd) {
        PreferenceUtils.write(this, FILE_NAME, "pwd", pwd);
    }

    /** 登录令牌，"" 表示未登录 */
    public String getToken() {
        return PreferenceUtils.readString(this, FILE_NAME, "token", "");
    }

    public void setToken(String token) {
        PreferenceUtils.write(this, FILE_NAME, "token", token);
    }
}
