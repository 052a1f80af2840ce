/*
 * Runs the main passenger screen: a side drawer menu, two tabbed pages in a ViewPager, a notice
 * banner, and dialogs that steer the user to an unfinished order. initView binds the views,
 * creates the dialogs and binds the push account, then fires requests for the app version, user
 * info, open orders and the current notice. onResume repeats the last three. Each network callback
 * stores its parsed result in a field (userModel, newOrderModel, noticeModel, versionModel) that
 * click handlers and dialog listeners read later. initView must run before initData, because
 * initData attaches a listener to prdialog, which initView creates.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.hys.utils.AppUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.AppVersionModel;
import net.ixtalor.app.lcyc.model.NewOrderModel;
import net.ixtalor.app.lcyc.model.NoticeModel;
import net.ixtalor.app.lcyc.model.UserModel;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.ui.adapter.MyAdapter;
import net.ixtalor.app.lcyc.ui.adapter.TablayoutAdapter;
import net.ixtalor.app.lcyc.ui.fragment.driverPager;
import net.ixtalor.app.lcyc.ui.fragment.specialTrainPager;
import net.ixtalor.app.lcyc.ui.server.DemoService;
import net.ixtalor.app.lcyc.ui.view.BtnDialog;
import net.ixtalor.app.lcyc.ui.view.CustomDialog;
import net.ixtalor.app.lcyc.utils.AliyunPushUtil;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.versionchecklib.core.AllenChecker;
import net.ixtalor.app.lcyc.versionchecklib.core.VersionParams;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Every request callback treats HTTP 401 the same way: it clears the stored token and password,
 * finishes all activities and opens LoginActivity.
 */
public class MainActivitycopy extends BaseActivity {

    @BindView(R.id.llMenu)
    LinearLayout mLlMenu;
    @BindView(R.id.dlMenu)
    DrawerLayout mMyDrawable;
    @BindView(R.id.lvMenu)
    ListView mLvMenu;
    /**
     * Built in initData from lvMenuList and imageList.
     */
    private MyAdapter adapter;
    /**
     * Starts as an empty UserModel rather than null, so tapping the user-info area before
     * getUserInfo returns still passes a non-null object. A 200 response replaces it.
     */
    private UserModel userModel = new UserModel();
    @BindView(R.id.profile_image)
    CircleImageView iv_header;
    @BindView(R.id.user_alias)
    TextView tv_alias;
    @BindView(R.id.user_mobile)
    TextView tv_mobile;
    @BindView(R.id.tl_tablayout_navigation)
    TabLayout mTabLayout;
    @BindView(R.id.content)
    ViewPager mViewPager;
    @BindView(R.id.main_userinfo)
    LinearLayout li_userInfo;
    @BindView(R.id.user)
    ImageButton ib_user;
    @BindView(R.id.id_main_Notice)
    RelativeLayout re_notice;
    @BindView(R.id.id_main_notice_content)
    TextView tv_notice;


    /**
     * A value of 1 means the user button will open the drawer next; 0 means it will close it. Only
     * the user-button case of clcik changes it. Menu item taps and calls to closeDrawers elsewhere
     * leave it as it is.
     */
    int drawerFlag = 1;  //菜单开关
    /**
     * Obtained in initView, bound to the passenger alias there, and unbound in onDestroy.
     */
    private CloudPushService mPushService;
    /**
     * Shown by checkOrder for a status-0 order with no driver. Its cancel button cancels
     * newOrderModel's order, and onPause dismisses it.
     */
    CustomDialog prdialog;
    /**
     * Offers a jump to OrderPayActivity when checkOrder finds a status-2 order.
     */
    BtnDialog unpaidDialog;
    /**
     * Offers a jump to NaviActivity when checkOrder finds a status-1 order.
     */
    BtnDialog underwayDialog;
    /**
     * Set only when a checkOrder response has success "true". prdialog's cancel listener reads its
     * order number.
     */
    NewOrderModel newOrderModel;
    AppVersionModel versionModel;
    /**
     * Stays null until getNowNotice gets a non-empty 200 body. The notice tap checks for that
     * null.
     */
    NoticeModel noticeModel;
    String orderNo;

