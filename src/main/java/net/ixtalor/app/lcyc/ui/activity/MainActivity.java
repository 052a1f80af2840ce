/*
 * Runs the passenger home screen: a map with a pin fixed at the centre for choosing the pickup
 * point, a form for destination, time and contact, and order submission with a fare estimate. A
 * single-shot location fix or a reverse geocode of the camera centre fills info and originPoint,
 * and the address picker fills rideOrder. Once a destination exists, each of these paths starts a
 * drive route search. The first path of that route sets routeMileage, which then requests the
 * estimate kept in estimateAmount. Submitting validates the form, createOrder posts the JSON from
 * buildOrderBody, and the waiting dialog can cancel that order by its number. Every network call
 * that gets a 401 clears the stored token and password and returns to login.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Point;
import android.os.Bundle;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.push.CloudPushService;
import com.alibaba.sdk.android.push.noonesdk.PushServiceFactory;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.maps.model.animation.Animation;
import com.amap.api.maps.model.animation.TranslateAnimation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.bumptech.glide.Glide;
import com.dou361.dialogui.DialogUIUtils;
import com.dou361.dialogui.listener.DialogUIListener;
import com.hys.utils.AppUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;
import com.taobao.accs.AccsClientConfig;

import de.hdodenhof.circleimageview.CircleImageView;

import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.AppVersionModel;
import net.ixtalor.app.lcyc.model.NewOrderModel;
import net.ixtalor.app.lcyc.model.NoticeModel;
import net.ixtalor.app.lcyc.model.OriginAndSite;
import net.ixtalor.app.lcyc.model.PositionInfo;
import net.ixtalor.app.lcyc.model.RideOrder;
import net.ixtalor.app.lcyc.model.UserModel;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.poisearch.util.CityModel;
import net.ixtalor.app.lcyc.poisearch.util.CityUtil;
import net.ixtalor.app.lcyc.ui.adapter.MyAdapter;
import net.ixtalor.app.lcyc.ui.adapter.TablayoutAdapter;
import net.ixtalor.app.lcyc.ui.fragment.whileFragment;
import net.ixtalor.app.lcyc.ui.server.DemoService;
import net.ixtalor.app.lcyc.ui.view.BtnDialog;
import net.ixtalor.app.lcyc.ui.view.CustomDialog;
import net.ixtalor.app.lcyc.utils.AMapUtil;
import net.ixtalor.app.lcyc.utils.AliyunPushUtil;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.PhoneUtils;
import net.ixtalor.app.lcyc.utils.StringUtil;
import net.ixtalor.app.lcyc.utils.Utils;
import net.ixtalor.app.lcyc.utils.timeUtils;
import net.ixtalor.app.lcyc.versionchecklib.core.AllenChecker;
import net.ixtalor.app.lcyc.versionchecklib.core.VersionParams;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

/**
 * 地图定位
 * 地图的诸多设置
 * 地理编码
 */
public class MainActivity extends BaseActivity   implements RouteSearch.OnRouteSearchListener,OnDateSetListener, GeocodeSearch.OnGeocodeSearchListener,AMapLocationListener,LocationSource {
    /**
     * Prompt that openGPSSettings shows when location services are off. Its cancel button retries
     * the single fix, and its confirm button opens the system location settings with
     * GPS_REQUEST_CODE.
     */
    BtnDialog btnDialog ;

    @BindView(R.id.profile_image)
    CircleImageView iv_header;
    /**
     * Camera target recorded at the end of every camera move. geoAddress reverse-geocodes it and
     * does nothing while it is still null.
     */
    private LatLonPoint searchLatlonPoint;

    /**
     * Listener the map hands over in activate; onDestroy drops it.
     */
    private LocationSource.OnLocationChangedListener listener;


    @BindView(R.id.user)
    ImageButton ib_user;

    int drawerFlag = 1;

    @BindView(R.id.tl_tablayout_navigation)
    TabLayout mTabLayout;

    @BindView(R.id.content)
    ViewPager mViewPager;

    @BindView(R.id.dlMenu)
    DrawerLayout mMyDrawable;

    @BindView(R.id.llMenu)
    LinearLayout mLlMenu;

    @BindView(R.id.main_userinfo)
    LinearLayout  li_userInfo;

    @BindView(R.id.user_alias)
    TextView tv_alias;

    @BindView(R.id.user_mobile)
    TextView tv_mobile;

    @BindView(R.id.lvMenu)
    ListView mLvMenu;

    @BindView(R.id.map)
    MapView mMapView;

    @BindView(R.id.driver_subscribe)
    RadioButton rad_2;

    @BindView(R.id.driver_now)
    RadioButton rad_1;
    @BindView(R.id.driver_rests)
    RadioButton rad_3;

    @BindView(R.id.driver_radioGroup)
    RadioGroup radioGroup;


    @BindView(R.id.driver_li_date)
    LinearLayout li_date;

    @BindView(R.id.driver_li_name)
    LinearLayout li_name;

    @BindView(R.id.driver_li_mobile)
    LinearLayout li_mobile;

    @BindView(R.id.driver_li_origin)
    LinearLayout li_origin;

    @BindView(R.id.driver_li_site)
    LinearLayout li_site;

    @BindView(R.id.dricer_submit)
    LinearLayout li_submit;


    @BindView(R.id.line_1)
    View vi_line1;

    @BindView(R.id.line_2)
    View vi_line2;

    @BindView(R.id.line_3)
    View vi_line3;

    @BindView(R.id.line_4)
    View vi_line4;


    @BindView(R.id.dricer_time)
    TextView tv_time;

    @BindView(R.id.dricer_origin)
    TextView tv_origin;

    @BindView(R.id.dricer_site)
    TextView tv_site;

    @BindView(R.id.dricer_name)
    EditText tv_name;

    @BindView(R.id.dricer_phone)
    EditText tv_phone;

    @BindView(R.id.dricer_mileage)
    TextView tv_mileage;

    @BindView(R.id.dricer_money)
    TextView tv_prise;

    @BindView(R.id.id_main_notice_content)
    TextView tv_notice;

    @BindView(R.id.id_main_Notice)
    RelativeLayout re_notice;



    /**
     * Screen pixel coordinates that setCenter passes to aMap.setPointToCenter. width is always
     * half the screen width, and heigth is recomputed on every call from the notice bar state and
     * the offset.
     */
    int heigth;
    int width;
    Unbinder unbinder;

    /**
     * Request codes for the origin picker, the destination picker and a city chooser.
     * onActivityResult switches on them, and each of them sets pickerReturnFlag to 1, so the next
     * onResume keeps the picked origin.
     */
    private static final int CHOOSE_ADDR_START = 1001;
    private static final int CHOOSE_ADDR_DESTINTS = 1002;
    private static final int REQUEST_CHOOSE_CITY = 1;

    private MyAdapter adapter;

    /**
     * 声明AMapLocationClientOption对象
     */
    private AMapLocationClientOption mLocationOption;

    /**
     * Start point of the route search. It follows the latest successful fix, reverse geocode or
     * picked origin, and stays null until one of these arrives.
     */
    LatLonPoint originPoint = null;

    /**
     * End point of the route search, changed only when a destination is picked; route searches
     * started before that get null.
     */
    LatLonPoint sitePoint = null;

    /**
     * Scratch coordinates copied into originPoint and sitePoint. lat and lng are overwritten by
     * each fix, geocode and origin pick.
     */
    double lat,lng,siteLat,siteLng;



    private TablayoutAdapter mAdapter;//定义一个普通的adapter就可以了
    private List<Fragment> mFragments; //存放的是你加进去的顺序


    private ProgressDialog progDialog = null;// 搜索时进度条
    private AMap aMap;
    private CloudPushService mPushService;
    /**
     * Suppresses one reverse geocode. onCameraChangeFinish geocodes only while this is false and
     * sets it back to false at its end. Setting it true before a camera move keeps the address
     * that caused the move from being replaced by a geocoded centre.
     */
    private boolean isItemClickAction = true;
    private Marker locationMarker;

    // 首次定位标识
    private boolean isfirstinput = true;
    /**
     * Number shown with km for the first path of the last drive route, parsed from
     * AMapUtil.getFriendlyLength1. It stays 0 until a route returns, so a tab click before that
     * asks for an estimate with mileage 0.
     */
    public double routeMileage = 0 ;

