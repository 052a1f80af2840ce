/*
 * Drives a map screen for booking a chartered car ride. It locates the user once and draws a
 * pulsing marker, lets the user pick an origin, destination and time, and shows the route distance
 * and price before an order is submitted. The origin comes from a single location fix or from an
 * address picked in ChooseAddrActivity, while the destination comes only from the picker. Once
 * both points exist, a driving route search runs, and the distance of the first path returned
 * feeds a price request. The RideOrder, the last fix held in info, and the origin and site points
 * are shared state that these steps read and overwrite in turn. The MapView needs every lifecycle
 * call forwarded, and onActivityResult sets a flag so that the resume which follows keeps the
 * user's choices.
 */
package net.ixtalor.app.lcyc.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.SystemClock;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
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
import com.amap.api.maps.model.Circle;
import com.amap.api.maps.model.CircleOptions;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.BusRouteResult;
import com.amap.api.services.route.DrivePath;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RideRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.amap.api.services.route.WalkRouteResult;
import com.dou361.dialogui.DialogUIUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseFragment;
import net.ixtalor.app.lcyc.model.OriginAndSite;
import net.ixtalor.app.lcyc.model.PositionInfo;
import net.ixtalor.app.lcyc.model.RideOrder;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.poisearch.util.CityModel;
import net.ixtalor.app.lcyc.poisearch.util.CityUtil;
import net.ixtalor.app.lcyc.ui.activity.ChooseAddrActivity;
import net.ixtalor.app.lcyc.ui.activity.LoginActivity;
import net.ixtalor.app.lcyc.ui.view.CustomDialog;
import net.ixtalor.app.lcyc.utils.AMapUtil;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.StringUtil;
import net.ixtalor.app.lcyc.utils.Utils;
import net.ixtalor.app.lcyc.utils.timeUtils;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Implements the date picker, click and route search listener interfaces itself, so one instance
 * handles time selection, every tap and the drive route results.
 */