    /**
     * The item-click switch in initData uses these positions 0 to 3. Reordering this list changes
     * which screen each entry opens, and imageList is passed to the adapter in the same order.
     */
    private List<String> lvMenuList = new ArrayList<String>() {
        {
            add("行程");
            add("客服");
            add("反馈");
            add("设置");
        }
    };
    /**
     * One icon per menu entry, listed in the same order as lvMenuList.
     */
    private List<Integer> imageList = new ArrayList<Integer>() {
        {
            add(R.mipmap.ic_journey);
            add(R.mipmap.ic_service);
            add(R.mipmap.ic_feedback);
            add(R.mipmap.ic_setting);
        }
    };
    /**
     * Filled in initData so that fragment i sits at the same index as tab title i.
     */
    private List<Fragment> mFragments;

    private TablayoutAdapter mAdapter;

    @Override
    protected int getResourceId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must come before any use of a @BindView field in this class.
        ButterKnife.bind(this);
        setTopTitle("个人信息",false);
        setStatusBarColor(R.color.color_ASbar);

        // Created here, not lazily, because initData sets its listener and onPause calls isShowing
        // on it. Either would throw if this were still null.
        prdialog = new CustomDialog(this, R.style.CustomDialog);

        unpaidDialog = new BtnDialog(this, R.style.CustomDialog, "提示", "进入未支付的订单", 2);
        underwayDialog = new BtnDialog(this, R.style.CustomDialog, "提示", "进入进行中的订单", 1);

        // Fetched before bindAccount below, which needs the service instance.
        mPushService = PushServiceFactory.getCloudPushService();


        // The push alias is "passenger::" followed by the stored mobile, so mobile 123 gives
        // "passenger::123". onDestroy undoes this binding.
        AliyunPushUtil.bindAccount(mPushService, "passenger::" + App.getInstance().getMobile());
        // A manualCheck of 0 means no toast appears when the installed version is already current.
        getServiceAppVersion(0);
        // onResume issues these same three requests again.
        getUserInfo();
        checkOrder();
        getNowNotice();