    /**
     * Created once and then reused. Each startSingleLocation gives it a new option and starts
     * another one-shot fix, and onDestroy stops and destroys it.
     */
    AMapLocationClient locationClientSingle = null;

    public static final int ROUTE_TYPE_DRIVE = 2;

    /**
     * 驾车路径规划result
     */
    public DriveRouteResult mDriveRouteResult;
    public RouteSearch mRouteSearch;
    //GPS启动回调
    private static final int GPS_REQUEST_CODE = 10;


    private UiSettings mUiSettings;

    /**
     * Zoom-to-17 update reused whenever the camera is reset. A successful fix applies it before
     * centring on the new position.
     */
    CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(17);
    /**
     * Last device fix or reverse-geocoded camera centre. Submission accepts it in place of a
     * picked origin, and buildOrderBody reads its coordinates and address whenever rideOrder has
     * no origin.
     */
    public PositionInfo info ;

    /**
     * Notice from the last non-empty getNowNotice response. A later empty response hides the bar
     * but leaves this value as it was.
     */
    NoticeModel noticeModel ;
    private UserModel userModel = new UserModel();
    /**
     * 标记当前城市模型
     */
    public CityModel mCurrCity;


    /**
     * newOrderModel is the pending order that checkOrder found, and orderNo is the number returned
     * by the last createOrder. The waiting dialog cancels newOrderModel's number when it is set,
     * otherwise orderNo.
     */
    NewOrderModel newOrderModel;
    String orderNo;


    private GeocodeSearch geocoderSearch;

    private Marker locMarker;
    /**
     * One Timer serves every pulse task. Once onDestroy cancels it, no further task can be
     * scheduled on it.
     */
    private Timer mTimer = new Timer();
    /**
     * Uptime in milliseconds at which the current pulse cycle began. Scalecircle sets it, and
     * circleTask reads it and resets it from the timer thread.
     */
    private long start;
    private final Interpolator interpolator = new CycleInterpolator(1f);
    private final Interpolator linearInterpolator = new LinearInterpolator();

    /**
     * 定位圆圈的缩放任务
     */
    private TimerTask mTimerTask;
    private Circle pulseCircle;
    private Circle accuracyCircle;

    /**
     * Holds 0 or 1 and is written only in onActivityResult and onResume.
     */
    private int pickerReturnFlag = 0 ;

    /**
     * Pattern shared by the time field, the picker callback, the now-comparison on submit and
     * buildOrderBody, which splits the text at its space. A change here must suit all four.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    /**
     * Boxed so that a failed estimate can leave it null.
     */
    private Double estimateAmount ;




    CustomDialog prdialog;
    CustomDialog mapDialog;
    BtnDialog unpaidDialog;
    BtnDialog underwayDialog;
    /**
     * Car type sent with estimates and orders. It starts as driving and is changed only by the tab
     * click handlers set in initData.
     */
    private String createtype = "driving";
    /**
     * Drawer labels in display order. Their positions 0 to 3 must match imageList and the cases of
     * the drawer item click switch.
     */
    private List<String> lvMenuList = new ArrayList<String>() {
        {
            add("行程");
            add("客服");
            add("反馈");
            add("设置");
        }
    };

    private List<Integer> imageList = new ArrayList<Integer>() {
        {
            add(R.mipmap.ic_journey);
            add(R.mipmap.ic_service);
            add(R.mipmap.ic_feedback);
            add(R.mipmap.ic_setting);
        }
    };

    /**
     * 当前行程的出发地和目的地
     */
    private RideOrder rideOrder ;

    AppVersionModel versionModel ;







    @Override
    protected int getResourceId() {
        return R.layout.activity_main;
    }

    /**
     * Wires the screen in a required order. The map view gets onCreate before init obtains the
     * AMap, init must run before the zoom and UI settings touch aMap, and then the first single
     * fix starts. It also binds the push alias, runs a silent version check, loads the notice,
     * asks for coarse location permission when it is missing, and preloads the time field with now
     * plus 30 minutes.
     */
    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("个人信息", false);
        setStatusBarColor(R.color.color_ASbar);


        // The route search and its listener exist before any fix or pick can call
        // searchRouteResult.
        mRouteSearch = new RouteSearch(AccsClientConfig.getContext());
        mRouteSearch.setRouteSearchListener(this);


        prdialog = new CustomDialog(this,R.style.CustomDialog);
        unpaidDialog = new BtnDialog(this, R.style.CustomDialog, "提示", "进入未支付的订单", 2);
        underwayDialog = new BtnDialog(this, R.style.CustomDialog, "提示", "进入进行中的订单", 1);

        mPushService = PushServiceFactory.getCloudPushService();
        // The push alias is passenger:: followed by the stored mobile; onDestroy unbinds it.
        AliyunPushUtil.bindAccount(mPushService, "passenger::" + App.getInstance().getMobile());
        getServiceAppVersion(0);

        getNowNotice();