public class specialTrainPager extends BaseFragment implements OnDateSetListener, View.OnClickListener, RouteSearch.OnRouteSearchListener {
    private static final int GPS_REQUEST_CODE = 10;
    private AMap aMap;
    MapView mMapView = null;
    /**
     * Zoom level 17 is applied again in initView after init has already centred the map at that
     * zoom.
     */
    CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(17);
    private UiSettings mUiSettings;
    private LocationSource.OnLocationChangedListener mListener;
    private AMapLocationClient locationClientSingle = null;
    private final Interpolator interpolator = new CycleInterpolator(1);
    /**
     * A linear interpolator returns its input unchanged, so circleTask grows the pulse radius at a
     * constant rate.
     */
    private final Interpolator linearInterpolator = new LinearInterpolator();
    private Marker locMarker;
    private Circle accuracyCircle;
    private Circle pulseCircle;
    /**
     * Time base of the pulse animation, shared by Scalecircle, which sets it, and circleTask,
     * which reads it on the Timer thread and resets it.
     */
    private long start;
    /**
     * Holds the pulse task that is currently scheduled, so a new fix or onDestroy can cancel it
     * before another one starts.
     */
    private TimerTask mTimerTask;
    /**
     * The fragment uses one Timer for its whole life. After onDestroy cancels it, it cannot
     * schedule tasks again.
     */
    private Timer mTimer = new Timer();
    /**
     * 0 on a normal resume and 1 right after onActivityResult. onResume reads it and resets it to
     * 0.
     */
    private int pickerReturnFlag = 0;
    /**
     * Produces text of the form "date time" with exactly one space. The submit checks compare
     * against it and buildOrderBody splits on that space.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
    TextView tv_time, tv_origin, tv_site, tv_name, tv_phone, tv_prise, tv_mileage;
    LinearLayout li_submit, li_date, li_origin, li_site, li_name, li_mobile;
    View vi_line1, vi_line2, vi_line3, vi_line4;
    RadioGroup radioGroup;
    Dialog mapDialog;
    RadioButton rad_1, rad_2, rad_3;
    /**
     * Order number from the last successful createOrder. The cancel button of prdialog passes it
     * to cannelOrder.
     */
    String orderNo;
    private static final int REQUEST_CHOOSE_CITY = 1;
    /**
     * The picker request codes differ from REQUEST_CHOOSE_CITY (1), so one switch in
     * onActivityResult can tell all three results apart.
     */
    private static final int CHOOSE_ADDR_START = 1001;
    private static final int CHOOSE_ADDR_DESTINTS = 1002;
    /**
     * Raw estimatePrice from the server, not divided by 100. It is sent unchanged in the order
     * body.
     */
    private Double estimateAmount;
    /**
     * Holds the picked origin and site. A null origin means the last location fix in info stands
     * in as the origin.
     */
    private RideOrder rideOrder;
    /**
     * Coordinates of the current origin, taken either from the last fix or from the picked origin,
     * and used to build originPoint.
     */
    double lat, lng;
    /**
     * Coordinates of the picked destination. They are kept so that a later fix or origin change
     * can search the route again.
     */
    double siteLat, siteLng;
    LatLonPoint originPoint, sitePoint;
    Unbinder unbinder;
    CustomDialog prdialog;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_train;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // prdialog is created here because initData attaches its cancel listener to it.
        prdialog = new CustomDialog(getContext(), R.style.CustomDialog);
        tv_time = view.findViewById(R.id.specialTrain_time);
        tv_origin = view.findViewById(R.id.specialTrain_origin);
        tv_site = view.findViewById(R.id.specialTrain_site);
        tv_name = view.findViewById(R.id.specialTrain_name);
        tv_phone = view.findViewById(R.id.specialTrain_phone);
        tv_prise = view.findViewById(R.id.specialTrain_money);
        tv_mileage = view.findViewById(R.id.specialTrain_mileage);
        li_submit = view.findViewById(R.id.specialTrain_submit);
        li_date = view.findViewById(R.id.specialTrain_li_date);
        li_origin = view.findViewById(R.id.specialTrain_li_origin);
        li_site = view.findViewById(R.id.specialTrain_li_site);
        li_name = view.findViewById(R.id.specialTrain_li_name);
        li_mobile = view.findViewById(R.id.specialTrain_li_mobile);
        vi_line1 = view.findViewById(R.id.line_1);
        vi_line2 = view.findViewById(R.id.line_2);
        vi_line3 = view.findViewById(R.id.line_3);
        vi_line4 = view.findViewById(R.id.line_4);
        radioGroup = view.findViewById(R.id.specialTrain_radioGroup);
        rad_1 = view.findViewById(R.id.specialTrain_now);
        rad_2 = view.findViewById(R.id.specialTrain_subscribe);
        rad_3 = view.findViewById(R.id.specialTrain_rests);
        // Default booking time is now plus 30 minutes. Calendar rolls an overflowing minute into
        // the hour, so 10:45 with minute 75 becomes 11:15.
        Calendar ca = Calendar.getInstance();
        System.out.println("当前:" + sf.format(ca.getTime()));
        ca.set(Calendar.MINUTE, ca.get(Calendar.MINUTE) + 30);
        tv_time.setText(sf.format(ca.getTime()));
        // Only the time, origin, destination and submit views get click handling here. The name
        // and phone fields are only read at submit time.
        tv_time.setOnClickListener(this);
        tv_origin.setOnClickListener(this);
        tv_site.setOnClickListener(this);
        li_submit.setOnClickListener(this);

