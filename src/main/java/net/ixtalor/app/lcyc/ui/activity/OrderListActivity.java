/*
 * Lists the passenger's trips in a RecyclerView inside a pull-to-refresh layout and sends a tapped
 * order to the screen for its status. The list loads on every onResume and on each pull, both
 * through getOrderList, which refills the shared list field and hands it to the adapter. An empty
 * response swaps the list for a hint view, and a 401 clears the saved credentials and returns to
 * login.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dou361.dialogui.DialogUIUtils;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.NewOrderModel;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.ui.adapter.OrderListAdapter;
import net.ixtalor.app.lcyc.utils.AppManager;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OrderListActivity extends BaseActivity {

    @BindView(R.id.refreshLayout) SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.recyclerview) RecyclerView recyclerView;
    @BindView(R.id.null_hint)LinearLayout li_hint;
    OrderListAdapter orderListAdapter;
    /**
     * This same list object is given to the adapter's constructor and to setNewData, so its
     * contents are what the RecyclerView shows.
     */
    List<NewOrderModel> list = new ArrayList<NewOrderModel>();
    /**
     * Reset to 1 on each pull-to-refresh; getOrderList itself sends no page value.
     */
    private int page = 1;
    private int pageSize = 5;


    @Override
    protected int getResourceId() {
        return R.layout.activity_order_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("行程",true);
        setStatusBarColor(R.color.color_ASbar);
        setRightText(false, "开发票", new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    @Override
    protected void initData() {
        // The adapter is created before the refresh listener, so a pull always has an adapter to
        // fill.
        initAdapter();
        //设置刷新
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull final RefreshLayout refreshLayout) {
                // Waits 1000 ms, then reloads; finishRefresh and setNoMoreData(false) run as soon
                // as the request is queued, not when its response arrives.
                refreshLayout.getLayout().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        page = 1;
                        getOrderList();
                        refreshLayout.finishRefresh();
                        refreshLayout.setNoMoreData(false);
                    }
                }, 1000);
            }
        });
    }

    private void initAdapter() {
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        orderListAdapter = new OrderListAdapter(R.layout.item_order_list,list);
        recyclerView.setAdapter(orderListAdapter);
        orderListAdapter.openLoadAnimation(BaseQuickAdapter.ALPHAIN);
        orderListAdapter.setNotDoAnimationCount(5);

        orderListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Guards against a position that is no longer in the adapter.
                if(position!=RecyclerView.NO_POSITION){
                    Bundle bundle = new Bundle();
                    NewOrderModel orderModel = (NewOrderModel) adapter.getData().get(position);
                    // Only status 0 with a driver opens the live map, passing the driver's phone,
                    // the plate and the order number under the keys OrderDetailMapActivity reads.
                    if(orderModel.getStatus()==0&&(orderModel.getDriver()!=null)){
                        bundle.putString("driverphone",orderModel.getDriver().getMobile());
                        bundle.putString("platNo",orderModel.getPlatNo());
                        bundle.putString("orderNo",orderModel.getOrderNo());
                        toActivity(OrderDetailMapActivity.class,bundle);
                    }else if(orderModel.getStatus()==1){
                        bundle.putString("orderNo",orderModel.getOrderNo());
                        toActivity(NaviActivity.class,bundle);
                    }else if(orderModel.getStatus()==-2||orderModel.getStatus()==0) {
                        // 这些状态不打开任何页面
                    }else if(orderModel.getStatus()==2){
                        bundle.putString("orderNo",orderModel.getOrderNo());
                        bundle.putString("amount", ""+orderModel.getAmount());
                        toActivity(OrderPayActivity.class,bundle);
                    }else{
                        bundle.putString("orderNo",orderModel.getOrderNo());
                        bundle.putString("type",orderModel.getType());
                        toActivity(HistoryMapActivity.class,bundle);}
                }

            }
        });
    }



    private void getOrderList() {
        // The loading dialog is dismissed at the start of both onResponse and onFailure, so it
        // closes whatever the outcome.
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "数据加载中...", true, true, true, true).show();
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        Call<ResponseBody> call = RetrofitHttp.getRetrofit(builder.build()).getOrderList("passenger", "Bearer " + App.getInstance().getToken());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                dialog.dismiss();
                try {
                    switch (response.code()) {
                        case 200:
                            String result = response.body().string();
                            // The body has to be a JSON array; anything else throws and falls to
                            // the catch below.
                            JSONArray orders = JSON.parseArray(result);
                            // An empty result shows the hint and hides the list; a later non-empty
                            // load shows the list again and hides the hint.
                            if (orders.size() == 0) {
                                li_hint.setVisibility(View.VISIBLE);
                                mRefreshLayout.setVisibility(View.GONE);
                            } else {
                                li_hint.setVisibility(View.GONE);
                                mRefreshLayout.setVisibility(View.VISIBLE);
                                // Clearing before refilling means repeated loads from onResume and
                                // refresh replace the rows instead of adding duplicates.
                                list.clear();
                                for (int i = 0; i < orders.size(); i++) {
                                    JSONObject json = orders.getJSONObject(i);
                                    // Each element is written back to a JSON string and parsed
                                    // into a NewOrderModel.
                                    list.add(JSON.parseObject(json.toJSONString(), NewOrderModel.class));
                                }
                                orderListAdapter.setNewData(list);
                             orderListAdapter.notifyDataSetChanged();
                            }
                            break;
                        // A 401 clears the token and password to empty strings, finishes every
                        // activity and opens login.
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

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume means the list picks up status changes made on a screen opened
        // from it, such as after a payment.
        getOrderList();
    }
}
