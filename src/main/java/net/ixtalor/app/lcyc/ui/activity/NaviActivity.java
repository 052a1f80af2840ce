/*
 * Shows a trip in progress. The order number from the intent drives one asynchronous request for
 * the order detail, which fills the address and driver texts and places a destination marker. A
 * location client started at the same time reports a fix every five seconds, and each fix moves a
 * rotated position marker and recentres the camera. The map view's lifecycle is forwarded from the
 * activity's callbacks, and the static instance lets other screens reach the running activity
 * until it is destroyed.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dou361.dialogui.DialogUIUtils;

import java.io.IOException;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.NewOrderModel;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.Utils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 行程中: the trip under way for the extra "orderNo": origin and destination, the driver with a
 * call button, and the map following the passenger's position to the destination. OrderPayActivity
 * closes it through the static instance once the driver has arrived.
 */
public class NaviActivity extends BaseActivity {

    /**
     * Assigned in initView and cleared in onDestroy only if it still points to this activity, so
     * destroying an older instance does not wipe a newer one.
     */
    public static NaviActivity instance = null;

    MapView mMapView;
    TextView tv_Origin;
    TextView tv_Site;
    TextView tv_Driver;
    TextView tv_Call;

    String orderNo;
    /**
     * Stays null until the detail request succeeds; the call button checks it for that reason.
     */
    NewOrderModel orderModel;
    private AMap aMap;
    private Marker locMarker;
    private Marker siteMarker;
    private AMapLocationClient locationClientContinue = null;

    /**
     * Runs for each location result; a null result or one with a non-zero error code is ignored,
     * so the marker keeps its last position.
     */
    AMapLocationListener locationContinueListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location == null || location.getErrorCode() != 0) {
                return;
            }
            LatLng mylocation = new LatLng(location.getLatitude(), location.getLongitude());
            // The position marker is created on the first good fix and only moved after that, so
            // the map never holds duplicate markers. The anchor at 0.5, 0.5 centres the icon on
            // the point.
            if (locMarker == null) {
                Bitmap bMap = BitmapFactory.decodeResource(getResources(), R.drawable.navi_map_gps_locked);
                locMarker = aMap.addMarker(new MarkerOptions().position(mylocation)
                        .icon(BitmapDescriptorFactory.fromBitmap(bMap)).anchor(0.5f, 0.5f));
            } else {
                locMarker.setPosition(mylocation);
            }
            // The bearing is turned into 360 minus bearing, so a bearing of 90 gives a rotate
            // angle of 270.
            locMarker.setRotateAngle(360 - location.getBearing());
            // The camera follows every fix while keeping the zoom level set in initView.
            aMap.moveCamera(CameraUpdateFactory.changeLatLng(mylocation));
        }
    };

    @Override
    protected int getResourceId() {
        return R.layout.activity_navi;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        instance = this;
        setTopTitle("行程中", true);
        setStatusBarColor(R.color.color_ASbar);
        mMapView = (MapView) findViewById(R.id.map);
        tv_Origin = (TextView) findViewById(R.id.navi_origin);
        tv_Site = (TextView) findViewById(R.id.navi_site);
        tv_Driver = (TextView) findViewById(R.id.navi_driver);
        tv_Call = (TextView) findViewById(R.id.navi_call);
        // The map view needs onCreate with the saved state before getMap is used; onResume,
        // onPause and onDestroy below complete the forwarding.
        mMapView.onCreate(savedInstanceState);
        aMap = mMapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        // Starting zoom level 17; later camera moves change only the centre.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(17));
        tv_Call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Before the order detail arrives, or when it has no driver, a tap does nothing.
                if (orderModel != null && orderModel.getDriver() != null) {
                    Utils.diallPhone(NaviActivity.this, orderModel.getDriver().getMobile());
                }
            }
        });
    }

    @Override
    protected void initData() {
        // The request is asynchronous and location starts right away, so the position marker can
        // appear before the texts and the destination marker are filled in.
        orderNo = getIntent().getStringExtra("orderNo");
        getOrderDetail(orderNo);
        startContinueLocation();
    }

    /**
     * Expects non-null origin and site on the model; with no driver, the driver text is left as it
     * was.
     */
    private void drawView(NewOrderModel data) {
        tv_Origin.setText("起点：" + data.getOrigin().getAddress());
        tv_Site.setText("终点：" + data.getSite().getAddress());
        if (data.getDriver() != null) {
            // Names and plates are padded with two spaces only when present. For example, name N
            // and plate P give "N  " + mobile + "  P", and a null name with a null plate leaves
            // just the mobile.
            String name = data.getDriver().getName() == null ? "" : data.getDriver().getName() + "  ";
            String plat = data.getPlatNo() == null ? "" : "  " + data.getPlatNo();
            tv_Driver.setText(name + data.getDriver().getMobile() + plat);
        }
        LatLng site = new LatLng(data.getSite().getLatitude(), data.getSite().getLongitude());
        // The destination marker is added once and then only moved, so drawing the view again does
        // not stack pins.
        if (siteMarker == null) {
            siteMarker = aMap.addMarker(new MarkerOptions().position(site)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        } else {
            siteMarker.setPosition(site);
        }
    }

    private void startContinueLocation() {
        // An existing client is reused; the option and listener are set again each time before
        // starting.
        if (locationClientContinue == null) {
            locationClientContinue = new AMapLocationClient(getApplicationContext());
        }
        AMapLocationClientOption locationClientOption = new AMapLocationClientOption();
        // Requests a fix every 5000 ms, with the address included.
        locationClientOption.setInterval(5000);
        locationClientOption.setNeedAddress(true);
        locationClientContinue.setLocationOption(locationClientOption);
        locationClientContinue.setLocationListener(locationContinueListener);
        locationClientContinue.startLocation();
    }

    private void getOrderDetail(String orderNo) {
        // A loading dialog is shown for the request and dismissed in both onResponse and
        // onFailure.
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The request sends the literal "passenger", a Bearer header built from the app's stored
        // token, and the order number, on a client built fresh for this call.
        RetrofitHttp.getRetrofit(builder.build()).getOrderDetail("passenger", "Bearer " + App.getInstance().getToken(), orderNo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The dialog is dismissed before the status code is examined, so it closes on
                // every outcome.
                dialog.dismiss();
                try {
                    switch (response.code()) {
                        case 200:
                            // On 200 the body is read as JSON into the model and drawn; reading
                            // the body can throw the IOException caught below.
                            orderModel = JSON.parseObject(response.body().string(), NewOrderModel.class);
                            drawView(orderModel);
                            break;
                        // A 401 means the session is no longer valid: the stored token and
                        // password are cleared, every activity is finished and the login screen is
                        // opened.
                        case 401:
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            toActivity(LoginActivity.class);
                            break;
                        default:
                            // For any other status, the "message" field of the JSON error body is
                            // shown as a toast.
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                            break;
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A network failure dismisses the dialog and toasts the throwable's message.
                dialog.dismiss();
                DialogUIUtils.showToast(t.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mMapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMapView.onDestroy();
        // Destroying the client stops further fixes, and nulling it keeps the listener from being
        // handed a released client.
        if (locationClientContinue != null) {
            locationClientContinue.onDestroy();
            locationClientContinue = null;
        }
        if (instance == this) {
            instance = null;
        }
    }
}
