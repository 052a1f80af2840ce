/*
 * Shows a passenger's current order on an AMap map with two markers: the passenger's own position
 * from an AMapLocationClient that reports every 5 seconds, and the driver's position pushed as
 * JSON over a STOMP topic keyed by the driver's phone. initView binds the views and creates the
 * map. initData then reads the order extras, fetches the order detail over Retrofit to show the
 * plate for chartered orders, starts location updates and opens the STOMP connection before
 * subscribing to the topic. The map view and location client follow the activity lifecycle, and
 * onDestroy also disconnects STOMP and releases the static instance.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdate;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptor;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.model.MyLocationStyle;
import com.dou361.dialogui.DialogUIUtils;

import java.io.IOException;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.NewOrderModel;
import net.ixtalor.app.lcyc.model.PointModel;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.LogUtil;
import net.ixtalor.app.lcyc.utils.Utils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import org.java_websocket.WebSocket;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import rx.functions.Action1;

import ua.naiksoftware.stomp.LifecycleEvent;
import ua.naiksoftware.stomp.Stomp;
import ua.naiksoftware.stomp.client.StompClient;
import ua.naiksoftware.stomp.client.StompMessage;

public class OrderDetailMapActivity extends BaseActivity {

    /**
     * Assigned in initView and cleared in onDestroy while it still points at this screen.
     */
    public static OrderDetailMapActivity instance = null;
    @BindView(R.id.id_order_detail_orgin) TextView orgin_tv;
    @BindView(R.id.id_order_detail_site) TextView site_tv;
    @BindView(R.id.id_order_detail_callphone) TextView callphone_tv;
    @BindView(R.id.id_order_detail_carcode) TextView carcode_tv;
    @BindView(R.id.map) MapView mMapView;
    /**
     * Last order detail parsed from a 200 response; it stays null until that request succeeds.
     */
    NewOrderModel orderModel;
    /**
     * Read from the intent extras; besides filling the call button, it names the STOMP topic the
     * driver's positions arrive on.
     */
    String driverphone;
    String carcode;
    String orderNo;
    /**
     * Zoom 17 is applied once in initView; the location listener later moves the camera with
     * changeLatLng, which changes only the centre, so this zoom is kept.
     */
    CameraUpdate mCameraUpdate = CameraUpdateFactory.zoomTo(17);
    private AMap aMap;
    private StompClient mStompClient;
    /**
     * Passenger marker, created on the first location fix and only moved after that.
     */
    private Marker locMarker;
    /**
     * Driver marker, created on the first STOMP message and only moved after that.
     */
    private Marker driverM;
    private AMapLocationClient locationClientContinue = null;
    /**
     * Runs for each location fix; a null location changes nothing on the map, otherwise the
     * passenger marker is created or moved and the camera recentred on it.
     */
    AMapLocationListener locationContinueListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            long callBackTime = System.currentTimeMillis();
            StringBuffer sb = new StringBuffer();
            sb.append("回调时间: " + Utils.formatUTC(callBackTime, null) + "\n");
            if (null == location) {
                sb.append("定位失败：location is null!!!!!!!");
            } else {
                sb.append(Utils.getLocationStr(location));
                LatLng mylocation = new LatLng(location.getLatitude(), location.getLongitude());
                if (locMarker == null) {
                    locMarker = addMarker(mylocation);
                } else {
                    locMarker.setPosition(mylocation);
                }
                // The icon is turned by 360 minus the bearing, so a bearing of 90 gives an angle
                // of 270 and a bearing of 0 gives 360.
                locMarker.setRotateAngle(360 - location.getBearing());
                aMap.moveCamera(CameraUpdateFactory.changeLatLng(mylocation));
            }
        }
    };

    @Override
    protected int getResourceId() {
        return R.layout.activity_order_detail_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Binding has to come first, because every step below uses the bound fields.
        ButterKnife.bind(this);
        instance = this;
        setTopTitle("订单详情",true);
        setStatusBarColor(R.color.color_ASbar);
        // MapView.onCreate has to run, with the saved state, before init() calls getMap.
        mMapView.onCreate(savedInstanceState);// 此方法必须重写
        init();
        aMap.moveCamera(mCameraUpdate);
    }

    @Override
    protected void initData() {
        // These keys are written by OrderListActivity when it opens this screen for a status-0
        // order that has a driver.
        Bundle bundle = getIntent().getExtras();
        driverphone=bundle.getString("driverphone");
        carcode=bundle.getString("platNo");
        orderNo=bundle.getString("orderNo");
        // Without an order number the detail request is skipped, but the call button, location
        // updates and driver tracking still start.
        if (orderNo != null) {
            getOrderDetail(orderNo);
        }
        callphone_tv.setText(driverphone);
        startContinueLocation();
        // The client has to exist before registerStompTopic, which subscribes through
        // mStompClient.
        createStompClient();
        registerStompTopic(driverphone);
        callphone_tv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.diallPhone(OrderDetailMapActivity.this,callphone_tv.getText().toString());
            }
        });
    }

    private void init() {
        // The null check makes the map setup run once, even if init is reached again.
        if (aMap == null) {
            aMap = mMapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            setUpMap();//设置定位模式
        }
    }

    void startContinueLocation() {
        // An existing client is reused, so repeated calls don't stack clients; the option and
        // listener are applied again on each call.
        if (locationClientContinue == null) {
            //启动后台定位，第一次调用startLocation就会开始定位
            locationClientContinue = new AMapLocationClient(getApplicationContext());
        }
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        locationClientOption.setSensorEnable(true);
        // 5000 ms between fixes, so the passenger marker moves about every five seconds.
        locationClientOption.setInterval(5000);
        locationClientOption.setNeedAddress(true);
        locationClientContinue.setLocationOption(locationClientOption);
        locationClientContinue.setLocationListener(locationContinueListener);
        locationClientContinue.startLocation();
    }

    void stopContinueLocation() {
        if (locationClientContinue != null) {
            // Stops updates without destroying the client, so startContinueLocation can restart
            // the same one; onDestroy releases it.
            locationClientContinue.stopLocation();
        }
    }

    private Marker addMarker(LatLng point) {
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        // Anchoring at 0.5, 0.5 centres the icon on the point, so setRotateAngle turns it about
        // the position itself.
        return aMap.addMarker(new MarkerOptions().position(point).icon(des).anchor(0.5f, 0.5f));
    }

    private Marker addDriverM(LatLng point) {
        Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_yc_car);
        BitmapDescriptor des = BitmapDescriptorFactory.fromBitmap(bMap);
        return aMap.addMarker(new MarkerOptions().position(point).icon(des).anchor(0.5f, 0.5f));
    }

    private void setUpMap() {
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // Alpha 0 makes the accuracy circle's outline and fill invisible.
        myLocationStyle.strokeColor(Color.argb(0, 0, 0, 0));
        myLocationStyle.radiusFillColor(Color.argb(0, 0, 0, 0));
        aMap.getUiSettings().setMyLocationButtonEnabled(true);
        myLocationStyle.myLocationIcon(BitmapDescriptorFactory.fromResource(R.drawable.kongbai));
        aMap.setMyLocationEnabled(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationType(AMap.LOCATION_TYPE_LOCATE);
    }

    /**
     * Each call builds a new client. On ERROR the old client is disconnected, a new one is built
     * and the driver topic is registered on it again, so onDestroy only has the last one to close.
     */
    private void createStompClient() {
        /*开启连接socket*/
        mStompClient = Stomp.over(WebSocket.class, getString(R.string.ws_url));
        mStompClient.connect();
        LogUtil.d("call: ", "开始连接 ms.transit.example");

        /*监听socket状态*/
        mStompClient.lifecycle().subscribe(new Action1<LifecycleEvent>() {
            @Override
            public void call(LifecycleEvent lifecycleEvent) {
                switch (lifecycleEvent.getType()) {

                    case OPENED:
                        LogUtil.d("call: ", "连接已开启");
                        break;
                    case ERROR:
                        LogUtil.d("call: ", "连接出错", lifecycleEvent.getException());
                        mStompClient.disconnect();
                        createStompClient();
                        registerStompTopic(driverphone);
                        break;
                    case CLOSED:
                        LogUtil.d("call: ", "连接关闭");
                        break;

                }
            }
        });
    }

    /*订阅路径(topic)，监听服务器返回值*/
    private void registerStompTopic(String mobile) {
        // The topic path is "/driver/" followed by the phone number from the extras, so the map
        // only receives that driver's positions.
        mStompClient.topic("/driver/" + mobile).subscribe(new Action1<StompMessage>() {
            @Override
            public void call(StompMessage stompMessage) {
                LogUtil.d("call: ", "call: " + stompMessage.getPayload());
                // The payload is parsed into a PointModel whose latitude, longitude and bearing
                // drive the car marker.
                PointModel pointModel = JSON.parseObject(stompMessage.getPayload(), PointModel.class);
                LatLng driverLocation = new LatLng(pointModel.getLatitude(), pointModel.getLongitude());
                if (driverM == null) {
                    driverM = addDriverM(driverLocation);
                } else {
                    // The angle is reset before the move, and the real angle is set after both
                    // branches, using the same 360-minus-bearing rule as the passenger marker.
                    driverM.setRotateAngle(0);
                    driverM.setPosition(driverLocation);
                }
                driverM.setRotateAngle(360 - (float) pointModel.getBearing());
            }
        });
    }

    private void getOrderDetail(final String orderNo) {
        // The loading dialog is dismissed at the start of both onResponse and onFailure, so it
        // closes whatever the outcome.
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // A new OkHttpClient is built on each call; the token goes in as a Bearer authorization
        // value.
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).getOrderDetail("passenger", "Bearer " + App.getInstance().getToken(), orderNo);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                try {
                    switch (response.code()) {
                        case 200:
                            String result = response.body().string();
                            LogUtil.i("订单详情", result);
                            orderModel = JSON.parseObject(result, NewOrderModel.class);
                            // A null type throws NullPointerException, which is caught below and
                            // shown as the failure toast; non-chartered orders leave the plate
                            // view as laid out.
                            if (orderModel.getType().equals("chartered")) {
                                if (orderModel.getPlatNo() != null) {
                                    carcode_tv.setVisibility(View.VISIBLE);
                                    carcode_tv.setText(orderModel.getPlatNo());
                                }
                            }
                            break;
                        // A 401 clears the stored token and password to empty strings, finishes
                        // every activity and opens login, the same handling OrderListActivity
                        // uses.
                        case 401:
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            toActivity(LoginActivity.class);
                            break;
                        default:
                            // Takes the "message" field from the error body as the toast text; a
                            // missing or non-JSON body throws and falls to the catch.
                            String err = JSON.parseObject(response.errorBody().string()).getString("message");
                            DialogUIUtils.showToast(err);
                            break;
                    }
                } catch (IOException | RuntimeException e) {
                    e.printStackTrace();
                    DialogUIUtils.showToast("获取数据失败，请检查网络连接是否正常");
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
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The MapView is told of the destroy so it can free its map resources along with the
        // activity.
        mMapView.onDestroy();
        if (null != locationClientContinue) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClientContinue.onDestroy();
            // Nulling the field means a later startContinueLocation call builds a fresh client
            // instead of using the destroyed one.
            locationClientContinue = null;
        }
        if (mStompClient != null) {
            // Only the client built last is held here, so that is the one disconnected.
            mStompClient.disconnect();
        }
        // If a newer instance of this screen has already replaced the static reference, it keeps
        // it.
        if (instance == this) {
            instance = null;
        }
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // The MapView has to receive onResume from its host activity.
        mMapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        // The MapView has to receive onPause from its host activity.
        mMapView.onPause();
    }
}