        //没有定位权限时动态申请
        if (ContextCompat.checkSelfPermission( this, android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.ACCESS_COARSE_LOCATION}, 1);}

        //取得当前时间
        Calendar ca=Calendar.getInstance();
        System.out.println("当前:"+sf.format(ca.getTime()));
        //当前时间加上30分钟
        ca.set(Calendar.MINUTE,ca.get(Calendar.MINUTE)+30);
        tv_time.setText(sf.format(ca.getTime()));


        // MapView.onCreate must run before init calls getMap and before any other map work.
        mMapView.onCreate(savedInstanceState);
        init();

        aMap.moveCamera(mCameraUpdate);
        mUiSettings = aMap.getUiSettings();
        /**
         * 隐藏缩放按钮
         */
        mUiSettings.setZoomControlsEnabled(false);
        startSingleLocation();


        initTime();
        // resetCityModelByLocation compares against mCurrCity, so it is loaded here from
        // CityUtil's default.
        mCurrCity = CityUtil.getDefCityModel(this);



        btnDialog = new BtnDialog(this, R.style.CustomDialog, "提示", "当前应用需要打开定位功能", 2);

        btnDialog.setMyOnClickListener(new BtnDialog.ClickListener() {
            @Override
            public void cannelClick() {
                // The fix is retried only while the dialog is showing, so a repeated tap does not
                // start another one.
                if (btnDialog.isShowing()) {
                    btnDialog.dismiss();
                    startSingleLocation();
                }
            }

            @Override
            public void confirmClick() {
                btnDialog.dismiss();
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                // When the user comes back from settings, onResume runs again and calls
                // openGPSSettings, which either starts a fix or shows this prompt again.
                startActivityForResult(intent, GPS_REQUEST_CODE);

            }
        });

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        progDialog = new ProgressDialog(this);



    }
    @Override
    protected void initData() {
        // Attaches the listeners and adapters that need the bound views: the waiting dialog's
        // cancel action, the three booking modes, the drawer menu and the two tabs. A click on a
        // tab re-requests the estimate for its car type.
        DialogUIUtils.dismssTie();
        rideOrder = new RideOrder();

        prdialog.setMyOnClickListener(new CustomDialog.ClickListener() {
            @Override
            public void cannelClick() {
                // Until createOrder or checkOrder has supplied an order number there is nothing to
                // cancel, so the dialog stays open and a toast asks the user to try again.
                if (newOrderModel==null&&orderNo==null)
                {
                    DialogUIUtils.showToast("请再次取消");

                }else{
                    cannelOrder(newOrderModel==null?orderNo:newOrderModel.getOrderNo());
                    if (prdialog.isShowing())
                        prdialog.dismiss();
                }
            }

        });
        /**
         * 预约切换
         */
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // Each mode sets which form rows are visible, and clcik later reads those
                // visibilities to pick the validation, so the row states are the only record of
                // the selected mode. setCenter raises the map's centre point by 0, 20 or 60 dp to
                // leave room for the longer form.
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.driver_subscribe://预约
                        li_date.setVisibility(View.VISIBLE);
                        vi_line1.setVisibility(View.VISIBLE);
                        li_name.setVisibility(View.GONE);
                        vi_line3.setVisibility(View.GONE);
                        li_mobile.setVisibility(View.GONE);
                        vi_line4.setVisibility(View.GONE);
                        setCenter(20);
                        rad_2.setTextColor(ContextCompat.getColor(AccsClientConfig.getContext(), R.color.color_ofen_font2));
                        rad_1.setTextColor(ContextCompat.getColor(AccsClientConfig.getContext(), R.color.white_alpha));
                        rad_3.setTextColor(ContextCompat.getColor(AccsClientConfig.getContext(), R.color.white_alpha));
                        break;
                    case R.id.driver_rests://预约并填写联系人
                        li_date.setVisibility(View.VISIBLE);
                        vi_line1.setVisibility(View.VISIBLE);
                        li_name.setVisibility(View.VISIBLE);
                        vi_line3.setVisibility(View.VISIBLE);
                        li_mobile.setVisibility(View.VISIBLE);
                        vi_line4.setVisibility(View.VISIBLE);
                        setCenter(60);
                        rad_3.setTextColor(ContextCompat.getColor(AccsClientConfig.getContext(), R.color.color_ofen_font2));
                        rad_2.setTextColor(ContextCompat.getColor(AccsClientConfig.getContext(), R.color.white_alpha));
                        rad_1.setTextColor(ContextCompat.getColor(AccsClientConfig.getContext(), R.color.white_alpha));
                        break;
                    case R.id.driver_now://即刻用车
                        li_date.setVisibility(View.GONE);
                        vi_line1.setVisibility(View.GONE);
                        li_name.setVisibility(View.GONE);
                        vi_line3.setVisibility(View.GONE);
                        li_mobile.setVisibility(View.GONE);
                        vi_line4.setVisibility(View.GONE);
                        setCenter(0);
                        rad_1.setTextColor(ContextCompat.getColor(AccsClientConfig.getContext(), R.color.color_ofen_font2));
                        rad_2.setTextColor(ContextCompat.getColor(AccsClientConfig.getContext(), R.color.white_alpha));
                        rad_3.setTextColor(ContextCompat.getColor(AccsClientConfig.getContext(), R.color.white_alpha));
                        break;
                }
            }
        });

        /**
         * 侧滑菜单
         */
        adapter = new MyAdapter(this, lvMenuList,imageList);
        mLvMenu.setAdapter(adapter);
        mLvMenu.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                mMyDrawable.closeDrawers();

                switch (position) {
                    // An empty token means logged out, so trips, feedback and settings show the
                    // login prompt instead of opening. Position 1 only shows a toast.
                    case 0:
                        // 行程
                        if (App.getInstance().getToken().equals("")) {
                            toLogin();
                        } else {
                            startActivity(new Intent(MainActivity.this, OrderListActivity.class));
                        }
                        break;
                    case 1:
                        DialogUIUtils.showToast("功能暂未开放");//客服

                        break;
                    case 2:
                        if (App.getInstance().getToken().equals("")) {
                            toLogin();
                        } else {
                            startActivity(new Intent(MainActivity.this, FeedbackActivity.class));
                        }
                        break;
                    case 3:
                        if (App.getInstance().getToken().equals("")) {
                            toLogin();
                        } else {
                            startActivity(new Intent(MainActivity.this, SettingActivity.class));
                        }
                        break;
                }
            }

        });


        /**
         * fragment模块
         */
        ArrayList<String> mTitles = new ArrayList<>();
        mTitles.add("代驾");
        mTitles.add("专车");

        mFragments = new ArrayList<Fragment>();//创建要分页显示的Fragment对象


        // Both tabs use the same fragment class; they differ only in the car type their click
        // handler sends.
        for (int i = 0; i < mTitles.size(); i++) {
            if (i == 0) {
                mFragments.add(new whileFragment());
            } else if (i == 1) {
                mFragments.add(new whileFragment());
            }

        }
        mAdapter = new TablayoutAdapter(getSupportFragmentManager(), mFragments, mTitles);

        mAdapter.notifyDataSetChanged();
        //给ViewPager设置适配器
        mViewPager.setAdapter(mAdapter);
        //将TabLayout和ViewPager关联起来。
        mTabLayout.setupWithViewPager(mViewPager);

        // TabLayout.Tab offers no click listener, so its private mView field is read by reflection
        // and given one. The tag stores the tab index, which is then used to look up the title.
        for (int ii = 0; ii < mTabLayout.getTabCount(); ii++) {
            final TabLayout.Tab tab = mTabLayout.getTabAt(ii);
            if (tab == null)
                break;
            //利用反射取Tab的mView
            Class c = tab.getClass();
            Field field;
            try {
                field = c.getDeclaredField("mView");
                field.setAccessible(true);
                View view = (View) field.get(tab);
                // A null view returns from initData entirely, so the later tabs get no listener.
                if (view == null)
                    return;

                //为自定义tabView添加点击事件
                view.setTag(ii);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (int) view.getTag();
                        // The handler re-estimates with the current routeMileage and passes the
                        // new type explicitly, so the estimate matches the tab even though
                        // createtype is updated afterwards.
                        switch (mTitles.get(position)) {
                            case "代驾":
                                getAstimateAmount(routeMileage,"driving");
                                createtype = "driving";
                                break;
                            case "专车":
                                getAstimateAmount(routeMileage,"chartered");
                                createtype = "chartered";
                                break;
                        }
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }
    /**
    *  时间选择器
    * */
    public TimePickerDialog mDialogAll;

    /**
     * One handler for the header button, the notice bar and its close button, the time, origin and
     * destination fields, submit and the user-info area, dispatched on the view id.
     */
    @OnClick({R.id.user,R.id.id_main_notice_content,R.id.id_main_deleteNoticeButton,R.id.dricer_time,R.id.dricer_site,R.id.dricer_origin,R.id.dricer_submit,R.id.main_userinfo})
     void clcik(View v) {
        switch (v.getId()) {
            case R.id.user:
                if (ib_user.isClickable()) {
                    // drawerFlag tracks whether the drawer is open: 1 means closed, so the tap opens it.
                    if (drawerFlag == 1) {
                        mMyDrawable.openDrawer(Gravity.LEFT);
                        drawerFlag = 0;
                    } else {
                        mMyDrawable.closeDrawers();
                        drawerFlag = 1;
                    }
                } else {
                    mMyDrawable.closeDrawers();
                    drawerFlag = 1;
                }
                break;
            case R.id.id_main_notice_content:

                // The bar shows before a notice has loaded and stays if none could be loaded; a tap
                // then opens nothing.
                if (noticeModel == null) break;
                // Marks the notice as read on the server and opens it, passing noticeModel; the
                // bar itself stays as it is.
                setNowNotice(noticeModel.getId());
                Bundle noticeBundle = new Bundle();
                noticeBundle.putSerializable("noticeModel",noticeModel);
                toActivity(NoticeActivity.class,noticeBundle);

                break;
            case R.id.id_main_deleteNoticeButton://关闭公告
                re_notice.setVisibility(View.GONE);
                break;
            case R.id.dricer_time://选择出发时间
                // initTime builds mDialogAll during initView, so it exists before any tap, and
                // onDateSet writes the chosen time back.
                mDialogAll.show(getSupportFragmentManager(), "all");
                break;

            case R.id.dricer_origin:
                //选择出发地
                Intent originIntent = new Intent(AccsClientConfig.getContext(), ChooseAddrActivity.class);
                // Both pickers get the same fixed city string in the city extra. Their results
                // come back to onActivityResult under their request codes.
                originIntent.putExtra("city", "昆明市");
                startActivityForResult(originIntent, CHOOSE_ADDR_START);
                break;

            case R.id.dricer_site://选择目的地
                Intent siteIntent = new Intent(AccsClientConfig.getContext(), ChooseAddrActivity.class);
                siteIntent.putExtra("city", "昆明市");
                startActivityForResult(siteIntent, CHOOSE_ADDR_DESTINTS);
                break;

            case R.id.dricer_submit://提交

                // Validation runs in this order: destination, then an origin (chosen, or a fix or
                // geocode in info), then origin equal to destination, then booking time, then
                // contact fields. The first failure shows a toast and stops.
                if (rideOrder.getSite() == null) {
                    DialogUIUtils.showToast("请选择目的地");
                }else if (rideOrder.getOrigin() == null && info == null){
                    DialogUIUtils.showToast("请选择出发地");
                }else if (tv_origin.getText().toString().equals(tv_site.getText().toString())){
                    DialogUIUtils.showToast("您的出发地和目的地一样");
                } else{
                    // The form mode is recovered from row visibility. Date shown without the
                    // contact rows is a booking, and all three shown is a booking for a contact.
                    // Any other state is the immediate mode, which orders at once with no time
                    // check.
                    if (li_date.getVisibility() == View.VISIBLE && li_name.getVisibility() == View.GONE&&li_mobile.getVisibility() == View.GONE){
                        // The picked time and the current time are both formatted with sf, so
                        // timeUtils.isDateOneBigger compares two strings of the same
                        // minute-precision pattern, and a false result rejects the booking time.
                        boolean isBig =  timeUtils.isDateOneBigger(tv_time.getText().toString(),sf.format(new Date(System.currentTimeMillis())));

                        if(isBig)
                        {
                            createOrder();
                        } else {
                            DialogUIUtils.showToast("您的预约时间有误，请选择正确的预约时间");

                        }
                    }else if (li_date.getVisibility() == View.VISIBLE && li_name.getVisibility() == View.VISIBLE&&li_mobile.getVisibility() == View.VISIBLE){
                        boolean isBig =  timeUtils.isDateOneBigger(tv_time.getText().toString(),sf.format(new Date(System.currentTimeMillis())));
                        if(isBig)
                        {


                            if (StringUtil.isNullOrEmpty(tv_name.getText().toString()))
                            {
                                DialogUIUtils.showToast("请输入联系人");
                            }else if (!StringUtil.compileExChar(tv_name.getText().toString())){
                                DialogUIUtils.showToast("请输入正确的联系人");
                            } else if (StringUtil.isNullOrEmpty(tv_phone.getText().toString())){
                                DialogUIUtils.showToast("请输入联系方式");
                            }else if (!StringUtil.isTelPhoneNumber_(tv_phone.getText().toString())){
                                DialogUIUtils.showToast("请输入正确的联系方式");
                            } else
                                createOrder();
                        }else {
                            DialogUIUtils.showToast("您的预约时间有误，请选择正确的预约时间");

                        }
                    }else
                    createOrder();
                }
                break;
            // Logged-out users get the login prompt. Otherwise the drawer closes and
            // SetUserInfoActivity receives userModel, which stays an empty UserModel until
            // getUserInfo succeeds.
            case R.id.main_userinfo: {
                if (App.getInstance().getToken().equals("")) {
                    toLogin();
                } else {
                    mMyDrawable.closeDrawers();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("data", userModel);
                    Intent intent = new Intent(this, SetUserInfoActivity.class);
                    intent.putExtras(bundle);
                    startActivity(intent);
                }

                break;
            }


        }
    }

    /**
     * Fills the drawer header. Without profile info it shows a default name and the default header
     * image; otherwise it shows the alias and the head image loaded by Glide. The mobile is shown
     * in both cases.
     */
    private void drawView(UserModel data) {
        if (data.getInfo() == null)
        {
            tv_alias.setText("旅程用户");
            iv_header.setImageResource( R.mipmap.ic_default_header_while);
        } else {
            tv_alias.setText(data.getInfo().getAlias());
            Glide.with(this).load(data.getInfo().getHead()).into(iv_header);
        }

        tv_mobile.setText(data.getMobile());



    }
    /**
     * Fetches the profile with the stored token. On 200 it replaces userModel and redraws the
     * drawer header. Any other status shows the server's message field, and read or parse errors
     * are only printed.
     */
    private void getUserInfo() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).userInfo("passenger", "Bearer " + App.getInstance().getToken());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String data = null;
                    switch (response.code()) {
                        case 200:
                            data = response.body().string();
                            JSON.parseObject(data);
                            userModel = JSON.parseObject(data, UserModel.class);
                            drawView(userModel);
                            break;
                        // A 401 means the token is no longer accepted: the token and password are
                        // cleared, every activity is finished and the login screen opens. Every
                        // request in this class handles 401 this way.
                        case 401:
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
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }

    /**
     * Asks for the passenger's current order and shows the matching dialog. Status 1 offers
     * NaviActivity, status 2 offers OrderPayActivity with the amount, and status 0 with no driver
     * reopens the waiting dialog. A success field other than the string true changes nothing.
     */
    private void checkOrder() {
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).checkOrder("passenger","Bearer " +  App.getInstance().getToken());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String data = null;
                    switch (response.code()) {
                        case 200:

                            data = response.body().string();
                            JSONObject jsonObject = JSON.parseObject(data);

                            if (jsonObject.getString("success").equals("true")) {
                                // Stored so the waiting dialog cancels this number in preference
                                // to orderNo.
                                newOrderModel = JSON.parseObject(jsonObject.getString("data"),NewOrderModel.class);
                                if (newOrderModel.getStatus() == 1) {
                                    underwayDialog.setOntouch(false, false);
                                    underwayDialog.show();
                                    // The listeners are attached after show and read newOrderModel
                                    // at click time, so a later poll that replaces newOrderModel
                                    // changes which order the confirm button opens.
                                    underwayDialog.setMyOnClickListener(new BtnDialog.ClickListener() {
                                        @Override
                                        public void cannelClick() {
                                            underwayDialog.dismiss();

                                        }

                                        @Override
                                        public void confirmClick() {
                                            underwayDialog.dismiss();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderNo",newOrderModel.getOrderNo());
                                            toActivity(NaviActivity.class,bundle);
                                        }
                                    });

                                } else if (newOrderModel.getStatus() == 2) {
                                    unpaidDialog.setOntouch(false, false);
                                    unpaidDialog.show();

                                    unpaidDialog.setMyOnClickListener(new BtnDialog.ClickListener() {
                                        @Override
                                        public void cannelClick() {
                                            unpaidDialog.dismiss();
                                            if (unpaidDialog.isShowing())
                                            unpaidDialog.dismiss();
                                        }

                                        @Override
                                        public void confirmClick() {
                                            unpaidDialog.dismiss();
                                            Bundle bundle = new Bundle();
                                            bundle.putString("orderNo",newOrderModel.getOrderNo());
                                            bundle.putString("amount",newOrderModel.getAmount()+"");
                                            toActivity(OrderPayActivity.class,bundle);
                                        }
                                    });


                                } else if (newOrderModel.getStatus() == 0&& newOrderModel.getDriver() == null){
                                    prdialog.show();
                                }
                            }
                            break;
                        case 401:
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


    private void createOrder() {
        // Requires a token, otherwise it shows the login prompt. It shows a loading dialog and
        // posts the order. On success it keeps the returned number and shows the waiting dialog; a
        // success field of false shows the server's message instead.
        if (App.getInstance().getToken().equals("")) {
            toLogin();
        } else {
            //生成圆角的菊花
            final Dialog dialog = DialogUIUtils.showMdLoading(AccsClientConfig.getContext(), "正在下单...", true, true, true, true).show();
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            // buildOrderBody runs here, before the request is queued, so it captures the form and
            // estimateAmount as they are at submission.
            Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).createOrder("passenger", "Bearer " + App.getInstance().getToken(), buildOrderBody());
            call.enqueue(new retrofit2.Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    dialog.dismiss();
                    switch (response.code()) {
                        case 200:
                            try {
                                JSONObject jsonObject = JSON.parseObject(response.body().string());
                                // A body without a success field makes getString return null, and
                                // the equals call on it throws.
                                if (jsonObject.getString("success").equals("false")) DialogUIUtils.showToast(jsonObject.getString("message"));
                                else {
                                    // orderNo is kept so the waiting dialog can cancel this order
                                    // before any poll fills newOrderModel; an order polled earlier is dropped.
                                    orderNo = jsonObject.getString("orderNo");
                                    newOrderModel = null;
                                    DialogUIUtils.showToast("下单成功");
                                    prdialog.show();
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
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
    }

    private void cannelOrder(String orderNo) {
        //生成圆角的菊花
        final Dialog dialog = DialogUIUtils.showMdLoading(AccsClientConfig.getContext(), "正在取消订单...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).cannelOrder("passenger", "Bearer " + App.getInstance().getToken(),orderNo);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                try {
                    String data = null;
                    switch (response.code()) {
                        case 200:
                            data = response.body().string();
                            DialogUIUtils.showToast( "订单已取消");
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
                                DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));

                            } catch (IOException | RuntimeException e) {
                                e.printStackTrace();
                            }
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();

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
     * 获取预估费用
     */

    public void getAstimateAmount(Double mileage, String type) {
        // Posts the current date and time, the mileage and the car type, with no token. On 200 the
        // estimatePrice string becomes estimateAmount, and the shown price is that value divided
        // by 100: an estimatePrice of 2500 shows as ，25.0元. A missing or non-numeric estimatePrice
        // throws inside the try and is only printed, which leaves the previous estimate in place.
        JSONObject object = new JSONObject();
        object.put("date", timeUtils.getNowDate());
        object.put("time", timeUtils.getNowTime());
        object.put("mileage", mileage);
        object.put("type", type);
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).getAstimateAmount("passenger", StringUtil.getBody(object));

        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String data = null;
                    switch (response.code()) {
                        case 200:
                            data = response.body().string();
                            JSONObject jsonObject = JSON.parseObject(data);
                            estimateAmount = Double.valueOf(jsonObject.getString("estimatePrice"));
                            // The price text is updated only when the destination text does not
                            // contain 去哪儿.
                            if (!tv_site.getText().toString().contains("去哪儿")) {
                                tv_prise.setText("，" + estimateAmount / 100 + "元");
                            }
                            break;
                        case 401:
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
                // No estimate: no price is shown or sent with the order.
                estimateAmount = null;
                tv_prise.setText("，" + 0 + "元");
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }
    /**
     * 初始化AMap对象
     */

    private void init() {
        // Obtains the map only once, sets its centre point, moves to a fixed start coordinate at
        // zoom 17 and sets up the location layer. The camera and load listeners are set on every
        // call.
        if (aMap == null) {
            aMap = mMapView.getMap();
            setCenter(0);
            // 更改地图显示区域
            LatLng latLng = new LatLng(24.978849, 102.748446);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            setUpMap();
        }
        // After each camera move that isItemClickAction does not suppress, the pin bounces and
        // geoAddress is called before searchLatlonPoint takes the new target. The new target is
        // then stored, and the suppression flag is cleared whatever it was.
        aMap.setOnCameraChangeListener(new AMap.OnCameraChangeListener() {

            /**
             * 改变地图状态发生变化时调用此方法
             */
            @Override
            public void onCameraChange(CameraPosition cameraPosition) {

            }

            /**
             * 地图状态变化完成后执行此方法
             */
            @Override
            public void onCameraChangeFinish(
                    CameraPosition cameraPosition) {
                if(!isItemClickAction)
                {
                    // 响应逆地理编码
                    geoAddress();
                    startJumpAnimation();
                }

                searchLatlonPoint = new LatLonPoint(cameraPosition.target.latitude,
                        cameraPosition.target.longitude);

                isItemClickAction = false;

            }
        });
        // The pin is placed at the screen pixel of the camera target, so it is added only once the
        // map reports that it has loaded.
        aMap.setOnMapLoadedListener(new AMap.OnMapLoadedListener() {
            @Override
            public void onMapLoaded() {
                addMarkerInScreenCenter(null);
            }
        });

    }

    /**
     * 响应逆地理编码
     */
    public void geoAddress() {
        if (searchLatlonPoint != null) {

            // Searches within radius 200 using the AMAP coordinate type; the answer arrives in
            // onRegeocodeSearched.
            RegeocodeQuery query = new RegeocodeQuery(searchLatlonPoint,200,GeocodeSearch.AMAP);

            geocoderSearch.getFromLocationAsyn(query);
        }
    }

    /**
     * 设置地图中心点在屏幕上的位置
     * @param h
     */
    private void setCenter(int h) {
        // Places the map centre at half the screen width and at a quarter of the height left after
        // a 108 dp band, or a 148 dp band when the notice bar is visible, raised by h dp. If
        // dip2px gives 324 px for 108 dp and 60 px for 20 dp on a 1920 px screen with the notice
        // hidden, heigth is (1920 − 324) / 4 − 60 = 339.
        DisplayMetrics dm=getResources().getDisplayMetrics();

        if (re_notice.getVisibility() == View.GONE) {
            heigth=(dm.heightPixels - PhoneUtils.dip2px(this, 108))/4;
            width=dm.widthPixels/2;
            heigth =heigth- PhoneUtils.dip2px(this, h);
        }else {
            heigth=(dm.heightPixels - PhoneUtils.dip2px(this, 108+40))/4;
            width=dm.widthPixels/2;
            heigth =heigth- PhoneUtils.dip2px(this, h);

        }
        aMap.setPointToCenter(width, heigth);

    }

    /**
     * Adds a marker with the navi_map_gps_locked drawable centred on the point; addLocationMarker
     * uses it on its first call.
     */
    private Marker addMarker(LatLng point) {
        Bitmap bMap = BitmapFactory.decodeResource(getResources(),
                R.drawable.navi_map_gps_locked);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        return aMap.addMarker(new MarkerOptions().position(point)
                .icon(des).anchor(0.5f, 0.5f));
    }


    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // 自定义系统定位小蓝点
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // The transparent stroke and fill hide the accuracy circle of the built-in location layer,
        // and the kongbai drawable replaces its icon.
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示
        // 自定义定位图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory
                .fromResource(R.drawable.kongbai));

        aMap.setMyLocationEnabled(true);// 设置为true表示显示定位层并可触发定位，false表示隐藏定位层并不可触发定位，默认是false

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);// 定位一次，且将视角移动到地图中心点。


        // Registering this activity as the LocationSource makes the map call activate, which
        // starts a single fix; deactivate does nothing.
        aMap.setLocationSource(this);// 设置定位监听
    }

    /**
     * 开始单次定位
     */
    void
    startSingleLocation() {

        // The client is created on first use and kept. A new option asking for one fix, with
        // address and no cache, replaces the previous option on each call, and the result comes to
        // onLocationChanged.
        if (locationClientSingle == null) {
            locationClientSingle = new AMapLocationClient(AccsClientConfig.getContext());
        }
        locationClientOption = new AMapLocationClientOption();
        //设置是否只定位一次,默认为false
        locationClientOption.setOnceLocation(true);


        //返回地址信息
        locationClientOption.setNeedAddress(true);

        //关闭定位缓存
        locationClientOption.setLocationCacheEnable(false);

        locationClientSingle.setLocationOption(locationClientOption);
        locationClientSingle.setLocationListener(this);
        locationClientSingle.startLocation();

    }
    /**
     * 时间
     * @param timePickerView
     * @param millseconds
     */
    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // millseconds is the picker's chosen instant. It is formatted with sf so the submit check
        // and buildOrderBody can read it back.
        tv_time.setText( timeUtils.getDateToString(sf,millseconds));

    }

    /**
     * GPS已开启则定位，否则提示用户打开
     */
    private void openGPSSettings() {
        // Called on every resume. With GPS on it starts a fix and closes the prompt if it is
        // showing; with GPS off it only shows the prompt. onResume may start another fix right
        // after this one.
        if (PhoneUtils.checkGPSIsOpen( this)) {
            startSingleLocation();
            if (btnDialog.isShowing()) {
                btnDialog.dismiss();

            }
        } else {

            btnDialog.show();
        }

    }


    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // On success with a formatted address, the camera centre becomes the origin: the text, a
        // new info and originPoint are all set from it. With a destination set, the route and fare
        // are then refreshed. Any other result code starts a new single fix instead.
        if (rCode == 1000) {

            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                tv_origin.setText(result.getRegeocodeAddress().getFormatAddress());

                // The new info holds only the address, device id and query point, so city,
                // accuracy and timestamp from an earlier fix are dropped.
                info = new PositionInfo();
                info.setAddress(result.getRegeocodeAddress().getFormatAddress());
                info.setDeviceID("xxx");
                RegeocodeQuery regeocodeQuery = result.getRegeocodeQuery();

                info.setLatitude(regeocodeQuery.getPoint().getLatitude());
                info.setLongitude(regeocodeQuery.getPoint().getLongitude());

                lat = info.getLatitude();
                lng = info.getLongitude();
                originPoint = new LatLonPoint(lat, lng);


                if (rideOrder.getSite() == null) {
                    tv_mileage.setText("预计：" + 0 + "km");
                    tv_prise.setText("，" + 0 + "元");
                }else {
                    // sitePoint holds the last chosen destination, and the route search result
                    // goes on to update the fare.
                    searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault, originPoint, sitePoint);
                }
            }

        } else {
            startSingleLocation();
        }
    }



    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {



    }

    /**
     * 定位成功后回调函数
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Handles each single fix. Only a fix that arrives while isfirstinput is true and has
        // error code 0 moves the camera and becomes the origin. Once an origin has been picked,
        // isfirstinput is false and fixes are only logged until onResume or activate sets it true
        // again.
        StringBuffer sb = new StringBuffer();
        sb.append("单次定位完成" + "\n");
        if (mTimerTask != null) {
            // 清除定位圆圈的缩放动画
            mTimerTask.cancel();
            mTimerTask = null;
        }
        // A null location, or a fix with an error code, changes nothing; code 12 (no location
        // service) asks to open the settings.
        if (aMapLocation == null) {
            sb.append("定位失败：location is null!!!!!!!");
        } else {

            if (!isfirstinput) {
                Log.i("onLocationChanged: ", "已选择起点");
            } else if (aMapLocation.getErrorCode() == 12) {
                openGPSSettings();
            } else if (aMapLocation.getErrorCode() != 0) {
                sb.append("定位失败：" + aMapLocation.getErrorInfo());
            }else{
                // The camera zooms first and then centres on the fix. Setting isItemClickAction
                // true makes the camera-finish callback skip the reverse geocode, so the fix
                // address stays in the field.
                aMap.moveCamera(mCameraUpdate);
                // Clearing the chosen origin makes buildOrderBody and the route logic use info, the
                // device fix, again.
                rideOrder.setOrigin(null);
                tv_origin.setText(aMapLocation.getAddress());
                isItemClickAction = true;
                // An empty address starts another fix, but the rest of this branch still runs with
                // the empty text and the new coordinates.
                if (aMapLocation.getAddress().equals(""))
                {
                    startSingleLocation();
                }
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation
                        .getLatitude(), aMapLocation.getLongitude())));
                resetCityModelByLocation(aMapLocation);

                info = new PositionInfo();
                info.setAccuracy(aMapLocation.getAccuracy());
                info.setAddress(aMapLocation.getAddress());
                info.setAngle(aMapLocation.getBearing());
                info.setCity(aMapLocation.getCity());
                info.setDeviceID("xxx");
                info.setDistrict(aMapLocation.getDistrict());
                info.setLatitude(aMapLocation.getLatitude());
                info.setLongitude(aMapLocation.getLongitude());
                info.setPoiName(aMapLocation.getPoiName());
                info.setProvince(aMapLocation.getProvince());
                info.setTimestamp(Utils.formatUTC(aMapLocation.getTime(), "yyyy-MM-dd HH:mm:ss"));
                lat = info.getLatitude();
                lng = info.getLongitude();
                originPoint = new LatLonPoint(lat, lng);

                // Without a destination, distance and price show 0. With one, a drive route search
                // runs and onDriveRouteSearched updates both.
                if (rideOrder.getSite() == null) {
                    tv_mileage.setText("预计：" + 0 + "km");

                    tv_prise.setText("，" + 0 + "元");
                }else
                searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault, originPoint, sitePoint);
            }
        }
    }



    /**
     * 激活定位
     */
    @Override
    public void activate(LocationSource.OnLocationChangedListener onLocationChangedListener) {
        // The map calls this after setLocationSource. It resets isfirstinput so the next fix is
        // taken as the origin, and it suppresses the reverse geocode for the camera move that
        // follows.
        listener = onLocationChangedListener;
        isfirstinput = true;
        startSingleLocation();
        isItemClickAction = true;


    }


    /**
     * 停止定位
     */
    @Override
    public void deactivate() {

    }

    /**
     * 添加图标
     * @param locationLatLng
     */
    private void addMarkerInScreenCenter(LatLng locationLatLng) {
        // setPositionByPixels pins the marker to a screen pixel, so it stays over the map centre
        // while the map pans. zIndex 1 keeps it above overlays with a lower index.
        LatLng latLng = aMap.getCameraPosition().target;
        Point screenPosition = aMap.getProjection().toScreenLocation(latLng);
        locationMarker = aMap.addMarker(new MarkerOptions()
                .anchor(0.5f, 0.5f)
                .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        //设置Marker在屏幕上,不跟随地图移动
        locationMarker.setPositionByPixels(screenPosition.x,screenPosition.y);
        locationMarker.setZIndex(1);
    }
    /**
     * Bounces the centre pin toward the point 125 dp above it on screen, over 600 ms. The custom
     * interpolator rises and then falls, so the pin ends where it started: inputs 0, 0.25, 0.5,
     * 0.75 and 1 give 0, 0.375, 0.5, about 0.067 and 0.
     */
    public void startJumpAnimation() {


        if (locationMarker != null ) {
            //根据屏幕距离计算需要移动的目标点
            final LatLng latLng = locationMarker.getPosition();
            Point point =  aMap.getProjection().toScreenLocation(latLng);
            point.y -= PhoneUtils.dip2px(this,125);
            LatLng target = aMap.getProjection().fromScreenLocation(point);
            //使用TranslateAnimation,填写一个需要移动的目标点
            Animation animation = new TranslateAnimation(target);
            animation.setInterpolator(new Interpolator() {
                @Override
                public float getInterpolation(float input) {
                    // The first half is a parabola that reaches 0.5 at the midpoint, and the
                    // second half is a circular arc that falls back to 0 at input 1. Both halves
                    // meet at 0.5, so the motion does not jump.
                    if(input <= 0.5){
                        return (float) (0.5f - 2 * (0.5 - input) * (0.5 - input));
                    }else{
                        return (float) (0.5f - Math.sqrt((input - 0.5f)*(1.5f - input)));
                    }
                }
            });
            //整个移动所需要的时间
            animation.setDuration(600);
            //设置动画
            locationMarker.setAnimation(animation);
            //开始动画
            locationMarker.startAnimation();

        } else {
            // Reached when a camera move finishes before the map has loaded and the pin exists.
            Log.e("ama","screenMarker is null");
        }
    }





    /**
     * 获取公告
     */
    private void getNowNotice() {
        // Loads the current notice, sending the token if there is one. An empty 200 body hides the
        // bar; otherwise noticeModel and the bar text are replaced. Failures are ignored. It runs
        // from initView and again on every resume.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).getNowNotice("passenger","Bearer " +  App.getInstance().getToken());
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String data = null;
                    switch (response.code()) {
                        case 200:
                            data = response.body().string();
                            if (data.equals("")) re_notice.setVisibility(View.GONE);
                            else {
                                noticeModel = JSON.parseObject(data,NoticeModel.class);
                                tv_notice.setText(noticeModel.getContent());
                            }
                            break;
                        case 401:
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

    /**
     * 设置已读公告
     */
    private void setNowNotice(String id) {
        // Marks the notice with this id as read. The 200 body is read and discarded, and failures
        // are ignored.
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).setNotice("passenger","Bearer " +  App.getInstance().getToken(),id);
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    String data = null;
                    switch (response.code()) {
                        case 200:
                            data = response.body().string();
                            break;
                        case 401:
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
    /**
     * manualCheck == 1 marks a check the user started by hand. Only that case shows the no-update toast,
     * and startup passes 0 so it stays quiet.
     */
    private void getServiceAppVersion(final int manualCheck) {
        // Shows a loading dialog on the application context and then fetches the latest version
        // info. A 200 with a body goes to drawaView, and other statuses or failures show the
        // response or error message.
        final Dialog dialog = DialogUIUtils.showMdLoading(getApplicationContext(), "数据加载中", false, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).getAppVersion("passenger","passenger");
        call.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                DialogUIUtils.dismiss(dialog);

                switch (response.code()) {
                    case 200:
                        try {
                            if (response.body() == null) {
                                DialogUIUtils.showToast(response.message());
                            } else {
                                String data = response.body().string();
                                versionModel =  JSON.parseObject(data, AppVersionModel.class);
                                drawaView(versionModel,manualCheck);
                            }



                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 401:
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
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
                DialogUIUtils.dismiss(dialog);

                DialogUIUtils.showToast(t.getMessage());
            }
        });
    }
    private void drawaView(AppVersionModel model ,int manualCheck) {



        // An update is offered only when the server's version is greater than the installed
        // version code. In that case DemoService is stopped, CustomVersionDialogActivity's static
        // index and downloading flag are set, and AllenChecker starts a download-only check with
        // the server's URL and description.
        int curentCode = AppUtils.getAppVersionCode(getApplicationContext());


        //通过VersionParams.Builder类构建检测所需要的参数
        if (model.getVersion() > curentCode) {
            VersionParams.Builder builder = new VersionParams.Builder().setService(DemoService.class);
            stopService(new Intent(this, DemoService.class));

            CustomVersionDialogActivity.customVersionDialogIndex = 2;
            builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
            CustomVersionDialogActivity.isCustomDownloading =true;
            //自定义下载中页面
            builder.setCustomDownloadActivityClass(CustomVersionDialogActivity.class);
            builder.setOnlyDownload(true)//僅仅下载
                    .setDownloadUrl(model.getDownloadUrl())
                    .setTitle("检测到新版本")
                    .setUpdateMsg(model
                            .getDesc());
            builder.setShowNotification(true);
            AllenChecker.startVersionCheck(this, builder.build());


        } else if(manualCheck==1){
            DialogUIUtils.showToast("暂无新版本");

        }

    }
    @Override
    protected void onResume() {
        // With a token, it refreshes the profile and polls for a pending order, which may show a
        // dialog. The notice and the GPS check run on every resume.
        super.onResume();
        if (!App.getInstance().getToken().equals(""))
        {
            getUserInfo();
            checkOrder();
        }

        getNowNotice();


        openGPSSettings();
        mMapView.onResume();
        // pickerReturnFlag is 1 after returning from an address or city picker with a result. In that case the
        // chosen origin is kept, and no new fix overwrites it. Any other resume re-locates and
        // resets the time to now plus 30 minutes.
        if (pickerReturnFlag!=0&& !StringUtil.isNullOrEmpty(tv_origin.getText().toString())){
            pickerReturnFlag = 0;
        }else {
            isfirstinput = true;
            startSingleLocation();
            //取得当前时间
            Calendar ca=Calendar.getInstance();
            System.out.println("当前:"+sf.format(ca.getTime()));
            //当前时间加上30分钟
            ca.set(Calendar.MINUTE,ca.get(Calendar.MINUTE)+30);
            tv_time.setText(sf.format(ca.getTime()));

        }

    }


    private void toLogin() {
        // Confirming finishes this activity before opening LoginActivity; cancelling changes
        // nothing.
        DialogUIUtils.showAlert(this, "登录", "登录后操作", "", "", "登录", "取消", false, true, true, new DialogUIListener() {
            /**
             * 确定按钮的点击回调
             */
            @Override
            public void onPositive() {
                finish();
                toActivity(LoginActivity.class);

            }
            /**
             * 取消按钮的点击回调
             */
            @Override
            public void onNegative() {

            }
        }).show();
    }

    @Override
    public void onPause() {
        // The waiting dialog closes on pause. checkOrder on the next resume shows it again while
        // the order still has status 0 and no driver.
        super.onPause();
        if (prdialog.isShowing())
        prdialog.dismiss();
        mMapView.onPause();
    }


    @Override
    protected void onDestroy() {
        // Releases resources in this order: the push alias, the map view, the pulse task and
        // timer, and then the location client with its option.
        super.onDestroy();
        AliyunPushUtil.unBindAccount(mPushService);

        //销毁地图
        mMapView.onDestroy();

        if (mTimerTask != null) {
            mTimerTask.cancel();// 将原任务从队列中移除
            mTimerTask = null;
        }
        try {
            // Timer.cancel is wrapped so that a throwable here is only printed and the location
            // client is still destroyed.
            mTimer.cancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        listener = null;

        if (locationClientSingle != null) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClientSingle.stopLocation();
            locationClientSingle.onDestroy();
            locationClientSingle = null;
            locationClientOption = null;
        }
    }
    /**
     * Replaced by each startSingleLocation and cleared together with the client in onDestroy.
     */
    AMapLocationClientOption locationClientOption;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ButterKnife.bind(this);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null data intent, such as back pressed in a picker, sets pickerReturnFlag = 1 so onResume keeps the
        // current origin.
        if (data != null){
            Bundle bundle = data.getExtras();
            switch (requestCode) {

                case GPS_REQUEST_CODE:
                    // Returning from GPS settings resets pickerReturnFlag, so onResume locates again.
                    pickerReturnFlag = 0;
                    break;
                // The chosen city is only printed; mCurrCity does not change here.
                case REQUEST_CHOOSE_CITY:
                    pickerReturnFlag = 1;


                    if (resultCode == RESULT_OK) {
                        CityModel cityModel = data.getParcelableExtra("curr_city_key");

                        System.out.println(cityModel.getCity());
                    }
                    break;
                case CHOOSE_ADDR_START:
                    pickerReturnFlag = 1;
                    OriginAndSite chosenOrigin = (OriginAndSite) bundle.getSerializable("model");
                    // The chosen origin is stored before the null assertion, and
                    // rideOrder.getOrigin() drives both the coordinates and buildOrderBody.
                    rideOrder.setOrigin(chosenOrigin);
                    assert chosenOrigin != null;
                    // The displayed address is province, city, county and address joined, the same
                    // string buildOrderBody sends.
                    tv_origin.setText(chosenOrigin.getProvince() + chosenOrigin.getCity() + chosenOrigin.getCounty() + chosenOrigin.getAddress());
                    if (rideOrder.getOrigin() == null) {
                        lat = info.getLatitude();
                        lng = info.getLongitude();
                    } else {

                        lat = rideOrder.getOrigin().getCoordinate().getLat();
                        lng = rideOrder.getOrigin().getCoordinate().getLng();

                    }
                    originPoint = new LatLonPoint(lat, lng);
                    // No destination, or an origin address field equal to the destination's, shows
                    // zero distance and price. Setting isItemClickAction true keeps the next
                    // camera-finish callback from geocoding over the picked origin.
                    if (rideOrder.getSite() == null || rideOrder.getOrigin().getAddress().equals(rideOrder.getSite().getAddress())) {
                        isItemClickAction = true;
                        tv_mileage.setText("预计：" + 0 + "km");

                        tv_prise.setText("，" + 0 + "元");
                    }else {
                        searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault, originPoint, sitePoint);

                    }
                    // Later fixes no longer replace the picked origin. onResume keeps it only
                    // while pickerReturnFlag is 1 and the origin text is not empty.
                    isfirstinput = false;


                    break;
                case CHOOSE_ADDR_DESTINTS:
                    pickerReturnFlag = 1;


                    OriginAndSite chosenSite = (OriginAndSite) bundle.getSerializable("model");
                    rideOrder.setSite(chosenSite);


                    assert chosenSite != null;
                    tv_site.setText(chosenSite.getProvince() + chosenSite.getCity() + chosenSite.getCounty() + chosenSite.getAddress());

                    // The destination coordinates are cached in sitePoint for every later fare
                    // refresh.
                    siteLat = rideOrder.getSite().getCoordinate().getLat();
                    siteLng = rideOrder.getSite().getCoordinate().getLng();


                    sitePoint = new LatLonPoint(siteLat, siteLng);
                    // Zero is shown when either the device fix or the picked origin has the same
                    // address field as the destination. Only the address part is compared, not the
                    // joined text; otherwise the route is searched from originPoint.
                    if (info != null && info.getAddress().equals(rideOrder.getSite().getAddress())) {
                        tv_mileage.setText("预计：" + 0 + "km");

                        tv_prise.setText("，" + 0 + "元");
                    }else  if (rideOrder.getOrigin() != null && rideOrder.getOrigin().getAddress().equals(rideOrder.getSite().getAddress())) {
                        tv_mileage.setText("预计：" + 0 + "km");
                        tv_prise.setText("，" + 0 + "元");
                    }
                    else
                    searchRouteResult(ROUTE_TYPE_DRIVE, RouteSearch.DrivingDefault, originPoint, sitePoint);

                    break;
                default:

                    pickerReturnFlag = 1;
                    break;
            }
        }else{
            pickerReturnFlag = 1;

        }

    }
    /**
     * 公交路径规划回调
     */
    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    /**
     * 驾车路径规划结果回调
     */
    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {

        // Only a successful search with at least one path updates anything. The first path's
        // distance is truncated to int and passed through AMapUtil.getFriendlyLength1, whose text
        // must parse with Double.parseDouble. The estimate then uses the current createtype.
        if (rCode == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    mDriveRouteResult = driveRouteResult;
                    final DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);

                    int dis = (int) drivePath.getDistance();
                    String mileage = AMapUtil.getFriendlyLength1(dis);
                    // The tab handlers reuse routeMileage to re-estimate when the car type changes.
                    routeMileage = Double.parseDouble(mileage);
                    tv_mileage.setText("预计：" + routeMileage + "km");
                    getAstimateAmount(routeMileage,createtype);



                }
            }
        }

    }

    /**
     * 步行路径规划结果回调
     */
    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {
    }

    /**
     * 骑车路径规划结果回调
     *
     * @param rideRouteResult
     * @param rCode
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

    }
    /**
     * 发送json
     * @return
     */
    private RequestBody buildOrderBody() {
        // Builds the order JSON. The origin comes from rideOrder when one was picked and from info
        // otherwise, while the site always comes from rideOrder, so a destination must exist. The
        // contact name and mobile are sent whenever they are filled, even in modes where their
        // rows are hidden.
        JSONObject object = new JSONObject();
        JSONObject origin = new JSONObject();

        if (rideOrder.getOrigin() == null) {
            origin.put("longitude", info.getLongitude());
            origin.put("latitude", info.getLatitude());
            origin.put("address", info.getAddress());

        } else {
            origin.put("longitude", rideOrder.getOrigin().getCoordinate().getLng());
            origin.put("latitude", rideOrder.getOrigin().getCoordinate().getLat());
            origin.put("address", rideOrder.getOrigin().getProvince() + rideOrder.getOrigin().getCity() + rideOrder.getOrigin().getCounty() + rideOrder.getOrigin().getAddress());

        }
        JSONObject site = new JSONObject();
        site.put("longitude", rideOrder.getSite().getCoordinate().getLng());
        site.put("latitude", rideOrder.getSite().getCoordinate().getLat());
        site.put("address", rideOrder.getSite().getProvince() + rideOrder.getSite().getCity() + rideOrder.getSite().getCounty() + rideOrder.getSite().getAddress());
        // For text in sf's pattern, index 0 is the yyyy-MM-dd part and index 1 is the HH:mm part.
        object.put("date", tv_time.getText().toString().split(" ")[0]);
        object.put("time", tv_time.getText().toString().split(" ")[1]);
        // estimateAmount is what the last estimate response held, or null if none has arrived or it failed.
        object.put("estimateAmount", estimateAmount);
        object.put("origin", origin);
        object.put("site", site);
        object.put("type", createtype);

        // MAC and IP fall back to empty strings when the utilities return null.
        object.put("MAC", Utils.getLocalMacAddressFromIp()==null?"":Utils.getLocalMacAddressFromIp());
        object.put("ipAddress", Utils.getLocalInetAddress()==null?"":Utils.getLocalInetAddress());
        if (!StringUtil.isNullOrEmpty(tv_name.getText().toString()))
        {
            object.put("linkerName", tv_name.getText().toString());
        }

        if (!StringUtil.isNullOrEmpty(tv_phone.getText().toString()))
        {
            object.put("linkerMobile", tv_phone.getText().toString());
        }
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toJSONString());
    }



    /**
     * 实现蓝色点蓝色圈
     *
     * @param aMapLocation
     */
    private void addLocationMarker(AMapLocation aMapLocation) {


        // Draws a fix as a marker with two circles. The first call creates them with radii of
        // accuracy / 4 and accuracy / 5, so an accuracy of 40 gives 10 and 8. Later calls move
        // them and set both radii to the full accuracy, and every call then starts a pulse on
        // pulseCircle.
        LatLng mylocation = new LatLng(aMapLocation.getLatitude(),
                aMapLocation.getLongitude());
        float accuracy = aMapLocation.getAccuracy();
        // 更新自定义的 Marker
        if (locMarker == null) {
            locMarker = addMarker(mylocation);
            accuracyCircle = aMap.addCircle(new CircleOptions()
                    .center(mylocation)
                    .fillColor(Color.argb(100, 255, 218, 185))
                    .radius(accuracy / 4)
                    .strokeColor(Color.argb(255, 255, 228, 185))
                    .strokeWidth(5));
            pulseCircle = aMap.addCircle(new CircleOptions()
                    .center(mylocation)
                    .fillColor(Color.argb(70, 255, 218, 185))
                    .radius(accuracy / 5)
                    .strokeColor(Color.argb(255, 255, 228, 185))
                    .strokeWidth(0));
        }
        else {
            locMarker.setPosition(mylocation);
            accuracyCircle.setCenter(mylocation);
            accuracyCircle.setRadius(accuracy);
            pulseCircle.setCenter(mylocation);
            pulseCircle.setRadius(accuracy);
        }
        // Scalecircle overwrites mTimerTask, so only the newest task is kept for cancelling.
        Scalecircle(pulseCircle);

    }
    /**
     * 圆形扩散的效果
     */
    public void Scalecircle(Circle circle) {
        // Resets the shared start time and schedules a circleTask on mTimer with no delay and a 30
        // ms period; the task runs on the timer's thread.
        start = SystemClock.uptimeMillis();
        mTimerTask = new circleTask(circle, 1000);
        mTimer.schedule(mTimerTask, 0, 30);
    }

    /**
     * Grows the circle linearly from the radius it had when the task was created: radius = (1 +
     * elapsed / duration) × r. With a duration of 1000, 500 ms gives 1.5r and 2000 ms gives 3r.
     * Once the elapsed input passes 2, the shared start is reset and the next run begins again
     * near r.
     */
    private class circleTask extends TimerTask {

        private Circle circle;
        private double r;
        private long duration = 1000;

        public circleTask(Circle circle, long rate) {
            this.circle = circle;
            this.r = circle.getRadius();
            // A rate of zero or less keeps the 1000 ms default.
            if (rate > 0) {
                this.duration = rate;
            }
        }

        @Override
        public void run() {
            try {
                long elapsed = SystemClock.uptimeMillis() - start;
                float input = (float) elapsed / duration;
                float t = linearInterpolator.getInterpolation(input);
                double r1 = (1.0f + t) * r;
                circle.setRadius(r1);
                if (input > 2.0f) {
                    start = SystemClock.uptimeMillis();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }



    /**
     *   同步map中选择的CityModel
     *   @param location
     */

    public void resetCityModelByLocation(AMapLocation location) {
        // Looks up the fix's city code with CityUtil and replaces mCurrCity only when the adcode
        // differs. A location without a city code leaves mCurrCity unchanged.
        if (location != null && location.getCityCode() != null) {
            CityModel cityModel = CityUtil.getCityByCode(AccsClientConfig.getContext(), location.getCityCode());
            assert cityModel != null;
            if (!mCurrCity.getAdcode().equals(cityModel.getAdcode())) {
                mCurrCity = cityModel;
            }
            System.out.println("xxxxx"+ mCurrCity.getCity());

        }
    }



    public void searchRouteResult( int routeType, int mode,
                                  LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
        // Without a start point it only shows a waiting toast. Otherwise it builds the from-to
        // pair and, for ROUTE_TYPE_DRIVE, sends an asynchronous drive query with no waypoints or
        // avoid areas, whose answer comes to onDriveRouteSearched.
        if (mStartPoint == null) {
            DialogUIUtils.showToast("定位中，稍后再试...");


        } else {
            if (mEndPoint == null) {
                DialogUIUtils.showToast("终点未设置");

            }
            RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(
                    mStartPoint, mEndPoint);
            // Only ROUTE_TYPE_DRIVE is handled, and any other value does nothing.
            if (routeType == ROUTE_TYPE_DRIVE) {// 驾车路径规划
                RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null,
                        null, "");// 第一个参数表示路径规划的起点和终点，第二个参数表示驾车模式，第三个参数表示途经点，第四个参数表示避让区域，第五个参数表示避让道路
                mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
            }
        }
    }
   private void initTime(){
       // 10L forces long arithmetic: 10 × 365 days is 315,360,000,000 ms, far beyond the int
       // range, and the product would overflow as int.
       long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
       // The picker allows times from now up to ten years ahead, both measured when initView runs,
       // and it reports the chosen time to onDateSet. It is built once, so its minimum stays at
       // that moment for the life of the activity.
       mDialogAll = new TimePickerDialog.Builder()
               .setCallBack(this)
               .setCancelStringId("取消")
               .setSureStringId("确定")
               .setTitleStringId("选择时间")
               .setYearText("年")
               .setMonthText("月")
               .setDayText("日")
               .setHourText("时")
               .setMinuteText("分")
               .setCyclic(true)
               .setMinMillseconds(System.currentTimeMillis())
               .setMaxMillseconds(System.currentTimeMillis() + tenYears)
               .setCurrentMillseconds(System.currentTimeMillis())
               .setThemeColor(getResources().getColor(R.color.color_ASbar))
               .setType(Type.ALL)
               .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
               .setWheelItemTextSelectorColor(getResources().getColor(R.color.color_notice))
               .setWheelItemTextSize(12)
               .build();
   }
}
