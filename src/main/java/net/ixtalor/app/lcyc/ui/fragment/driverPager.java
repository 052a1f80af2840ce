/*
 * Runs a designated-driver order screen. It locates the device once to fill the origin and draw a
 * pulsing marker on an AMap map, lets the user pick origin, destination and booking time, and
 * shows an estimated mileage and price. A location fix or a picker result feeds originPoint and
 * sitePoint into a driving route search. The first path's distance goes to the estimate endpoint,
 * whose reply fills estimateAmount and the price label. The radio group decides which rows are
 * visible, and onClick reads those visibilities to choose the checks that run before createOrder
 * posts buildOrderBody's JSON. pickerReturnFlag, written in onActivityResult and read in onResume,
 * decides whether coming back keeps picked values or re-locates and resets the time.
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
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.ButterKnife;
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
import net.ixtalor.app.lcyc.ui.view.BtnDialog;
import net.ixtalor.app.lcyc.ui.view.CustomDialog;
import net.ixtalor.app.lcyc.utils.AMapUtil;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.PhoneUtils;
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

//代驾订单页
public class driverPager extends BaseFragment implements OnDateSetListener, View.OnClickListener, RouteSearch.OnRouteSearchListener {
    /**
     * Request code for the system location settings screen; when its result carries data,
     * onActivityResult sets pickerReturnFlag back to 0 so the next resume re-locates.
     */
    private static final int GPS_REQUEST_CODE = 10;
    /**
     * Request code whose result only prints the chosen city's name and marks a picker return; it
     * changes no order data.
     */
    private static final int REQUEST_CHOOSE_CITY = 0x01;//城市选择返回

    TextView tv_time;//预约时间
    TextView tv_origin;//出发地
    TextView tv_site;//目的地
    TextView tv_name;//联系人姓名
    TextView tv_phone;//联系方式手机号码
    TextView tv_prise;//预估价格
    TextView tv_mileage;//预估里程
    LinearLayout li_date;//预约时间布局
    LinearLayout li_mobile;//联系方式布局
    LinearLayout li_name;//联系姓名布局
    LinearLayout li_origin;//出发地布局
    LinearLayout li_site;//目的地布局
    LinearLayout li_submit;//提交订单布局
    Dialog mapDialog;

    /**
     * Set from the orderNo field of a successful createOrder reply and passed to cannelOrder from
     * the confirmation dialog's cancel handler; it stays null until an order succeeds and is not
     * cleared after a cancellation.
     */
    String orderNo;//订单号码
    /**
     * Request codes for the address picker; onActivityResult uses them to decide whether the
     * returned model becomes the origin or the destination.
     */
    private static final int CHOOSE_ADDR_START = 1001;//出发地选择地址返回
    private static final int CHOOSE_ADDR_DESTINTS = 1002;//目的地选择地址返回

    RadioGroup radioGroup;//预约类型选择
    RadioButton rad_1, rad_2, rad_3;
    View vi_line1, vi_line2, vi_line3, vi_line4;//时间与联系人姓名之间的横线
    /**
     * Coordinates of the current origin, taken from the latest fix or from a picked origin, and
     * copied into originPoint.
     */
    double lat, lng;
    double siteLat, siteLng;//目的坐标
    /**
     * Endpoints handed to searchRouteResult; originPoint is rebuilt on each successful fix and
     * each origin pick, sitePoint on each destination pick.
     */
    LatLonPoint originPoint, sitePoint;//路线规划起点、终点
    /**
     * Holds the picked origin and destination; a null origin means the latest device fix in info
     * acts as the origin, and a null site blocks submission in onClick.
     */
    private RideOrder rideOrder;

    CustomDialog prdialog;
    /**
     * Raw value parsed from the estimate reply's estimatePrice; the label shows it divided by 100,
     * while buildOrderBody sends it unchanged.
     */
    private Double estimateAmount;//预估价格
    /**
     * Shown by openGPSSettings when the GPS check fails; its buttons either retry a fix or open
     * the system settings.
     */
    BtnDialog btnDialog;//开启gps界面
    private AMap aMap;// 地图对象
    MapView mMapView = null;
    private UiSettings mUiSettings; // 定义一个UiSettings对象
    private LocationSource.OnLocationChangedListener mListener;

    /**
     * Created lazily by startSingleLocation and reused for every later request; onDestroy stops,
     * destroys and nulls it.
     */
    private AMapLocationClient locationClientSingle = null;//声明定位
    private Marker locMarker;
    private Circle pulseCircle, accuracyCircle;

    Unbinder unbinder;//黄油刀
    /**
     * Zoom-to-17 update applied once in initView after init has positioned the camera.
     */
    CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(17);

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_driver;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        // Order-confirmation dialog: initData attaches its cancel handler, createOrder shows it
        // after a successful order, and onPause hides it.
        prdialog = new CustomDialog(getContext(), R.style.CustomDialog);

        tv_time = view.findViewById(R.id.dricer_time);
        tv_origin = view.findViewById(R.id.dricer_origin);
        tv_site = view.findViewById(R.id.dricer_site);
        tv_name = view.findViewById(R.id.dricer_name);
        tv_phone = view.findViewById(R.id.dricer_phone);
        tv_prise = view.findViewById(R.id.dricer_money);
        tv_mileage = view.findViewById(R.id.dricer_mileage);
        li_submit = view.findViewById(R.id.dricer_submit);
        li_date = view.findViewById(R.id.driver_li_date);
        li_origin = view.findViewById(R.id.driver_li_origin);
        li_site = view.findViewById(R.id.driver_li_site);
        li_name = view.findViewById(R.id.driver_li_name);
        li_mobile = view.findViewById(R.id.driver_li_mobile);
        vi_line1 = view.findViewById(R.id.line_1);
        vi_line2 = view.findViewById(R.id.line_2);
        vi_line3 = view.findViewById(R.id.line_3);
        vi_line4 = view.findViewById(R.id.line_4);
        radioGroup = view.findViewById(R.id.driver_radioGroup);
        rad_1 = view.findViewById(R.id.driver_now);
        rad_2 = view.findViewById(R.id.driver_subscribe);
        rad_3 = view.findViewById(R.id.driver_rests);
        Calendar ca = Calendar.getInstance();
        System.out.println("当前:" + sf.format(ca.getTime()));
        // The default booking time is now plus 30 minutes; Calendar is lenient by default, so
        // minute overflow rolls into the hour, e.g. 14:50 becomes 15:20.
        ca.set(Calendar.MINUTE, ca.get(Calendar.MINUTE) + 30);// +30分钟
        tv_time.setText(sf.format(ca.getTime()));

        // Only these four views get click handling; the name and phone text is read directly by
        // onClick and buildOrderBody.
        tv_time.setOnClickListener(this);
        tv_origin.setOnClickListener(this);
        tv_site.setOnClickListener(this);
        li_submit.setOnClickListener(this);

        mMapView = view.findViewById(R.id.map);
        // The MapView must receive onCreate before init calls getMap; onResume, onPause,
        // onSaveInstanceState and onDestroy forward the remaining lifecycle calls.
        mMapView.onCreate(savedInstanceState);
        init();
        aMap.moveCamera(mCameraUpdate);
        mUiSettings = aMap.getUiSettings();
        mUiSettings.setZoomControlsEnabled(false);
        // First location request; on first display onResume also requests one, because
        // pickerReturnFlag starts at 0.
        startSingleLocation();
        mCurrCity = CityUtil.getDefCityModel(getContext());

        //用户提示信息dialog
        btnDialog = new BtnDialog(getActivity(), R.style.CustomDialog, "提示", "当前应用需要打开定位功能", 2);
        // Cancel dismisses the prompt and tries one more fix; confirm opens the system location
        // settings, whose return is handled under GPS_REQUEST_CODE.
        btnDialog.setMyOnClickListener(new BtnDialog.ClickListener() {
            @Override
            public void cannelClick() {
                if (btnDialog.isShowing()) {
                    btnDialog.dismiss();
                    startSingleLocation();//单次定位
                }
            }

            @Override
            public void confirmClick() {
                btnDialog.dismiss();
                // 转到手机设置界面，用户设置GPS
                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                startActivityForResult(intent, GPS_REQUEST_CODE); // 设置完成后返回到原来的界面
            }
        });
    }

    @Override
    protected void initData() {
        // Starts with no origin and no site, so onClick refuses to submit until a destination is
        // picked.
        rideOrder = new RideOrder();

        // Only the dialog's cancel path is wired: it hides the dialog if shown and then asks the
        // server to cancel the order numbered orderNo.
        prdialog.setMyOnClickListener(new CustomDialog.ClickListener() {
            @Override
            public void cannelClick() {
                if (prdialog.isShowing()) {
                    prdialog.dismiss();
                }
                cannelOrder(orderNo);
            }
        });
        // Each mode shows a different set of rows, and onClick later infers the mode from these
        // visibilities alone: now hides time, name and phone, subscribe shows only the time, rests
        // shows all three. The selected button gets the highlight color and the other two the
        // dimmed one.
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                switch (radioGroup.getCheckedRadioButtonId()) {
                    case R.id.driver_now:
                        li_date.setVisibility(View.GONE);//预约时间
                        vi_line1.setVisibility(View.GONE);
                        li_name.setVisibility(View.GONE);//联系姓名
                        vi_line3.setVisibility(View.GONE);
                        li_mobile.setVisibility(View.GONE);//联系方式
                        vi_line4.setVisibility(View.GONE);
                        rad_1.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ofen_font2));
                        rad_2.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        rad_3.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        break;
                    case R.id.driver_subscribe:
                        li_date.setVisibility(View.VISIBLE);//预约时间
                        vi_line1.setVisibility(View.VISIBLE);
                        li_name.setVisibility(View.GONE);//联系姓名
                        vi_line3.setVisibility(View.GONE);
                        li_mobile.setVisibility(View.GONE);//联系方式
                        vi_line4.setVisibility(View.GONE);
                        rad_1.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        rad_2.setTextColor(ContextCompat.getColor(getContext(), R.color.color_ofen_font2));
                        rad_3.setTextColor(ContextCompat.getColor(getContext(), R.color.white_alpha));
                        break;
                    case R.id.driver_rests:
                        li_date.setVisibility(View.VISIBLE);//预约时间
                        vi_line1.setVisibility(View.VISIBLE);
                        li_name.setVisibility(View.VISIBLE);//联系姓名
                        vi_line3.setVisibility(View.VISIBLE);
                        li_mobile.setVisibility(View.VISIBLE);//联系方式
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
            case R.id.dricer_time:// 预约时间
                mDialogAll.show(getFragmentManager(), "all");
                break;
            case R.id.dricer_origin://出发地
                // Both address rows open the same picker with the same fixed city name; only the
                // request code tells onActivityResult which field to fill.
                Intent intent = new Intent(getContext(), ChooseAddrActivity.class);
                intent.putExtra("city", "昆明市");
                startActivityForResult(intent, CHOOSE_ADDR_START);
                break;
            case R.id.dricer_site://目的地
                Intent siteIntent = new Intent(getContext(), ChooseAddrActivity.class);
                siteIntent.putExtra("city", "昆明市");
                startActivityForResult(siteIntent, CHOOSE_ADDR_DESTINTS);
                break;
            case R.id.dricer_submit:// 提交订单
                // Checks run in order and stop at the first failure with a toast: a destination is
                // picked, some origin exists (picked or located), and the two labels differ as
                // text.
                if (rideOrder.getSite() == null) {
                    DialogUIUtils.showToast("请选择目的地");
                    return;
                }
                if (rideOrder.getOrigin() == null && info == null) {
                    DialogUIUtils.showToast("请选择出发地");
                    return;
                }
                // The comparison is on the displayed labels, so a located origin and a picked
                // destination count as equal only when their texts match exactly.
                if (tv_origin.getText().toString().equals(tv_site.getText().toString())) {
                    DialogUIUtils.showToast("您的出发地和目的地一样");
                    return;
                }
                // The mode is recovered from row visibility: time only means subscribe, which
                // needs a booking time later than now; all three rows means rests, which adds name
                // and phone checks; any other combination, including now with all rows hidden,
                // submits with no time check.
                if (li_date.getVisibility() == View.VISIBLE && li_name.getVisibility() == View.GONE && li_mobile.getVisibility() == View.GONE) {//预约时间可见，联系姓名，联系方式不可见，判断预约时间是否合法
                    // The booked text and the current time are both in the sf pattern when
                    // isDateOneBigger compares them, so minutes are the finest unit that can
                    // differ.
                    if (timeUtils.isDateOneBigger(tv_time.getText().toString(), sf.format(new Date(System.currentTimeMillis()))))
                        createOrder();
                    else
                        DialogUIUtils.showToast("您的预约时间有误，请选择正确的预约时间");
                    return;
                }
                if (li_date.getVisibility() == View.VISIBLE && li_name.getVisibility() == View.VISIBLE && li_mobile.getVisibility() == View.VISIBLE) {// 预约时间可见，联系姓名可见，联系方式可见
                    if (!timeUtils.isDateOneBigger(tv_time.getText().toString(), sf.format(new Date(System.currentTimeMillis())))) {
                        DialogUIUtils.showToast("您的预约时间有误，请选择正确的预约时间");
                        return;
                    }
                    // Name must be non-empty and pass compileExChar, then phone must be non-empty
                    // and pass isTelPhoneNumber_, in that order, each failure stopping with its
                    // own toast.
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
                    return;
                } else
                    createOrder();

                break;
            default:
                break;
        }
    }

    private void createOrder() {
        // The loading dialog is shown before the request and dismissed first thing in both
        // callbacks, so every outcome clears it.
        final Dialog dialog = DialogUIUtils.showMdLoading(getContext(), "正在下单...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Posts buildOrderBody's JSON with the stored token as a Bearer header; Retrofit delivers
        // these callbacks on the main thread on Android, so they update views and fields directly.
        RetrofitHttp.getRetrofit(builder.build()).createOrder("passenger", "Bearer " + App.getInstance().getToken(), buildOrderBody()).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                try {
                    switch (response.code()) {
                        case 200:// 成功
                            // A 200 can still be a refusal: a success field equal to the string
                            // false shows the server message, anything else stores orderNo and
                            // opens the confirmation dialog.
                            JSONObject jsonObject = JSON.parseObject(response.body().string());
                            if (jsonObject.getString("success").equals("false")) {
                                DialogUIUtils.showToast(jsonObject.getString("message"));
                            } else {
                                orderNo = jsonObject.getString("orderNo");
                                DialogUIUtils.showToast("下单成功");
                                prdialog.show();
                            }
                            break;
                        // A 401 clears the stored token and password, calls AppManager's
                        // finishAllActivity and opens the login screen.
                        case 401://强制下线
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            startActivity(new Intent(getActivity(), LoginActivity.class));
                            break;
                        default:
                            // Any other status shows the message field parsed from the error body.
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                            break;
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network failure only shows a toast; orderNo keeps its previous value.
                dialog.dismiss();
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }

    /**
     * Same status handling as createOrder, but a 200 only reports the cancellation; orderNo and
     * the picked addresses stay as they were.
     */
    private void cannelOrder(String orderNo) {
        final Dialog dialog = DialogUIUtils.showMdLoading(getContext(), "正在取消订单...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build()).cannelOrder("passenger", "Bearer " + App.getInstance().getToken(), orderNo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                try {
                    switch (response.code()) {
                        case 200:// 成功
                            DialogUIUtils.showToast("订单已取消");
                            break;
                        case 401://强制下线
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
                dialog.dismiss();
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }

    /**
     * Prices a driving order of the given mileage, stamped with the current date and time rather
     * than the booked time in tv_time; onDriveRouteSearched calls it with the route length.
     */
    public void getAstimateAmount(Double mileage) {
        JSONObject object = new JSONObject();
        object.put("date", timeUtils.getNowDate());
        object.put("time", timeUtils.getNowTime());
        object.put("mileage", mileage);
        object.put("type", "driving");// 司机代驾
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Unlike createOrder, this request shows no loading dialog and sends no token header.
        RetrofitHttp.getRetrofit(builder.build()).getAstimateAmount("passenger", StringUtil.getBody(object)).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    switch (response.code()) {
                        case 200:// 成功
                            String result = response.body().string();
                            JSONObject jsonObject = JSON.parseObject(result);
                            // estimatePrice is read as a string, so a non-numeric value throws
                            // into the catch below; e.g. 2350 is stored as 2350.0 and shown as
                            // ，23.5元.
                            estimateAmount = Double.valueOf(jsonObject.getString("estimatePrice"));
                            tv_prise.setText("，" + (estimateAmount / 100) + "元");
                            break;
                        case 401://强制下线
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
                // Failure resets the stored value and the label together so the screen never shows
                // a price that buildOrderBody would not send.
                estimateAmount = null;
                tv_prise.setText("，0元");
                DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
            }
        });
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        // The guard keeps a second call from replacing the map or re-applying setUpMap; the first
        // call moves the camera to a fixed point at zoom 17 before any fix arrives.
        if (aMap == null) {
            aMap = mMapView.getMap();
            LatLng latlng = new LatLng(24.978849, 102.748446);
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, 17));
            setUpMap();
        }
    }

    /**
     * Anchor 0.5, 0.5 centers the icon on the coordinate rather than hanging it from its bottom
     * edge.
     */
    private Marker addMarker(LatLng latlng) {
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        return aMap.addMarker(new MarkerOptions().position(latlng)
                .icon(des).anchor(0.5f, 0.5f));
    }

    /**
     * 设置一些amap的属性
     */
    private void setUpMap() {
        // The built-in location layer stays on for the location button, but its circle is drawn
        // fully transparent and its icon replaced by the kongbai drawable, so the visible position
        // comes from addLocationMarker.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));// 设置圆形的边框颜色
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));// 设置圆形的填充颜色
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.kongbai));// 设置小蓝点的图标
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    //单次定位
    void startSingleLocation() {
        // One client is reused; options and listener are reapplied on every call, so every request
        // reports to locationSingleListener.
        if (locationClientSingle == null)
            locationClientSingle = new AMapLocationClient(getContext());
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        // One-shot, with the address requested and the cache disabled, so each call yields a new
        // fix carrying an address.
        locationClientOption.setOnceLocation(true);//单次定位
        locationClientOption.setNeedAddress(true);
        locationClientOption.setLocationCacheEnable(false);
        locationClientSingle.setLocationOption(locationClientOption);
        locationClientSingle.setLocationListener(locationSingleListener);
        locationClientSingle.startLocation();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds ButterKnife to the view BaseFragment builds; the matching unbind is in
        // onDestroyView.
        View rootView = super.onCreateView(inflater, container, savedInstanceState);
        unbinder = ButterKnife.bind(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();// 黄油刀注销
    }

    /**
     * Shared format for the displayed time and for comparing it with now; onDateSet and buildOrderBody
     * depend on this exact pattern.
     */
    SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm");

    @Override
    public void onDateSet(TimePickerDialog timePickerView, long millseconds) {//预约时间
        // A picked time only replaces the text; the estimate is not recomputed, since
        // getAstimateAmount stamps the current time instead.
        tv_time.setText(timeUtils.getDateToString(sf, millseconds));
    }

    /*
       单次定位
       */
    AMapLocationListener locationSingleListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            StringBuffer sb = new StringBuffer();
            sb.append("单次定位完成\n");
            // Any running pulse task is cancelled first, so addLocationMarker can schedule a new
            // one below without two tasks resizing the same circle.
            if (mTimerTask != null) {
                mTimerTask.cancel();
                mTimerTask = null;
            }
            if (aMapLocation == null) {
                sb.append("定位失败：").append("location is null!!!!!!!");
            } else if (aMapLocation.getErrorCode() == 12) {
                openGPSSettings();
            } else if (aMapLocation.getErrorCode() != 0) {
                sb.append("定位失败：").append(aMapLocation.getErrorInfo());
            } else {
                // A fresh fix clears any chosen origin, so the device position becomes the origin
                // again, both for the route search and for buildOrderBody.
                rideOrder.setOrigin(null);
                tv_origin.setText(aMapLocation.getAddress());
                // An empty address asks for another fix, and the rest of this branch still runs,
                // so the marker and info use this fix until the next one arrives.
                if (aMapLocation.getAddress().equals("")) {
                    startSingleLocation();//单次定位
                }
                // changeLatLng recenters the map and keeps the current zoom.
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(new LatLng(aMapLocation.getLatitude(), aMapLocation.getLongitude())));//移动地图到定位位置
                //更新界面中的UI信息。
                addLocationMarker(aMapLocation);
                resetCityModelByLocation(aMapLocation);

                // info holds the last device fix. buildOrderBody and the origin handling in
                // onActivityResult read it, so they depend on at least one fix having arrived.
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
                // The fix time goes through Utils.formatUTC with a pattern that includes seconds,
                // unlike sf.
                info.setTimestamp(Utils.formatUTC(aMapLocation.getTime(), "yyyy-MM-dd HH:mm:ss"));
                lat = info.getLatitude();
                lng = info.getLongitude();
                // originPoint is rebuilt from the fix right after the picked origin was cleared
                // above, so a later route search starts from the device position.
                originPoint = new LatLonPoint(lat, lng);
                // Without a destination, mileage and price show zero; with one, a new route search
                // recalculates both from this origin.
                if (rideOrder.getSite() == null) {
                    tv_mileage.setText("预计：0km");
                    tv_prise.setText("，0元");
                } else
                    searchRouteResult(2, RouteSearch.DrivingDefault, originPoint, sitePoint);//计算里程与（代驾）预估价格
            }
        }
    };

    private void openGPSSettings() {
        // If GPS is reported open, another single fix is requested; otherwise btnDialog asks the
        // user to open settings.
        if (PhoneUtils.checkGPSIsOpen(getActivity()))
            startSingleLocation();//单次定位
        else
            btnDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy(); // 地图生命周期管理
        //及时关闭定时器
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
        try {
            // Timer.cancel is final: any later schedule on mTimer throws IllegalStateException, so
            // no pulse can start after this.
            mTimer.cancel();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Stops any pending request and releases the client; nulling it makes startSingleLocation
        // build a new one if called again.
        if (locationClientSingle != null) {
            locationClientSingle.stopLocation();
            locationClientSingle.onDestroy();
            locationClientSingle = null;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume(); // 地图生命周期管理
        // pickerReturnFlag is 1 after returning from the address or city pickers, so a resume straight after a
        // pick keeps the chosen origin and time and only clears the flag. Any other resume, or an
        // empty origin text, re-locates and resets the time to now + 30 minutes, which also clears
        // a chosen origin.
        if (pickerReturnFlag != 0 && !StringUtil.isNullOrEmpty(tv_origin.getText().toString()))
            pickerReturnFlag = 0;
        else {
            startSingleLocation();//单次定位
            //预约时间
            Calendar ca = Calendar.getInstance();
            System.out.println("当前:" + sf.format(ca.getTime()));
            ca.set(Calendar.MINUTE, ca.get(Calendar.MINUTE) + 30);// +30分钟
            tv_time.setText(sf.format(ca.getTime()));
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();// 地图生命周期管理
        // Only dismiss is called here; cannelOrder runs solely from the cancel handler set in
        // initData.
        if (prdialog.isShowing())// 暂停时隐藏下单弹窗
            prdialog.dismiss();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Forwarded so the map can restore its own state through the onCreate call in initView.
        mMapView.onSaveInstanceState(outState);
    }

    /**
     * 0 means the next onResume re-locates and resets the time; 1 means it keeps what a picker
     * just set. onActivityResult writes it and onResume reads and clears it, relying on Android
     * delivering results before onResume.
     */
    private int pickerReturnFlag = 0;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results without data are ignored entirely, so pickerReturnFlag keeps its value and the next onResume
        // re-locates.
        if (data != null) {
            Bundle bundle = data.getExtras();
            switch (requestCode) {
                case GPS_REQUEST_CODE:
                    pickerReturnFlag = 0;
                    break;
                case REQUEST_CHOOSE_CITY:
                    pickerReturnFlag = 1;
                    if (resultCode == Activity.RESULT_OK) {
                        // The chosen city is only printed; mCurrCity is not updated here.
                        CityModel cityModel = data.getParcelableExtra("curr_city_key");
                        System.out.println(cityModel.getCity());
                    }
                    break;
                case CHOOSE_ADDR_START://出发地
                    pickerReturnFlag = 1;
                    OriginAndSite origin = (OriginAndSite) bundle.getSerializable("model");
                    rideOrder.setOrigin(origin);
                    assert origin != null;
                    // The label joins province, city, county and address with no separator, the
                    // same string buildOrderBody sends as the picked origin's address.
                    tv_origin.setText(origin.getProvince() + origin.getCity() + origin.getCounty() + origin.getAddress());
                    // The origin was just set, so this check follows the non-null
                    // branch unless the picker returned no model.
                    if (rideOrder.getOrigin() == null) {
                        lat = info.getLatitude();
                        lng = info.getLongitude();
                    } else {
                        lat = rideOrder.getOrigin().getCoordinate().getLat();
                        lng = rideOrder.getOrigin().getCoordinate().getLng();
                    }
                    originPoint = new LatLonPoint(lat, lng);
                    // Route search runs only when a destination exists and its address field
                    // differs from the origin's; otherwise both labels go to zero.
                    if (rideOrder.getSite() != null && !rideOrder.getOrigin().getAddress().equals(rideOrder.getSite().getAddress()))
                        searchRouteResult(2, RouteSearch.DrivingDefault, originPoint, sitePoint);//计算里程与（代驾）预估价格
                    else {
                        tv_mileage.setText("预计：0km");
                        tv_prise.setText("，0元");
                    }
                    break;
                case CHOOSE_ADDR_DESTINTS://目的地
                    pickerReturnFlag = 1;
                    OriginAndSite site = (OriginAndSite) bundle.getSerializable("model");
                    rideOrder.setSite(site);
                    assert site != null;
                    tv_site.setText(site.getProvince() + site.getCity() + site.getCounty() + site.getAddress());
                    // sitePoint is rebuilt first so the search below pairs the new destination
                    // with whatever originPoint the last fix or origin pick left.
                    siteLat = rideOrder.getSite().getCoordinate().getLat();
                    siteLng = rideOrder.getSite().getCoordinate().getLng();
                    sitePoint = new LatLonPoint(siteLat, siteLng);
                    // The located address in info counts only when no origin was picked by hand.
                    if (rideOrder.getOrigin() == null && info != null && info.getAddress().equals(rideOrder.getSite().getAddress())) {
                        tv_mileage.setText("预计：0km");
                        tv_prise.setText("，0元");
                    } else if (rideOrder.getOrigin() != null && rideOrder.getOrigin().getAddress().equals(rideOrder.getSite().getAddress())) {
                        tv_mileage.setText("预计：0km");
                        tv_prise.setText("，0元");
                    } else
                        searchRouteResult(2, RouteSearch.DrivingDefault, originPoint, sitePoint);//计算里程与（代驾）预估价格
                    break;
                default:
                    // Any other request code that returns data also counts as a picker return.
                    pickerReturnFlag = 1;
                    break;
            }
        }
    }

    @Override//公共交通返回
    public void onBusRouteSearched(BusRouteResult busRouteResult, int rCode) {

    }

    @Override//代驾返回
    public void onDriveRouteSearched(DriveRouteResult driveRouteResult, int rCode) {
        // Only rCode 1000 with at least one path is used; anything else leaves the previous
        // mileage and price on screen.
        if (rCode == 1000) {
            if (driveRouteResult != null && driveRouteResult.getPaths() != null) {
                if (driveRouteResult.getPaths().size() > 0) {
                    mDriveRouteResult = driveRouteResult;
                    // The first path is taken as the route; its distance goes through
                    // AMapUtil.getFriendlyLength1 and must parse as a double, because the same
                    // number is shown in km and sent as the estimate's mileage.
                    DrivePath drivePath = mDriveRouteResult.getPaths()
                            .get(0);
                    int dis = (int) drivePath.getDistance();
                    routeMileage = Double.parseDouble(AMapUtil.getFriendlyLength1(dis));
                    tv_mileage.setText("预计：" + routeMileage + "km");
                    getAstimateAmount(routeMileage);
                }
            }
        }
    }

    @Override//步行返回
    public void onWalkRouteSearched(WalkRouteResult walkRouteResult, int rCode) {

    }

    @Override
    public void onRideRouteSearched(RideRouteResult rideRouteResult, int rCode) {

    }

    private RequestBody buildOrderBody() {
        JSONObject object = new JSONObject();
        JSONObject object_o = new JSONObject();
        // With no picked origin, the last fix in info supplies coordinates and its address as is;
        // a picked origin sends its coordinates and the joined label.
        if (rideOrder.getOrigin() == null) {
            object_o.put("longitude", info.getLongitude());// 出发地经度
            object_o.put("latitude", info.getLatitude());// 出发地纬度
            object_o.put("address", info.getAddress());//地址
        } else {
            object_o.put("longitude", rideOrder.getOrigin().getCoordinate().getLng());// 出发地经度
            object_o.put("latitude", rideOrder.getOrigin().getCoordinate().getLat());// 出发地纬度
            object_o.put("address", rideOrder.getOrigin().getProvince() + rideOrder.getOrigin().getCity() + rideOrder.getOrigin().getCounty() + rideOrder.getOrigin().getAddress());//地址
        }

        JSONObject object_s = new JSONObject();
        // The destination always comes from the picked site; onClick has already refused to submit
        // without one.
        object_s.put("longitude", rideOrder.getSite().getCoordinate().getLng());// 目的地经度
        object_s.put("latitude", rideOrder.getSite().getCoordinate().getLat());// 目的地纬度
        object_s.put("address", rideOrder.getSite().getProvince() + rideOrder.getSite().getCity() + rideOrder.getSite().getCounty() + rideOrder.getSite().getAddress());//地址

        // The booked text is split at its single space, e.g. a value ending in 09:30 sends the
        // part before the space as date and 09:30 as time.
        object.put("date", tv_time.getText().toString().split(" ")[0]);// 乘车时间的日期
        object.put("time", tv_time.getText().toString().split(" ")[1]);// 乘车时间的时间
        // estimateAmount is null until an estimate has succeeded, or after one failed, so the order may be
        // sent without a price.
        object.put("estimateAmount", estimateAmount);//预估价格
        object.put("origin", object_o);
        object.put("site", object_s);
        object.put("type", "driving");// 订单类型
        // Each helper is called twice, once for the null test and once for the value; a null
        // result is sent as an empty string.
        object.put("MAC", Utils.getLocalMacAddressFromIp() == null ? "" : Utils.getLocalMacAddressFromIp());// MAC地址
        object.put("ipAddress", Utils.getLocalInetAddress() == null ? "" : Utils.getLocalInetAddress());// ip地址
        // Name and phone are added whenever their text is non-empty, whatever the selected mode,
        // since hidden rows keep their text.
        if (!StringUtil.isNullOrEmpty(tv_name.getText().toString()))
            object.put("linkerName", tv_name.getText().toString());// 联系人
        if (!StringUtil.isNullOrEmpty(tv_phone.getText().toString()))
            object.put("linkerMobile", tv_phone.getText().toString());// 联系电话
        // Sent as UTF-8 JSON; createOrder posts this body unchanged.
        return RequestBody.create(MediaType.parse("application/json;charset=utf-8"), object.toJSONString());
    }

    /**
     * The marker and the two circles are created only on the first fix; later fixes move them.
     * Only pulseCircle is pulsed.
     */
    private void addLocationMarker(AMapLocation location) {
        LatLng mylocation = new LatLng(location.getLatitude(), location.getLongitude());
        float accuacy = location.getAccuracy();
        // 自定义系统定位小蓝点
        if (locMarker == null) {
            locMarker = addMarker(mylocation);
            // The accuracy circle gets a quarter of the reported accuracy and the pulse circle a
            // fifth, e.g. accuracy 40 gives radii 10 and 8.
            accuracyCircle = aMap.addCircle(new CircleOptions().center(mylocation)
                    .fillColor(Color.argb(100, 255, 218, 185))
                    .radius(accuacy / 4)
                    .strokeColor(Color.argb(255, 255, 228, 185))
                    .strokeWidth(5));
            pulseCircle = aMap.addCircle(new CircleOptions().center(mylocation)
                    .fillColor(Color.argb(70, 255, 218, 185))
                    .radius(accuacy / 5)
                    .strokeColor(Color.argb(255, 255, 228, 185))
                    .strokeWidth(0));

        } else {
            locMarker.setPosition(mylocation);
            accuracyCircle.setCenter(new LatLng(
                    mylocation.latitude, mylocation.longitude));
            accuracyCircle.setRadius(accuacy / 4);
            pulseCircle.setCenter(new LatLng(
                    mylocation.latitude, mylocation.longitude));
            pulseCircle.setRadius(accuacy / 5);
        }
        // Pulsing restarts on every fix, from the radius just set on pulseCircle.
        Scalecircle(pulseCircle);
    }

    /**
     * Start of the current pulse cycle, shared by Scalecircle and the running circleTask; the task
     * resets it when a cycle ends.
     */
    private long start;
    private final Interpolator interpolator = new CycleInterpolator(1);// 定义Interpolator效果
    private final Interpolator linearInterpolator = new LinearInterpolator();// 定义Interpolator效果
    private TimerTask mTimerTask;//定时器
    /**
     * A single Timer thread runs every pulse task; onDestroy cancels it for good.
     */
    private Timer mTimer = new Timer();//定时器

    /**
     * Records the cycle start and schedules the task at once and then every 30 ms; it does not
     * cancel an earlier task itself, which the location listener does before each fix is drawn.
     */
    public void Scalecircle(Circle circle) {
        start = SystemClock.uptimeMillis();
        mTimerTask = new circleTask(circle, 1000);
        mTimer.schedule(mTimerTask, 0, 30);//0毫秒之后开始调用TimerTask,之后每次调用间隔30毫秒
    }

    /**
     * Grows the circle linearly from the radius it had when the task was built: radius is (1 +
     * elapsed/duration) × r, so with duration 1000 it is 1.5r at 500 ms and 3r at 2000 ms. Once
     * input passes 2 the start resets, and the next tick snaps back to about r.
     */
    private class circleTask extends TimerTask {
        private Circle circle;
        private double r;
        private long duration = 1000;

        public circleTask(Circle circle, long rate) {
            super();
            this.circle = circle;
            this.r = circle.getRadius();
            // A zero or negative rate keeps the default duration of 1000 ms.
            if (rate > 0) {
                this.duration = rate;
            }
        }

        @Override
        public void run() {
            try {
                long elapsed = SystemClock.uptimeMillis() - start;
                float input = (float) elapsed / duration;
                // The linear interpolator returns its input unchanged, so t equals input.
                float t = linearInterpolator.getInterpolation(input);
                double r1 = (1 + t) * r;
                circle.setRadius(r1);
                if (input > 2) {
                    start = SystemClock.uptimeMillis();
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
    }
}
