/*
 * Lets the passenger rate an order with stars, pick any number of labels offered by the server,
 * add a note and submit. initView closes any open OrderPayActivity and starts getLabel, whose
 * response fills labels. initData builds the grid adapter over that same list and wires the star
 * and grid listeners, which update starCount and selectedLabels. The submit button sends these
 * values through evaluateOrder. Both requests show a loading dialog and close it on every outcome,
 * and on HTTP 401 they blank the stored credentials and return to login.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dou361.dialogui.DialogUIUtils;
import com.hedgehog.ratingbar.RatingBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.App;
import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.http.RetrofitHttp;
import net.ixtalor.app.lcyc.ui.adapter.ItemAdapter;
import net.ixtalor.app.lcyc.utils.AppManager;
import net.ixtalor.app.lcyc.utils.StringUtil;

import okhttp3.OkHttpClient;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 评价
 **/
public class EvaluateActivity extends BaseActivity {

    @BindView(R.id.evaluate_btn)
    TextView bt_Btn;
    @BindView(R.id.evaluate_addtext)
    EditText ed_Addtext;
    @BindView(R.id.ratingbar)
    RatingBar ratingbar;
    @BindView(R.id.grid)
    GridView gridView;
    /**
     * Adapter over labels. It keeps per-position selection state, which the item click handler
     * reads back through getClicked.
     */
    ItemAdapter gridadapter;

    /**
     * Order being rated. It is taken from the "orderNo" extra and passed to the evaluate request.
     */
    String orderNo;
    /**
     * Current star score. It starts at 5 to match the five stars the rating bar is given in
     * initData.
     */
    int starCount = 5;
    /**
     * Labels the user has selected, kept in tap order; labels holds every label offered by the
     * server.
     */
    List<String> selectedLabels = new ArrayList<String>();
    List<String> labels = new ArrayList<String>();
    /**
     * This array is never read; the grid shows the server labels held in labels.
     */
    public String[] text_ = {"APP不好用", "不能充值", "不能提现", "导航不准", "收益不对", "其他问题"};


    @Override
    protected int getResourceId() {
        return R.layout.activity_evaluate;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        // Finishes the payment screen through its static instance when AppManager still holds one.
        if (AppManager.getInstance().getActivity(OrderPayActivity.class)!=null){
            OrderPayActivity.instance.finish();
        }
        setTopTitle("订单评价", true);

        setStatusBarColor(R.color.color_ASbar);

        // The response callback calls gridadapter.notifyDataSetChanged, and initData creates
        // gridadapter, so the adapter must exist by the time the reply is handled.
        getLabel();

    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        // Requires the intent extras to carry the order number under "orderNo".
        orderNo = bundle.getString("orderNo");
        ratingbar.setStar(5);
        ratingbar.setOnRatingChangeListener(new RatingBar.OnRatingChangeListener() {
            @Override
            public void onRatingChange(float RatingCount) {
                // Truncates the float rating, so 3.5 stars is stored as 3.
                starCount = (int) RatingCount;
            }
        });

        gridadapter = new ItemAdapter(EvaluateActivity.this,labels);
        gridView.setAdapter(gridadapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The adapter's state after setSeclection decides the branch: a getClicked value
                // of 0 adds the tapped label, and any other value removes entries equal to it.
                gridadapter.setSeclection(position);
                gridadapter.notifyDataSetChanged();
                if (gridadapter.getClicked(position) == 0) {
                    selectedLabels.add(labels.get(position));
                } else {
                    for (int i = 0; i < selectedLabels.size(); i++) {
                        if (labels.get(position).equals(selectedLabels.get(i))) {
                            selectedLabels.remove(i);
                        }
                    }
                }
            }
        });
    }

    @OnClick({R.id.evaluate_btn})
    void click(View v) {
        switch (v.getId()) {
            case R.id.evaluate_btn:
                // A score of 0 is refused with a toast. The bar starts at 5, so 0 can only come
                // from the rating listener.
                if (starCount==0){
                    DialogUIUtils.showToast("请选择评分");
                }else {
                    // The note is sent as typed, even when it is empty.
                    evaluateOrder(orderNo, ed_Addtext.getText().toString());
                }
                break;
            default:
                break;
        }
    }

    private void evaluateOrder(String orderNo, String note) {
        // Loading dialog that each callback path dismisses first, before the response is read.
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "数据加载...", true, true, true, true).show();

        JSONObject object = new JSONObject();
        object.put("score", starCount);
        object.put("note", note);
        // Sends the labels as one comma-separated string. For ["A", "B"], toString gives "[A, B]"
        // and the substring drops the brackets to leave "A, B". An empty list gives "[]", which
        // becomes "".
        object.put("label", selectedLabels.toString().substring(1, selectedLabels.toString().length() - 1));

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // The call takes a role string, a bearer header built from the token held by App, the JSON
        // body and the order number.
        RetrofitHttp.getRetrofit(builder.build()).evaluateOrder("passenger", "Bearer " + App.getInstance().getToken(), StringUtil.getBody(object), orderNo)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        dialog.dismiss();
                        try {
                            switch (response.code()) {
                                case 200:
                                    String result = response.body().string();
                                    // On 200 the response body is read, a thank-you toast is shown
                                    // and the screen closes.
                                    DialogUIUtils.showToast("感谢您的评价");
                                    finish();
                                    break;
                                // On 401 the stored token and password are blanked,
                                // AppManager.finishAllActivity is called and LoginActivity is
                                // opened.
                                case 401:
                                    DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                                    App.getInstance().setToken("");
                                    App.getInstance().setPwd("");
                                    AppManager.getInstance().finishAllActivity();
                                    toActivity(LoginActivity.class);
                                    break;
                                default:
                                    // Other codes show the "message" field of the error body. If
                                    // that body is not JSON, the parse throws a RuntimeException
                                    // and the catch below shows the network-failure toast instead.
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
     * Fetches the label list shown in the grid and appends it to labels.
     */
    private void getLabel() {
        final Dialog dialog = DialogUIUtils.showMdLoading(this, "数据加载...", true, true, true, true).show();

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        RetrofitHttp.getRetrofit(builder.build()).getLabel("passenger", "Bearer " + App.getInstance().getToken())
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        dialog.dismiss();
                        try {
                            switch (response.code()) {
                                case 200:
                                    String result = response.body().string();
                                    // Expects the body to be a JSON array. Each element's toString
                                    // becomes one label, and repeated loads would append to the
                                    // same list.
                                    JSONArray jsonArray=JSON.parseArray(result);
                                    for (int i=0;i<jsonArray.size();i++){
                                        // Fills the same labels instance the adapter was built
                                        // with, so notifyDataSetChanged shows the new labels.
                                        labels.add(jsonArray.get(i).toString());
                                    }

                                    gridadapter.notifyDataSetChanged();
                                    break;
                                case 401:
                                    DialogUIUtils.showToast("您的账号已在其他设备登录，当前账号被迫退出");
                                    App.getInstance().setToken("");
                                    App.getInstance().setPwd("");
                                    AppManager.getInstance().finishAllActivity();
                                    toActivity(LoginActivity.class);
                                    break;
                                default:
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
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
