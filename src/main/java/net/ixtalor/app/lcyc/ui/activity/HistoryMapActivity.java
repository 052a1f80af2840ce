/*
 * Shows one trip from the order detail service. onResume requests the order each time the screen
 * returns, and a 200 answer is parsed into orderModel and drawn by drawView into the driver card,
 * the amount, the evaluation state, the place list and the map. The click handler reads
 * orderModel, so the cost-detail and call actions do nothing until a first answer has arrived. The
 * MapView is given the activity's create, resume, pause and destroy calls. A 401 answer clears the
 * stored token and password and opens the login screen.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.dou361.dialogui.DialogUIUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.NewOrderModel;
import net.ixtalor.app.lcyc.model.OriginAndSite;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.ui.adapter.AddrListAdapter;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.Utils;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 行程详情 of a finished trip (extras "orderNo", "type"): the driver card with the driver's
 * stars, the amount with its cost detail, call, service, evaluation and invoice, the origin and
 * destination list and both on the map.
 */
public class HistoryMapActivity extends BaseActivity {

    @BindView(R.id.detail_driver_header)
    ImageView iv_Header;
    @BindView(R.id.detail_driver_name)
    TextView tv_Name;
    @BindView(R.id.detail_driver_info)
    TextView tv_DriverInfo;
    @BindView(R.id.detail_driver_star1)
    ImageView iv_Star1;
    @BindView(R.id.detail_driver_star2)
    ImageView iv_Star2;
    @BindView(R.id.detail_driver_star3)
    ImageView iv_Star3;
    @BindView(R.id.detail_driver_star4)
    ImageView iv_Star4;
    @BindView(R.id.detail_driver_star5)
    ImageView iv_Star5;
    @BindView(R.id.detail_driver_amount)
    TextView tv_Amount;
    @BindView(R.id.detail_driver_amount_detail)
    TextView tv_AmountDetail;
    @BindView(R.id.detail_driver_call)
    TextView tv_Call;
    @BindView(R.id.detail_driver_service)
    TextView tv_Service;
    @BindView(R.id.detail_driver_evaluate)
    TextView tv_Evaluate;
    @BindView(R.id.detail_driver_e2)
    TextView tv_driver_e2;
    @BindView(R.id.detail_driver_evaluate_btn)
    LinearLayout li_evaluate_btn;
    @BindView(R.id.detail_driver_carcode)
    TextView tv_driver_carcode;
    @BindView(R.id.detail_driver_car)
    LinearLayout li_driver_car;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.map)
    MapView mapView;

    /**
     * Read from the extras in initData and reused by every reload and by the evaluation screen.
     */
    String orderNo;
    /**
     * Compared with "chartered" to decide whether the plate row is shown.
     */
    String type;
    NewOrderModel orderModel;
    AddrListAdapter addrListAdapter;
    private AMap aMap;
    /**
     * Used only to know whether the markers were already added; drawView tests originMarker.
     */
    private Marker originMarker;
    private Marker siteMarker;

    @Override
    protected int getResourceId() {
        return R.layout.activity_history_map;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("行程详情", true);
        setStatusBarColor(R.color.color_ASbar);
        // The MapView needs the activity's onCreate forwarded with its saved state before the map
        // is used.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        aMap.getUiSettings().setZoomControlsEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Starts empty; drawView supplies the two rows.
        addrListAdapter = new AddrListAdapter(R.layout.item_addr_list, new ArrayList<OriginAndSite>());
        recyclerView.setAdapter(addrListAdapter);
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        orderNo = bundle.getString("orderNo");
        type = bundle.getString("type");
    }

    /**
     * The invoice view is bound for its click only and has no field here.
     */
    @OnClick({R.id.detail_driver_amount_detail, R.id.detail_driver_call, R.id.detail_driver_service, R.id.detail_driver_evaluate_btn, R.id.detail_driver_invoice})
    void click(View v) {
        switch (v.getId()) {
            case R.id.detail_driver_amount_detail://费用明细
                if (orderModel != null) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("orderModel", orderModel);
                    toActivity(CostDetailActivity.class, bundle);
                }
                break;
            case R.id.detail_driver_call://联系司机
                if (orderModel != null && orderModel.getDriver() != null) {
                    // Dials the driver's mobile, which is the same number the card shows as driver
                    // info.
                    Utils.diallPhone(this, orderModel.getDriver().getMobile());
                }
                break;
            case R.id.detail_driver_service://客服
                toActivity(ServerActivity.class);
                break;
            case R.id.detail_driver_evaluate_btn://评价
                // Only the order number is passed. The evaluate button is visible only while the
                // order's evaluate flag is 0.
                Bundle bundle = new Bundle();
                bundle.putString("orderNo", orderNo);
                toActivity(EvaluateActivity.class, bundle);
                break;
            case R.id.detail_driver_invoice://开发票
                DialogUIUtils.showToast("功能暂未开放");
                break;
            default:
                break;
        }
    }

    private void drawView(NewOrderModel data) {
        // Without a driver, the name, the info and the stars keep what the layout set.
        NewOrderModel.Driver driver = data.getDriver();
        if (driver != null) {
            tv_Name.setText(driver.getName());
            tv_DriverInfo.setText(driver.getMobile());
            drawStars(driver.getScore());
        }
        // Only a chartered car has a plate to show.
        if ("chartered".equals(type) && data.getPlatNo() != null) {
            li_driver_car.setVisibility(View.VISIBLE);
            tv_driver_carcode.setText(data.getPlatNo());
        } else {
            li_driver_car.setVisibility(View.GONE);
        }
        // The amount is in hundredths: 2350 gives 2350 / 100.0 = 23.5 and shows "23.5元", while
        // 2300 shows "23.0元" because a double always prints a decimal.
        tv_Amount.setText(data.getAmount() / 100.0 + "元");
        // Only flag 0 shows the evaluate button; any other value shows the second evaluated line
        // instead.
        if (data.getPassengerEvaluateFlag() == 0) {
            tv_Evaluate.setText("您还未评价本次服务");
            tv_driver_e2.setVisibility(View.GONE);
            li_evaluate_btn.setVisibility(View.VISIBLE);
        } else {
            tv_Evaluate.setText("您已评价本次服务");
            tv_driver_e2.setVisibility(View.VISIBLE);
            li_evaluate_btn.setVisibility(View.GONE);
        }

        // The list holds two rows, origin then destination, labelled 起点 and 终点 with their
        // addresses.
        List<OriginAndSite> places = new ArrayList<>();
        places.add(toPlace("起点", data.getOrigin()));
        places.add(toPlace("终点", data.getSite()));
        addrListAdapter.setNewData(places);

        // The answer must contain both origin and site, because their coordinates place the
        // markers and the camera.
        LatLng origin = new LatLng(data.getOrigin().getLatitude(), data.getOrigin().getLongitude());
        LatLng site = new LatLng(data.getSite().getLatitude(), data.getSite().getLongitude());
        // The markers are added on the first answer only; onResume reads the order again.
        if (originMarker == null) {
            // An anchor of 0.5, 0.5 centres the GPS icon on the origin. The pin keeps the default
            // anchor, so its tip marks the destination.
            originMarker = aMap.addMarker(new MarkerOptions().position(origin)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.navi_map_gps_locked)).anchor(0.5f, 0.5f));
            siteMarker = aMap.addMarker(new MarkerOptions().position(site)
                    .icon(BitmapDescriptorFactory.fromResource(R.drawable.purple_pin)));
        }
        // The camera is centred on the origin at zoom 13 on every answer.
        aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(origin, 13));
    }

    /**
     * Keeps only the label and the address; the row carries no coordinate.
     */
    private OriginAndSite toPlace(String name, NewOrderModel.Place place) {
        OriginAndSite model = new OriginAndSite();
        model.setName(name);
        model.setAddress(place.getAddress());
        return model;
    }

    /**
     * The driver's rating (one decimal, 1 to 5) lights that many stars, rounded.
     */
    private void drawStars(double score) {
        // Examples: 4.5 rounds to 5 and lights all five stars, 4.4 rounds to 4, and 0.4 rounds to
        // 0 and lights none.
        long lit = Math.round(score);
        ImageView[] stars = {iv_Star1, iv_Star2, iv_Star3, iv_Star4, iv_Star5};
        for (int i = 0; i < stars.length; i++) {
            // Every star is set on each call, so a lower score after a reload also turns stars
            // off.
            stars[i].setImageResource(i < lit ? android.R.drawable.btn_star_big_on : android.R.drawable.btn_star_big_off);
        }
    }

    private void getOrderDetail(String orderNo) {
        // The loading dialog is dismissed first in both callbacks, whatever the outcome.
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "正在获取数据...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The token is sent with the Bearer prefix, along with "passenger" as the first argument;
        // a new client is built for each request.
        RetrofitHttp.getRetrofit(builder.build()).getOrderDetail("passenger", "Bearer " + App.getInstance().getToken(), orderNo).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                try {
                    switch (response.code()) {
                        case 200:
                            // The body is read once into a string and parsed into orderModel
                            // before drawing, so the clicks see the same data as the screen.
                            orderModel = JSON.parseObject(response.body().string(), NewOrderModel.class);
                            drawView(orderModel);
                            break;
                        // A 401 is handled as a forced logout: the token and the password are
                        // cleared, every activity is finished, and the login screen opens.
                        case 401:
                            DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                            App.getInstance().setToken("");
                            App.getInstance().setPwd("");
                            AppManager.getInstance().finishAllActivity();
                            toActivity(LoginActivity.class);
                            break;
                        default:
                            // Any other code shows the "message" field of the JSON error body.
                            DialogUIUtils.showToast(JSON.parseObject(response.errorBody().string()).getString("message"));
                            break;
                    }
                } catch (IOException e) {
                    // An unreadable body is only logged, and the screen keeps its previous
                    // content.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                dialog.dismiss();
                DialogUIUtils.showToast(t.getMessage());
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map gets each lifecycle call the activity gets: here resume, and below pause and
        // destroy.
        mapView.onResume();
        // Read again on every return, so an evaluation made meanwhile shows.
        getOrderDetail(orderNo);
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }
}
