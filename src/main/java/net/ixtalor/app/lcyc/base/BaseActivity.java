/*
 * Base class for the app's screens. onCreate inflates a shared frame with a top bar, inflates the
 * subclass layout from getResourceId into its content area, and then calls initView and initData
 * in that order. Subclasses set up the bar through setTopTitle, setLeftBtn, setRightBtn and
 * setRightText. Static state is shared by all instances: the list of live activities, the
 * currently resumed activity and the last back-press time. While an activity is resumed it listens
 * for local push broadcasts, turns them into navigation or a dialog, and reports each one to the
 * server.
 */
package net.ixtalor.app.lcyc.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.DialogUIUtils;

import java.io.IOException;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.ui.activity.LoginActivity;
import net.ixtalor.app.lcyc.ui.activity.MainActivity;
import net.ixtalor.app.lcyc.ui.activity.NaviActivity;
import net.ixtalor.app.lcyc.ui.activity.OrderDetailMapActivity;
import net.ixtalor.app.lcyc.ui.activity.OrderPayActivity;
import net.ixtalor.app.lcyc.ui.view.BtnDialog;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.PhoneUtils;
import net.ixtalor.app.lcyc.utils.StatusBarUtils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * activity基类
 */

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Local broadcasts must use exactly this action string to reach the receiver registered in
     * onResume.
     */
    public static final String BROADCAST_RECEIVE = "android.net.BROADCAST_RECEIVE";
    /**
     * Taken from the runtime class, so it holds the subclass name and not BaseActivity.
     */
    protected final String TAG = this.getClass().getSimpleName();

    protected abstract int getResourceId();

    protected abstract void initView(Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * Window in milliseconds within which verifyClickTime treats a second click as too fast.
     */
    public static final int CLICK_TIME = 500;
    private long lastClickTime;

    /**
     * Static and shared by every screen. Instances add themselves in onCreate and remove
     * themselves in onDestroy, while holding the list's lock.
     */
    public static List<Activity> mActivities = new LinkedList<Activity>();

    private LinearLayout li_base;
    RelativeLayout topBar;
    TextView wTitle;
    ImageButton wLeft_btn;
    ImageButton wRight_btn;
    TextView tv_right_text;
    FrameLayout viewContent;
    /**
     * Set in onResume and cleared in onPause, so it is null while no BaseActivity is in the
     * foreground.
     */
    private static Activity mCurrentActivity = null;

    /**
     * Static, so a back press on MainActivity and a following press on LoginActivity count as one
     * pair.
     */
    private static long mPreTime = 0;
    private int isSetStatusBar = R.color.blue;
    /**
     * Read only in onCreate after initView and initData, so setLeftBtn affects the default back
     * behaviour only when called from one of those.
     */
    private Boolean customLeftClick = false;
    BaseActivity.mBroadcastReceiver mBroadcastReceiver;
    IntentFilter intentFilter;
    BtnDialog btnDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing network only gives a toast, and the screen is built anyway.
        if (!PhoneUtils.isNetworkConnected(this)) {
            DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
        }
        AppManager.getInstance().addActivity(this);
        setContentView(R.layout.activity_base);
        wTitle = (TextView) findViewById(R.id.title);
        topBar = (RelativeLayout) findViewById(R.id.topbar);
        wLeft_btn = (ImageButton) findViewById(R.id.left_btn);
        wRight_btn = (ImageButton) findViewById(R.id.right_btn);
        viewContent = (FrameLayout) findViewById(R.id.viewContent);
        tv_right_text = (TextView) findViewById(R.id.right_text);
        li_base = (LinearLayout) findViewById(R.id.base_header);
        //设置透明状态栏
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            lp.setMargins(0, 40, 0, 0);
            li_base.setLayoutParams(lp);
        }
        synchronized (mActivities) {
            mActivities.add(this);
        }
        StatusBarUtils.setColorNoTranslucent(this, getResources().getColor(R.color.transparent));
        // The subclass layout is attached into viewContent before initView runs, so its views can
        // already be found there.
        LayoutInflater.from(this).inflate(getResourceId(), viewContent);
        initView(savedInstanceState);
        initData();
        // customLeftClick is still false here, since only setLeftBtn changes it, and initView may already
        // have set a left listener that this line replaces.
        if (!customLeftClick) {
            // This listener only finishes the screen. It replaces any left-button listener set
            // during initView or initData unless setLeftBtn was called there with customLeftClick
            // true.
            wLeft_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    /**
     * 设置App的标题
     *
     * @param topName 标题名称
     * @param show    是否显示标题栏
     */
    protected void setTopTitle(String topName, boolean show) {
        // With show true and an empty name, the current title text stays. A bar hidden earlier is
        // never made visible again.
        if (show) {
            if (!TextUtils.isEmpty(topName)) {
                wTitle.setText(topName);
            }
        } else {
            topBar.setVisibility(View.GONE);
        }
    }

    /**
     * 设置状态栏颜色
     *
     * @param colorResId
     */
    public void setStatusBarColor(int colorResId) {
        StatusBarUtils.setColorNoTranslucent(this, getResources().getColor(colorResId));
    }

    /**
     * 左边按钮
     *
     * @param show
     * @param customLeftClick
     * @param leftClick
     */
    protected void setLeftBtn(boolean show, boolean customLeftClick, View.OnClickListener leftClick) {
        // With show false the button is hidden but keeps its previous listener. customLeftClick is
        // stored in either case.
        if (show) {
            wLeft_btn.setOnClickListener(leftClick);
        } else {
            wLeft_btn.setVisibility(View.GONE);
        }
        this.customLeftClick = customLeftClick;
    }

    /**
     * 右边按钮
     *
     * @param show
     * @param ResId
     * @param rightClick
     */
    protected void setRightBtn(boolean show, int ResId, View.OnClickListener rightClick) {
        // show false does nothing, and it does not hide a button shown earlier. ResId becomes the
        // button's background.
        if (show) {
            wRight_btn.setVisibility(View.VISIBLE);
            wRight_btn.setBackgroundResource(ResId);
            wRight_btn.setOnClickListener(rightClick);
        }
    }

    /**
     * 右边文字
     *
     * @param show
     * @param text
     * @param rightClick
     */
    protected void setRightText(boolean show, String text, View.OnClickListener rightClick) {
        // Like setRightBtn, a false show leaves the current state as it is.
        if (show) {
            tv_right_text.setVisibility(View.VISIBLE);
            tv_right_text.setText(text);
            tv_right_text.setOnClickListener(rightClick);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only back key presses are turned into onBackPressed and reported as handled; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mCurrentActivity = this;
        // A fresh receiver is made on each resume, and onPause unregisters that same instance, so
        // registrations stay paired.
        mBroadcastReceiver = new mBroadcastReceiver();
        intentFilter = new IntentFilter();
        intentFilter.addAction(BROADCAST_RECEIVE);
        PhoneUtils.registerLocalReceiver(mBroadcastReceiver, intentFilter);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mCurrentActivity = null;
        PhoneUtils.unregisterLocalReceiver(mBroadcastReceiver);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The activity is dropped from both AppManager and the static list, because onCreate added
        // it to both.
        AppManager.getInstance().finishActivity(this);
        synchronized (mActivities) {
            mActivities.remove(this);
        }
    }

    /**
     * finish only requests teardown. The removal in onDestroy comes later, so this loop does not
     * see the list change while it runs on the main thread.
     */
    public static void exitApp() {
        ListIterator<Activity> iterator = mActivities.listIterator();
        while (iterator.hasNext()) {
            Activity next = iterator.next();
            next.finish();
        }
    }

    public static Activity getCurrentActivity() {
        return mCurrentActivity;
    }

    @Override
    public void onBackPressed() {
        // The check uses the resumed activity, not this. First press at any time after 2 s of
        // quiet: the difference is over 2000, so a toast shows, the time is recorded and the
        // method returns. A second press within 2000 ms finishes every listed activity.
        if (mCurrentActivity instanceof MainActivity || mCurrentActivity instanceof LoginActivity) {
            if ((System.currentTimeMillis() - mPreTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                mPreTime = System.currentTimeMillis();
                return;
            }
            exitApp();
        }
        // Any other screen, and the exit case above, fall through to the default back handling.
        super.onBackPressed();
    }

    /**
     * 验证是否是快速点击
     * 快速点击返回false
     * 正常点击返回true
     */
    public boolean verifyClickTime() {
        // Example: last accepted click at 1000 and now 1400, so 400 <= 500 and it returns false.
        // lastClickTime is not updated on rejection, so a click at 1600 is accepted. The first
        // call always passes because lastClickTime starts at 0.
        if (System.currentTimeMillis() - lastClickTime <= CLICK_TIME) {
            return false;
        }
        lastClickTime = System.currentTimeMillis();
        return true;
    }

    /**
     * 关闭软键盘
     */
    public void closeInputMethod() {
        // 关闭软键盘
        // 获取当前视图（父布局）
        View view = getWindow().peekDecorView();
        // peekDecorView returns null when the window has no decor yet, and then there is nothing
        // to hide.
        if (view != null) {
            // 获得输入法管理器（windows管理器）
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // 参数1：本次操作与那个维度相关；参数2：附加参数
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * 跳转的Activity
     *
     * @param targetActivityClass
     */
    public void toActivity(Class<?> targetActivityClass) {
        toActivity(targetActivityClass, null);
    }

    /**
     * 跳转的Activity
     *
     * @param targetActivityClass
     */
    public void toActivity(Class<?> targetActivityClass, Bundle bundle) {
        Intent intent = new Intent(this, targetActivityClass);
        // A null bundle starts the target with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        this.startActivity(intent);
    }

    public void toActivityAndCloseThis(Class<?> targetActivityClass) {
        // The target is started first and then this screen is finished, so the new screen is
        // already requested when this one closes.
        toActivity(targetActivityClass);
        this.finish();
    }

    public void toActivityAndCloseThis(Class<?> targetActivityClass, Bundle bundle) {
        toActivity(targetActivityClass, bundle);
        this.finish();
    }

    /**
     * 接收推送广播
     */
    public class mBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The "content" extra must be JSON with an "action" field. Otherwise a JSONException
            // is caught, and nothing is shown or reported.
            Bundle bundle = intent.getExtras();
            String title = bundle.getString("title");
            String content = bundle.getString("content");
            try {
                final JSONObject jsonObject = new JSONObject(content);
                final String action = jsonObject.getString("action");
                if (title.equals("400")) {
                    DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                    // The stored token and password are cleared and every screen is finished
                    // before the login screen opens.
                    App.getInstance().setToken("");
                    App.getInstance().setPwd("");
                    AppManager.getInstance().finishAllActivity();
                    toActivity(LoginActivity.class);
                } else if (action.equals("order::match::passenger")) { //司机接单
                    Bundle args = new Bundle();
                    // Needs "driver" and "orderNo" in the JSON. A missing key throws before any
                    // navigation.
                    args.putString("driverphone", jsonObject.getString("driver"));
                    args.putString("orderNo", jsonObject.getString("orderNo"));
                    toActivity(OrderDetailMapActivity.class,args);
                } else if (action.equals("order::arrive::driver")) {//司机到达目的地
                    Bundle args = new Bundle();
                    args.putString("orderNo", jsonObject.getString("orderNo"));
                    args.putString("amount", jsonObject.getString("amount"));
                    args.putString("subject", jsonObject.getString("subject"));
                    toActivity(OrderPayActivity.class,args);
                } else if (action.equals("order::begin::driver")) {//行程开始
                    Bundle args = new Bundle();
                    args.putString("orderNo",jsonObject.getString("orderNo"));
                    toActivity(NaviActivity.class,args);
                } else {
                    // Every action not matched above, including platform cancellation, goes to the
                    // dialog.
                    initdialog(title, action, jsonObject);
                }
                // Runs after every branch, including the forced logout. If "orderNo" or "hash" is
                // missing, the exception comes after the navigation or dialog, and only the report
                // is skipped.
                reportPushLog(jsonObject.getString("orderNo"), App.getInstance().getMobile(), jsonObject.getString("hash"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 取消原因
     *
     * @param title
     * @param action
     * @param jsonObject
     */
    public void initdialog(String title, final String action, JSONObject jsonObject) {
        DialogUIUtils.dismssTie();
        // info stays null for any action other than the two below. A missing "message" on a
        // platform cancel also leaves it null.
        String info = null;
        if (action.equals("order::cancel::plat")) {
            try {
                info = jsonObject.getString("message");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (action.equals("point::arrive::driver")) {
            info = "";
        }
        btnDialog = new BtnDialog(this, R.style.CustomDialog, title, info,1);
        btnDialog.show();
        btnDialog.setMyOnClickListener(new BtnDialog.ClickListener() {
            @Override
            public void cannelClick() {
                if (btnDialog.isShowing()) {
                    btnDialog.dismiss();
                }
                // Only a platform cancellation clears the screen stack and returns to
                // MainActivity. Other actions just close the dialog.
                if (action.equals("order::cancel::plat")) {
                    AppManager.getInstance().finishAllActivity();
                    toActivity(MainActivity.class);
                }
            }

            @Override
            public void confirmClick() {
                // Type 1 shows only this button, so it closes the dialog as cannelClick does.
                cannelClick();
            }
        });
    }

    private void reportPushLog(String orderNo, String mobile, String hash) {
        // The loading dialog is dismissed in both callbacks, so it closes on success, on HTTP
        // error and on network failure.
        final Dialog dialog = DialogUIUtils.showMdLoading(getApplicationContext(), "数据加载中", false, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A new OkHttpClient is built on each call. The token is sent as a Bearer value, and the
        // call runs asynchronously.
        RetrofitHttp.getRetrofit(builder.build()).reportPushLog("passenger", "Bearer " + App.getInstance().getToken(), orderNo, mobile, hash).enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DialogUIUtils.dismiss(dialog);
                switch (response.code()) {
                    case 200:
                        try {
                            // The body is read into a string that is then discarded. Reading it
                            // fully also closes it.
                            response.body().string();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 401:
                        DialogUIUtils.showToast("权限异常");
                        break;
                    default:
                        // Any code other than 200 or 401 shows the HTTP status message as a toast.
                        DialogUIUtils.showToast(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DialogUIUtils.dismiss(dialog);
                // A network or conversion failure shows the exception message as a toast.
                DialogUIUtils.showToast(t.getMessage());
            }
        });
    }
}