        // Asks for coarse location only when it is not yet granted. Request code 1 identifies this
        // request in the permission result.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 1);
        }
    }

    @Override
    protected void initData() {
        DialogUIUtils.dismssTie();
        // Menu rows come from the two parallel lists above.
        adapter = new MyAdapter(this, lvMenuList, imageList);
        mLvMenu.setAdapter(adapter);
        mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Closes the drawer first, so it is already shut when the user comes back from the
                // launched screen.
                mMyDrawable.closeDrawers();
                switch (position) {
                    case 0:

                        startActivity(new Intent(MainActivitycopy.this, OrderListActivity.class));

                        break;
                    case 1:
                        // Entry 1 opens no screen; it only shows a toast.
                        DialogUIUtils.showToast("功能暂未开放");
                        break;
                    case 2:

                        startActivity(new Intent(MainActivitycopy.this, FeedbackActivity.class));
                        break;
                    case 3:

                        startActivity(new Intent(MainActivitycopy.this, SettingActivity.class));
                        break;
                }
            }
        });

        // The loop pairs each title with a fragment by index: i = 0 adds driverPager and i = 1
        // adds specialTrainPager. A new title needs a matching branch, or the fragment list ends
        // up shorter than the title list.
        ArrayList<String> mTitles = new ArrayList<>();
        mTitles.add("代驾");
        mTitles.add("专车");
        mFragments = new ArrayList<>();
        for (int i = 0, len = mTitles.size(); i < len; i++) {
            if (i == 0) {
                mFragments.add(new driverPager());
            } else if (i == 1) {
                mFragments.add(new specialTrainPager());
            }
        }
        // 设置adapter

        mAdapter = new TablayoutAdapter(getSupportFragmentManager(), mFragments, mTitles);
        mAdapter.notifyDataSetChanged();
        mViewPager.setAdapter(mAdapter);
        // The TabLayout builds its tabs from the adapter's pages and keeps tab selection in sync
        // with swipes.
        mTabLayout.setupWithViewPager(mViewPager);

        // prdialog is only shown by checkOrder after newOrderModel has been assigned, so
        // newOrderModel is set whenever this cancel button can be pressed.
        prdialog.setMyOnClickListener(new CustomDialog.ClickListener() {
            @Override
            public void cannelClick() {
                if (prdialog.isShowing()) {

                    prdialog.dismiss();
                }
                // Sends the cancel request for the order that checkOrder stored. The result
                // arrives asynchronously in cannelOrder's callback.
                cannelOrder(newOrderModel.getOrderNo());
            }
        });
    }


    @OnClick({R.id.user, R.id.id_main_notice_content, R.id.id_main_deleteNoticeButton, R.id.main_userinfo})
    void clcik(View v) {
        Bundle bundle;
        switch (v.getId()) {
            // 打开或关闭侧滑菜单
            case R.id.user:

                // Opens only when the button is clickable and drawerFlag says closed; any other tap
                // closes all drawers.
                if (ib_user.isClickable() && drawerFlag == 1) {


                    mMyDrawable.openDrawer(Gravity.LEFT);


                    // Records that the drawer is now open, so the next tap closes it.
                    drawerFlag = 0;
                } else {
                    // Reached on a tap while the flag is 0, or when the button is not clickable.
                    // Closing and resetting to 1 prepares the next tap to open the drawer.
                    mMyDrawable.closeDrawers();
                    drawerFlag = 1;
                }

                break;
            case R.id.id_main_notice_content:
                // noticeModel is only filled when the notice request returned a non-empty body. The
                // banner shows before that and stays if the request failed; a tap then opens
                // nothing.
                if (noticeModel == null) break;
                // Reports the notice as read without waiting for the reply. The notice screen
                // opens immediately, whatever setNowNotice's result is.
                setNowNotice(noticeModel.getId());
                Bundle noticeBundle=new Bundle();
                // Passed as a Serializable under the key "noticeModel" for NoticeActivity to read.
                noticeBundle.putSerializable("noticeModel", noticeModel);
                toActivity(NoticeActivity.class, noticeBundle);

                break;

            case R.id.id_main_deleteNoticeButton:
                // Nothing in this class sets the banner back to VISIBLE, so it stays hidden for
                // the rest of this activity's life even when later notice responses arrive.
                re_notice.setVisibility(View.GONE);
                break;
            case R.id.main_userinfo:

                mMyDrawable.closeDrawers();
                bundle = new Bundle();
                // Passes whatever userModel holds now: the empty default until getUserInfo has
                // succeeded, then the parsed profile.
                bundle.putSerializable("data", userModel);
                Intent intent = new Intent(this, SetUserInfoActivity.class);
                intent.putExtras(bundle);
                startActivity(intent);
                break;


        }
    }

    /**
     * With no info object the alias falls back to a fixed default name and a built-in header
     * image. Otherwise the alias is shown and Glide loads the head image URL. The mobile is set in
     * both cases from the top-level field.
     */
    private void drawView(UserModel data) {
        if (data.getInfo() == null) {
            tv_alias.setText("旅程用户");
            iv_header.setImageResource(R.mipmap.ic_default_header_while);
        } else {
            tv_alias.setText(data.getInfo().getAlias());
            Glide.with(this).load(data.getInfo().getHead()).into(iv_header);

        }

        tv_mobile.setText(data.getMobile());
    }

    private void getUserInfo() {
        // A fresh OkHttpClient is built for each request. All requests here send the role
        // "passenger" and "Bearer " followed by the stored token.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build())
                .userInfo("passenger", "Bearer " + App.getInstance().getToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    switch (response.code()) {
                        case 200:
                            // string() consumes the body, so the text is kept in result and parsed
                            // from there.
                            String result = response.body().string();
                            JSONObject object = JSON.parseObject(result);
                            // Replaces the default userModel, so later user-info taps pass the
                            // fetched profile.
                            userModel = JSON.parseObject(result, UserModel.class);
                            drawView(userModel);
                            break;
                        case 401:   //不同设备登录被强制退出
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            // Token and password are cleared before the activities close, so
                            // LoginActivity starts without saved credentials.
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            toActivity(LoginActivity.class);
                            break;

                        default:
                            // For non-200, non-401 codes a JSON error body's "message" field is
                            // shown as a toast; a body that is not JSON shows nothing.
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                            break;
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Only transport failures reach this branch; HTTP error codes arrive in
                // onResponse.
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }


    //判断是否有进行中或者未支付的订单
    private void checkOrder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build())
                .checkOrder("passenger", "Bearer " + App.getInstance().getToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    switch (response.code()) {
                        case 200:
                            // The body must have a "success" field whose string is exactly "true".
                            // If the field is absent, getString returns null and the equals call
                            // throws, which the catch below logs.
                            String result = response.body().string();
                            JSONObject object = JSON.parseObject(result);
                            if (object.getString("success").equals("true")) {
                                // The order comes from the nested "data" string, not from the
                                // top-level object.
                                newOrderModel = JSON.parseObject(object.getString("data"), NewOrderModel.class);
                                //status为1则存在进行中订单，2则存在已完成未支付订单，0 正在呼叫代驾
                                if (newOrderModel.getStatus() == 1) {  //进行中的订单
                                    underwayDialog.setOntouch(false, false);
                                    // The dialog is shown first and its buttons are wired right
                                    // after. Both run on the callback thread before the user can
                                    // tap.
                                    underwayDialog.show();

                                    underwayDialog.setMyOnClickListener(new BtnDialog.ClickListener() {
                                        @Override
                                        public void cannelClick() {
                                            underwayDialog.dismiss();
                                        }

                                        @Override
                                        public void confirmClick() {
                                            underwayDialog.dismiss();
                                            Bundle bundle = new Bundle();
                                            // NaviActivity receives the running order's number
                                            // under "orderNo".
                                            bundle.putString("orderNo", newOrderModel.getOrderNo());
                                            toActivity(NaviActivity.class, bundle);
                                        }
                                    });
                                } else if (newOrderModel.getStatus() == 2) { //待支付订单
                                    unpaidDialog.setOntouch(false, false);
                                    unpaidDialog.show();
                                    unpaidDialog.setMyOnClickListener(new BtnDialog.ClickListener() {
                                        @Override
                                        public void cannelClick() {
                                            unpaidDialog.dismiss();

                                            if (unpaidDialog.isShowing()) {
                                                unpaidDialog.dismiss();
                                            }

                                        }

                                        @Override
                                        public void confirmClick() {
                                            unpaidDialog.dismiss();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderNo", newOrderModel.getOrderNo());
                                            // The amount is turned into a string by concatenation,
                                            // so OrderPayActivity receives its string form under
                                            // "amount".
                                            bundle.putString("amount", newOrderModel.getAmount() + "");
                                            toActivity(OrderPayActivity.class, bundle);
                                        }
                                    });
                                } else if (newOrderModel.getStatus() == 0 && newOrderModel.getDriver() == null) {
                                    prdialog.show();
                                }
                            }
                            break;
                        case 401:   //不同设备登录被强制退出
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            toActivity(LoginActivity.class);
                            break;

                        default:
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                            break;
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }

            // A network failure here is dropped silently, with no toast, unlike getUserInfo.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    //获取当前公告
    private void getNowNotice() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build())
                .getNowNotice("passenger", "Bearer " + App.getInstance().getToken()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    switch (response.code()) {
                        case 200:

                            String result = response.body().string();
                            // An empty 200 body means there is no current notice: the banner is
                            // hidden and noticeModel keeps its previous value.
                            if (result.equals("")) {
                                re_notice.setVisibility(View.GONE);
                            } else {
                                // Sets noticeModel, which the notice tap then sends to
                                // NoticeActivity.
                                noticeModel = JSON.parseObject(result, NoticeModel.class);
                                tv_notice.setText(noticeModel.getContent());

                            }
                            break;
                        case 401:   //不同设备登录被强制退出
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            toActivity(LoginActivity.class);
                            break;

                        default:

                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                            break;
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }


    //设置已经看了公告
    private void setNowNotice(String id) {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build())
                .setNotice("passenger", "Bearer " + App.getInstance().getToken(), id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    switch (response.code()) {
                        case 200:

                            String result = response.body().string();

                            break;
                        case 401:   //不同设备登录被强制退出
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            toActivity(LoginActivity.class);
                            break;

                        default:

                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                            break;
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    //取消订单
    private void cannelOrder(String orderNo) {


        // The loading dialog is kept in a final local so both callbacks can dismiss it before
        // doing anything else.
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在取消订单...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build())
                .cannelOrder("passenger", "Bearer " + App.getInstance().getToken(), orderNo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                switch (response.code()) {
                    case 200:
                        // Only a toast appears. Order state is next reloaded by checkOrder on a
                        // later onResume.
                        DialogUIUtils.showToast("取消订单");


                        break;
                    case 401:   //不同设备登录被强制退出
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        AppManager.getInstance().finishAllActivity();
                        toActivity(LoginActivity.class);
                        break;

                    default:
                        // The try is local to this branch because only reading the error body can
                        // throw IOException here.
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
                // Dismissed first, so the loading dialog never stays up after a network failure.
                dialog.dismiss();
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }


    //获得最新版本号
    private void getServiceAppVersion(final int manualCheck) {
        // Uses the application context for the loading dialog. Both request arguments are the
        // fixed string "passenger", and no token is sent.
        final Dialog dialog = DialogUIUtils.showMdLoading(getApplicationContext(), "数据加载中", false, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build()).
                getAppVersion("passenger", "passenger").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DialogUIUtils.dismiss(dialog);
                switch (response.code()) {
                    case 200:

                        try {
                            // A null body is reported with the HTTP reason phrase and the method
                            // returns before parsing.
                            if (response.body() == null) {
                                DialogUIUtils.showToast(response.message());

                                return;
                            }
                            String result = response.body().string();
                            // Kept in versionModel, then compared with the installed version in
                            // drawaView.
                            versionModel = JSON.parseObject(result, AppVersionModel.class);
                            drawaView(versionModel, manualCheck);

                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 401:   //不同设备登录被强制退出
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        AppManager.getInstance().finishAllActivity();
                        toActivity(LoginActivity.class);
                        break;

                    default:
                        // Non-200, non-401 codes show the HTTP reason phrase instead of a parsed
                        // JSON message.
                        DialogUIUtils.showToast(response.message());
                        break;
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                DialogUIUtils.dismiss(dialog);
                // The toast shows the failure's own message text.
                DialogUIUtils.showToast(t.getMessage());
            }
        });
    }

    //加载版本数据
    private void drawaView(AppVersionModel model, int manualCheck) {
        // Compares the server's version number with the installed version code. With server 12 and
        // installed 11, the update flow starts. With 11 and 11, nothing happens unless manualCheck
        // is 1, which shows a toast.
        int curentCode = AppUtils.getAppVersionCode(getApplicationContext());
        if (model.getVersion() > curentCode) {
            VersionParams.Builder builder = new VersionParams.Builder().setService(DemoService.class);


            // Stops any running download service before a new check is configured with the same
            // service class.
            stopService(new Intent(this, DemoService.class));     //停止下载服务
            // Static settings on CustomVersionDialogActivity are assigned before the check starts,
            // because they are class-wide rather than passed in the params.
            CustomVersionDialogActivity.customVersionDialogIndex = 2;                  //版本更新提示页面样式
            builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
            CustomVersionDialogActivity.isCustomDownloading = true;                      //设置是否是进行自定义下载中展示页面
            builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
            // Configures a download-only update: the URL and description come from the server
            // model, with a fixed title and a progress notification.
            builder
                    .setOnlyDownload(true)//仅仅下载
                    .setDownloadUrl(model.getDownloadUrl())
                    .setTitle("检测到新版本")
                    .setUpdateMsg(model.getDesc())
                    .setShowNotification(true);//设置是否通知

            // Hands the built params to the version checker, which runs the update flow from here.
            AllenChecker.startVersionCheck(this, builder.build());
        } else {
            if (manualCheck == 1) {
                DialogUIUtils.showToast("暂无新版本");
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshes the profile, open orders and notice each time the screen returns to the
        // foreground, for example after payment or login.
        getUserInfo();
        checkOrder();
        getNowNotice();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Hidden on pause. The next onResume runs checkOrder, which can show it again if the order
        // is still unassigned.
        if (prdialog.isShowing()) {
            prdialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unbinds the alias bound in initView, so pushes for this passenger stop targeting the
        // device once the screen is destroyed.
        AliyunPushUtil.unBindAccount(mPushService);
    }

    private static long mPreTime;
}