        mMapView = view.findViewById(R.id.map);
        // The MapView must receive onCreate before init calls getMap on it.
        mMapView.onCreate(savedInstanceState);
        init();
        aMap.moveCamera(mCameraUpdate);
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        // Requests the first location fix. onResume also requests one whenever pickerReturnFlag is
        // 0.
        startSingleLocation();
        // The city in mCurrCity is what the origin picker is opened with.
        mCurrCity = CityUtil.getDefCityModel(getContext());
    }

    @Override
    protected void initData() {
        // A fresh RideOrder starts with no origin and no site, so submit requires a destination
        // pick first.
        rideOrder = new RideOrder();
        // The dialog shown after a successful order offers cancellation. Tapping it dismisses the
        // dialog and cancels the order stored in orderNo.
        prdialog.setMyOnClickListener(new CustomDialog.ClickListener() {
            @Override
            public void cannelClick() {
                if (prdialog.isShowing())
                    prdialog.dismiss();
                cannelOrder(orderNo);
            }
        });
        // The row visibility set here is the only thing onClick later reads to decide which submit
        // checks apply. Each case also highlights the checked button and dims the other two.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    // Immediate ride: the time, contact name and phone rows are hidden.
                    case R.id.specialTrain_now:
                        li_date.setVisibility(View.GONE);
                        vi_line1.setVisibility(View.GONE);
                        li_name.setVisibility(View.GONE);
                        vi_line3.setVisibility(View.GONE);
                        li_mobile.setVisibility(View.GONE);
                        vi_line4.setVisibility(View.GONE);
                        rad_1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ofen_font2));
                        rad_2.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        rad_3.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        break;
                    // Booked ride: only the time row is shown.
                    case R.id.specialTrain_subscribe:
                        li_date.setVisibility(View.VISIBLE);
                        vi_line1.setVisibility(View.VISIBLE);
                        li_name.setVisibility(View.GONE);
                        vi_line3.setVisibility(View.GONE);
                        li_mobile.setVisibility(View.GONE);
                        vi_line4.setVisibility(View.GONE);
                        rad_1.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        rad_2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ofen_font2));
                        rad_3.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        break;
                    // Booking for someone else: the time, contact name and phone rows are all
                    // shown.
                    case R.id.specialTrain_rests:
                        li_date.setVisibility(View.VISIBLE);
                        vi_line1.setVisibility(View.VISIBLE);
                        li_name.setVisibility(View.VISIBLE);
                        vi_line3.setVisibility(View.VISIBLE);
                        li_mobile.setVisibility(View.VISIBLE);
                        vi_line4.setVisibility(View.VISIBLE);
                        rad_1.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        rad_2.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        rad_3.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ofen_font2));
                        break;

                }
            }
        });
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.specialTrain_time:
                // The picker result returns through onDateSet, which writes the chosen time into
                // tv_time.
                mDialogAll.show(getFragmentManager(), "all");
                break;
            case R.id.specialTrain_origin:
                // The origin picker gets the current city, and its result arrives in
                // onActivityResult under CHOOSE_ADDR_START.
                Intent intent = new Intent(getContext(), ChooseAddrActivity.class);
                intent.putExtra("city", mCurrCity.getCity());
                startActivityForResult(intent, CHOOSE_ADDR_START);

                break;
            case R.id.specialTrain_site:
                // The destination picker is always opened with the same fixed city name, whatever
                // the located city is.
                Intent siteIntent = new Intent(getContext(), ChooseAddrActivity.class);
                siteIntent.putExtra("city", "昆明市");
                startActivityForResult(siteIntent, CHOOSE_ADDR_DESTINTS);

                break;
            case R.id.specialTrain_submit:
                // Checks run in order and stop at the first failure, each showing its own toast.
                if (rideOrder.getSite() == null) {
                    DialogUIUtils.showToast("请选择目的地");
                    return;
                }
                // An origin counts as present if one was picked or if any location fix has filled
                // info.
                if (rideOrder.getOrigin() == null && info == null) {
                    DialogUIUtils.showToast("请选择出发地");
                    return;
                }
                // Compares the displayed texts, so picking the same address for both ends is
                // refused before any request is made.
                if (tv_origin.getText().toString().equals(tv_site.getText().toString())) {
                    DialogUIUtils.showToast("您的出发地和目的地一样");
                    return;
                }
                // Booked-ride mode: the order is created only when timeUtils.isDateOneBigger
                // accepts the chosen time against the current minute formatted with sf.
                if (li_date.getVisibility() == View.VISIBLE && li_name.getVisibility() == View.GONE && li_mobile.getVisibility() == View.GONE) {
                    if (timeUtils.isDateOneBigger(tv_time.getText().toString(), sf.format(new Date(System.currentTimeMillis())))) {
                        createOrder();
                    } else {
                        DialogUIUtils.showToast("您的预约时间有误，请选择正确的预约时间");
                    }
                } else if (li_date.getVisibility() == View.VISIBLE && li_name.getVisibility() == View.VISIBLE && li_mobile.getVisibility() == View.VISIBLE) {
                    if (!timeUtils.isDateOneBigger(tv_time.getText().toString(), sf.format(new Date(System.currentTimeMillis())))) {
                        DialogUIUtils.showToast("您的预约时间有误，请选择正确的预约时间");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(tv_name.getText().toString())) {
                        DialogUIUtils.showToast("请输入联系人");
                        return;
                    }
                    if (!StringUtil.compileExChar(tv_name.getText().toString())) {
                        DialogUIUtils.showToast("请输入正确的联系人");
                        return;
                    }
                    if (StringUtil.isNullOrEmpty(tv_phone.getText().toString())) {
                        DialogUIUtils.showToast("请输入联系方式");
                        return;
                    }
                    if (!StringUtil.isTelPhoneNumber_(tv_phone.getText().toString())) {
                        DialogUIUtils.showToast("请输入正确的联系方式");
                        return;
                    }
                    createOrder();
                } else
                    createOrder();
                break;
        }
    }

    private void createOrder() {
        // The loading dialog is dismissed first in both callbacks, whatever the outcome.
        final Dialog dialog = DialogUIUtils.showMdLoading(getContext(), "正在下单...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // buildOrderBody reads the site unguarded, which is why onClick only reaches createOrder
        // after the site check has passed.
        RetrofitHttp.getRetrofit(builder.build()).createOrder("passenger", "Bearer " + App.getInstance().getToken(), buildOrderBody()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                switch (response.code()) {
                    case 200:
                        try {
                            JSONObject jsonObject = JSON.parseObject(response.body().string());
                            // A 200 reply can still carry success "false", and then the server
                            // message is shown and no order number is kept.
                            if (jsonObject.getString("success").equals("false")) {
                                DialogUIUtils.showToast(jsonObject.getString("message"));
                            } else {
                                // Keeps the order number before showing prdialog, so its cancel
                                // button has something to cancel.
                                orderNo = jsonObject.getString("orderNo");
                                DialogUIUtils.showToast("下单成功");
                                prdialog.show();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    // A 401 clears the stored token and password, closes every activity through
                    // AppManager and opens the login screen.
                    case 401:
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        AppManager.getInstance().finishAllActivity();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
                        break;
                    // Other codes show the message from the JSON error body. A body that cannot be
                    // read or parsed is only logged, and no toast appears.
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

    private void cannelOrder(String orderNo) {
        final Dialog dialog = DialogUIUtils.showMdLoading(getContext(), "正在取消订单...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Uses the same passenger-role and bearer-token headers as createOrder. Only the given
        // order number identifies the order.
        RetrofitHttp.getRetrofit(builder.build()).cannelOrder("passenger", "Bearer " + App.getInstance().getToken(), orderNo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                switch (response.code()) {
                    case 200:
                        DialogUIUtils.showToast("取消订单");
                        break;
                    case 401:
                        DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                        App.getInstance().setToken("");
                        App.getInstance().setPwd("");
                        AppManager.getInstance().finishAllActivity();
                        startActivity(new Intent(getActivity(), LoginActivity.class));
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


    /**
     * Requests a chartered-trip price estimate for the given mileage at the current date and time.
     * No token is sent. A network failure clears the estimate, so no old price is shown or sent.
     */
    public void getAstimateAmount(Double mileage) {
        JSONObject object = new JSONObject();
        object.put("date", timeUtils.getNowDate());
        object.put("time", timeUtils.getNowTime());
        object.put("mileage", mileage);
        // The type "chartered" matches the type that buildOrderBody sends with the order.
        object.put("type", "chartered");
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Unlike createOrder and cannelOrder, this call sends no bearer token.
        RetrofitHttp.getRetrofit(builder.build()).getAstimateAmount("passenger", StringUtil.getBody(object)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The whole switch sits inside the try, so a missing or non-numeric estimatePrice
                // makes Double.valueOf throw. The exception is only logged, and the previous
                // estimateAmount and price text stay.
                try {
                    switch (response.code()) {
                        case 200:
                            String result = response.body().string();
                            JSONObject jsonObject = JSON.parseObject(result);
                            // estimatePrice is read as a number and divided by 100 for display,
                            // e.g. 2350 shows as "23.5元". The undivided value stays in estimateAmount and
                            // is sent as estimateAmount with the order.
                            estimateAmount = Double.valueOf(jsonObject.getString("estimatePrice"));
                            // The leading full-width comma lets the price read as a continuation
                            // of the mileage text next to it.
                            tv_prise.setText("，" + (estimateAmount / 100) + "元");
                            break;
                        case 401:
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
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
                estimateAmount = null;
                tv_prise.setText("，0元");
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }

    private void init() {
        // The guard makes map setup run once per fragment instance, even if init is called again.
        if (aMap == null) {
            aMap = mMapView.getMap();
            // A fixed starting point keeps the camera somewhere useful until the first location
            // fix moves it.
            LatLng latLng = new LatLng(24.978849, 102.748446);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 17));
            setUpMap();
        }
    }

    private Marker addMarker(LatLng point) {
        // The bitmap is decoded on each call, but addLocationMarker only calls this for the first
        // fix.
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        // Anchor 0.5, 0.5 centres the icon on the point, so the circles drawn around it line up.
        return aMap.addMarker(new MarkerOptions().position(point).icon(des).anchor(0.5f, 0.5f));
    }

    //设置amap的一些属性
    private void setUpMap() {

        MyLocationStyle myLocationStyle = new MyLocationStyle();// 初始化定位蓝点样式类

        // Stroke and fill with alpha 0 hide the built-in accuracy circle, so the circles from
        // addLocationMarker are what shows accuracy.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        
        aMap.getUiSettings().setMyLocationButtonEnabled(true);// 设置默认定位按钮是否显示

        //自定义定位蓝点图标
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.
                fromResource(R.drawable.kongbai));

        // The location layer must be enabled before its style and type take effect on the map.
        aMap.setMyLocationEnabled(true);
        //将自定义的 myLocationStyle 对象添加到地图上

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);

    }

    void startSingleLocation() {
        // The client is created once and reused, so repeated calls from onResume only replace its
        // options and listener.
        if (locationClientSingle == null)
            locationClientSingle = new AMapLocationClient(getContext());

        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        // Once-only mode gives a single fix per startLocation call. Address lookup fills
        // getAddress, and turning off the cache asks for a fresh fix each time.
        locationClientOption.setOnceLocation(true);
        locationClientOption.setNeedAddress(true);
        locationClientOption.setLocationCacheEnable(false);
        locationClientSingle.setLocationOption(locationClientOption);
        // The fix is delivered to locationSingleListener, which updates the origin, marker and
        // route.
        locationClientSingle.setLocationListener(locationSingleListener);
        locationClientSingle.startLocation();
    }

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {
        // The picked milliseconds are formatted with sf, so the text keeps the "date time" shape
        // that the submit checks and buildOrderBody rely on.
        tv_time.setText(timeUtils.getDateToString(sf, millseconds));
    }

    AMapLocationListener
            locationSingleListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation loc) {
            StringBuffer sb = new StringBuffer();
            sb.append("单次定位完成\n");

            // Stops the running pulse first, because addLocationMarker schedules a new one.
            // Without this, each fix would leave another task growing the same circle.
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            // A failed fix (an error code, e.g. no permission or no signal) changes nothing.
            if (loc == null || loc.getErrorCode() != 0) {
                sb.append("定位失败：location is null!!!!!!!");
            } else {
                // A fresh fix replaces any picked origin, so the checks and buildOrderBody fall
                // back to info from here on.
                rideOrder.setOrigin(null);
                // An empty address leaves the previous origin text in place while still updating
                // the coordinates.
                if (!loc.getAddress().equals("")) {
                    tv_origin.setText(loc.getAddress());
                }

                // changeLatLng moves the centre but keeps the current zoom.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(
                        loc.getLatitude(), loc.getLongitude())));

                addLocationMarker(loc);
                resetCityModelByLocation(loc);
                // info is rebuilt on every fix. onClick, onActivityResult and buildOrderBody read
                // it as the fallback origin.
                info = new PositionInfo();
                info.setAccuracy(loc.getAccuracy());
                info.setAddress(loc.getAddress());
                info.setAngle(loc.getBearing());
                info.setCity(loc.getCity());
                info.setDeviceID("xxx");
                info.setDistrict(loc.getDistrict());
                info.setLatitude(loc.getLatitude());
                info.setLongitude(loc.getLongitude());
                info.setPoiName(loc.getPoiName());
                info.setProvince(loc.getProvince());
                info.setTimestamp(Utils.formatUTC(loc.getTime(), "yyyy-MM-dd HH:mm:ss"));
                lat = info.getLatitude();
                lng = info.getLongitude();
                originPoint = new LatLonPoint(lat, lng);
                // With a destination already picked, the route is searched again from the new
                // originPoint to the stored sitePoint.
                if (rideOrder.getSite() == null) {
                    tv_mileage.setText("预计：0km");
                    tv_prise.setText("，0元");
                } else {
                    searchRouteResult(2, RouteSearch.DrivingDefault, originPoint, sitePoint);
                }
            }
        }
    };

    /**
     * The first fix creates the marker and two circles at a quarter and a fifth of the accuracy
     * radius. Later fixes move them and set the radii the same way. The pulse then starts from the
     * inner circle's current radius.
     */
    private void addLocationMarker(AMapLocation loc) {
        LatLng mylocation = new LatLng(loc.getLatitude(), loc.getLongitude());
        // Accuracy is in metres. A 40 m fix gives a 10 m accuracy circle and an 8 m pulse circle.
        float accuracy = loc.getAccuracy();


        if (locMarker == null) {
            locMarker = addMarker(mylocation);
            // The fill alpha of 100 out of 255 keeps the map visible under the accuracy circle.
            accuracyCircle = aMap.addCircle(new CircleOptions().center(mylocation)
                    .fillColor(Color.argb(100, 255, 218, 185))
                    .radius(accuracy / 4).strokeColor(Color.argb(255, 255, 228, 185))
                    .strokeWidth(5));

            //副线圈，闪光效果
            pulseCircle = aMap.addCircle(new CircleOptions().center(mylocation)
                    .fillColor(Color.argb(70, 255, 218, 185))
                    .radius(accuracy / 5).strokeColor(Color.argb(255, 255, 228, 185))
                    .strokeWidth(0));
        } else {
            locMarker.setPosition(mylocation);
            accuracyCircle.setCenter(mylocation);
            accuracyCircle.setRadius(accuracy / 4);
            pulseCircle.setCenter(mylocation);
            pulseCircle.setRadius(accuracy / 5);

        }

        // Restarts the pulse from the pulse circle's radius as just set.
        Scalecircle(pulseCircle);

    }

    /**
     * Runs on the Timer thread every 30 ms and grows one circle linearly from its starting radius.
     * Its timing comes from the shared start field.
     */
    private class circleTask extends TimerTask {
        private long duration = 1000;
        private Circle circle;
        private double r;

        public circleTask(Circle circle, long rate) {
            this.circle = circle;
            // The base radius is captured once, so growth is always relative to the radius at
            // scheduling time.
            r = circle.getRadius();
            // A rate of zero or less keeps the 1000 ms default duration.
            if (rate > 0)
                this.duration = rate;
        }

        @Override
        public void run() {
            try {
                long elapsed = SystemClock.uptimeMillis() - start;
                float input = (float) elapsed / duration;
                float t = linearInterpolator.getInterpolation(input);

                // Radius grows as r * (1 + elapsed / duration). With an 8 m base and 1000 ms, it
                // is 12 m after 500 ms and 24 m after 2000 ms.
                double r1 = r * (1 + t);
                circle.setRadius(r1);

                // After more than two durations, start is reset, so the next tick drops the radius
                // back near r. Each pulse runs roughly from r to 3r over about 2 s.
                if (input > 2) {
                    start = SystemClock.uptimeMillis();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }

    public void Scalecircle(Circle circle) {
        // Resetting start makes the new pulse begin at its base radius instead of continuing an
        // old cycle.
        start = SystemClock.uptimeMillis();
        mTimerTask = new circleTask(circle, 1000);
        // No initial delay, then a tick every 30 ms until the task is cancelled.
        mTimer.schedule(mTimerTask, 0, 30);
    }

    /**
     * Cancels the pulse task and the Timer so no Timer thread keeps touching the map after it is
     * destroyed. A cancelled Timer cannot schedule again, so the location client stops too.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Forwards destroy to the MapView, as its lifecycle requires.
        mMapView.onDestroy();
        if (null != mTimerTask) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        try {
            mTimer.cancel();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        if (locationClientSingle != null) {
            locationClientSingle.stopLocation();
            locationClientSingle.onDestroy();
            locationClientSingle = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The MapView gets onResume whatever the flag is.
        mMapView.onResume();
        // pickerReturnFlag is 0 on a normal resume, so the location and the default time (now plus 30 minutes)
        // are refreshed. After an activity result it is 1: this resume keeps the user's choices
        // and only clears the flag.
        if (pickerReturnFlag == 0) {
            startSingleLocation();
            Calendar ca = Calendar.getInstance();
            System.out.println("当前:" + sf.format(ca.getTime()));
            ca.set(Calendar.MINUTE, ca.get(Calendar.MINUTE) + 30);
            tv_time.setText(sf.format(ca.getTime()));
        } else
            pickerReturnFlag = 0;
    }

    @Override
    public void onPause() {
        super.onPause();
        // prdialog is dismissed on pause, so the cancel offer does not survive leaving the screen.
        mMapView.onPause();
        if (prdialog.isShowing())
            prdialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Lets the MapView store its own state in the same bundle.
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The flag is set before data is checked, so even a picker closed without a result stops
        // the next resume from relocating and resetting the time.
        pickerReturnFlag = 1;
        if (data != null) {
            Bundle bundle = data.getExtras();//得到传过来的bundle
            switch (requestCode) {
                case REQUEST_CHOOSE_CITY:
                    // A chosen city is only printed here, and mCurrCity is left unchanged.
                    if (resultCode == Activity.RESULT_OK) {
                        CityModel cityModel = data.getParcelableExtra("curr_city_key");
                        System.out.println(cityModel.getCity());
                    }
                    break;
                case CHOOSE_ADDR_START:
                    OriginAndSite origin = (OriginAndSite) bundle.getSerializable("model");
                    rideOrder.setOrigin(origin);
                    assert origin != null;
                    // The displayed origin joins province, city, county and address, the same way
                    // buildOrderBody builds the origin address.
                    tv_origin.setText(origin.getProvince() + origin.getCity() + origin.getCounty() + origin.getAddress());
                    // The origin was set just above, so the picked coordinates are the ones used
                    // here.
                    if (rideOrder.getOrigin() == null) {
                        lat = info.getLatitude();
                        lng = info.getLongitude();
                    } else {
                        lat = rideOrder.getOrigin().getCoordinate().getLat();
                        lng = rideOrder.getOrigin().getCoordinate().getLng();
                    }
                    originPoint = new LatLonPoint(lat, lng);
                    // Route search needs both points. The destination point sitePoint is only
                    // set once a site has been picked. Matching addresses show zero distance and
                    // price instead of searching.
                    if (rideOrder.getSite() != null && !rideOrder.getOrigin().getAddress().equals(rideOrder.getSite().getAddress())) {
                        searchRouteResult(2, RouteSearch.DrivingDefault, originPoint, sitePoint);
                    } else {
                        tv_mileage.setText("预计：0km");
                        tv_prise.setText("，0元");
                    }
                    break;
                case CHOOSE_ADDR_DESTINTS:
                    // A picked destination updates the order, the text and the stored destination
                    // point before any route search.
                    OriginAndSite site = (OriginAndSite) bundle.getSerializable("model");
                    rideOrder.setSite(site);
                    assert site != null;
                    tv_site.setText(site.getProvince() + site.getCity() + site.getCounty() + site.getAddress());
                    // The destination coordinates are kept in siteLat/siteLng/sitePoint for later
                    // route searches started from origin changes or relocations.
                    siteLat = rideOrder.getSite().getCoordinate().getLat();
                    siteLng = rideOrder.getSite().getCoordinate().getLng();
                    sitePoint = new LatLonPoint(siteLat, siteLng);
                    // info comes from the last location fix. If no origin was picked and the site
                    // equals the located address, no route is searched.
                    if (rideOrder.getOrigin() == null && info != null && info.getAddress().equals(rideOrder.getSite().getAddress())) {
                        tv_mileage.setText("预计：0km");
                        tv_prise.setText("，0元");
                        break;
                    }
                    // A picked origin with the same address as the site gives zero distance and
                    // price instead of a search.
                    if (rideOrder.getOrigin() != null && rideOrder.getOrigin().getAddress().equals(rideOrder.getSite().getAddress())) {
                        tv_mileage.setText("预计：0km");
                        tv_prise.setText("，0元");
                    } else {
                        // originPoint comes from the last fix or from the last origin pick,
                        // whichever happened most recently.
                        searchRouteResult(2, RouteSearch.DrivingDefault, originPoint, sitePoint);
                    }
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // Only result code 1000 is handled. Any other code, or a result with no paths, leaves
        // mileage and price as they were.
        if (rCode == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null
                    && driveRouteResult.getPaths().size() > 0) {
                mDriveRouteResult = driveRouteResult;
                // Only the first path counts, and the other paths are ignored.
                DrivePath drivePath = mDriveRouteResult.getPaths()
                        .get(0);
                // The distance is cast to int, so fractions are dropped before formatting.
                int dis = (int) drivePath.getDistance();
                // routeMileage is parsed from the text AMapUtil.getFriendlyLength1 returns and
                // shown with a km suffix.
                routeMileage = Double.parseDouble(AMapUtil.getFriendlyLength1(dis));
                tv_mileage.setText("预计：" + routeMileage + "km");
                // Each new mileage triggers a fresh price request, which overwrites estimateAmount
                // when it succeeds.
                getAstimateAmount(routeMileage);
            }
        }
    }

    @Override
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }

    /**
     * The bus, walk and ride callbacks stay empty because the listener interface requires them and
     * only driving routes are used.
     */
    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {
    }

    /**
     * Builds the order JSON from the current origin, site, time and optional contact fields. It is
     * called only from createOrder, after onClick's checks.
     */
    private RequestBody buildOrderBody() {
        JSONObject object = new JSONObject();
        JSONObject object_o = new JSONObject();
        // With no picked origin, the last fix supplies the coordinates and its address as-is.
        if (rideOrder.getOrigin() == null) {
            object_o.put("longitude", info.getLongitude());
            object_o.put("latitude", info.getLatitude());
            object_o.put("address", info.getAddress());
        } else {
            object_o.put("longitude", rideOrder.getOrigin().getCoordinate().getLng());
            object_o.put("latitude", rideOrder.getOrigin().getCoordinate().getLat());
            object_o.put("address", rideOrder.getOrigin().getProvince() + rideOrder.getOrigin().getCity() + rideOrder.getOrigin().getCounty() + rideOrder.getOrigin().getAddress());
        }

        JSONObject object_s = new JSONObject();
        object_s.put("longitude", rideOrder.getSite().getCoordinate().getLng());
        object_s.put("latitude", rideOrder.getSite().getCoordinate().getLat());
        object_s.put("address", rideOrder.getSite().getProvince() + rideOrder.getSite().getCity() + rideOrder.getSite().getCounty() + rideOrder.getSite().getAddress());

        // Splitting on the single space gives the "yyyy-MM-dd" part for date and the "HH:mm" part
        // for time.
        object.put("date", tv_time.getText().toString().split(" ")[0]);
        object.put("time", tv_time.getText().toString().split(" ")[1]);
        // estimateAmount is null until a price estimate has succeeded, or after one failed, and is sent as
        // is.
        object.put("estimateAmount", estimateAmount);
        object.put("origin", object_o);
        object.put("site", object_s);
        object.put("type", "chartered");
        // A null MAC or IP is sent as an empty string, and each utility is called once for the
        // check and again for the value.
        object.put("MAC", (Utils.getLocalMacAddressFromIp() == null ? "" : Utils.getLocalMacAddressFromIp()));
        object.put("ipAddress",(Utils.getLocalInetAddress()==null?"":Utils.getLocalInetAddress()));
        // The contact fields are sent whenever their text is non-empty, even in modes where their
        // rows are hidden.
        if (!StringUtil.isNullOrEmpty(tv_name.getText().toString())) {
            object.put("linkerName", tv_name.getText().toString());
        }
        if (!StringUtil.isNullOrEmpty(tv_phone.getText().toString())) {
            object.put("linkerMobile", tv_phone.getText().toString());
        }
        // The body is sent as UTF-8 JSON text.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toJSONString());
    }
}
