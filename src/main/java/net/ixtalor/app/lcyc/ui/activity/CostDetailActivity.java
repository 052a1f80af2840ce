/*
 * Shows the cost breakdown of one order passed in through the intent and links to the order's
 * route history and to a fare-rules page. initData reads the NewOrderModel extra into orderModel,
 * and drawView writes its amounts, addresses, mileage and order number into the bound text views.
 * The title-bar "历史路程" action and the look-way button both read orderModel, so they rely on
 * initData having stored it first.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.NewOrderModel;

public class CostDetailActivity extends BaseActivity {

    @BindView(R.id.order_cost_detail_amount)
    TextView tv_Amount;
    @BindView(R.id.order_cost_detail_endtime)
    TextView tv_Endtime;
    @BindView(R.id.order_cost_detail_origin)
    TextView tv_Origin;
    @BindView(R.id.order_cost_detail_site)
    TextView tv_Site;
    @BindView(R.id.order_cost_detail_mileage)
    TextView tv_Mileage;
    @BindView(R.id.order_cost_detail_mileage_amount)
    TextView tv_MileageAmount;
    @BindView(R.id.order_cost_detail_costElse)
    TextView tv_CostElse;
    @BindView(R.id.order_cost_detail_pontage)
    TextView tv_Pontage;
    @BindView(R.id.order_cost_detail_orderNo)
    TextView tv_orderNo;

    /**
     * Order shown on this screen. It is set in initData from the "orderModel" serializable extra
     * and read later by both click handlers.
     */
    NewOrderModel orderModel;

    @Override
    protected int getResourceId() {
        return R.layout.activity_cost_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("订单明细", true);
        setStatusBarColor(R.color.color_ASbar);
        // The right-hand text action opens HistoryMapActivity with only the order number, stored
        // under "orderNo".
        setRightText(false, "历史路程", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("orderNo",orderModel.getOrderNo());
                toActivity(HistoryMapActivity.class,bundle);
            }
        });
    }

    @Override
    protected void initData() {
        // Expects the intent extras to hold a NewOrderModel under the key "orderModel".
        orderModel= (NewOrderModel) getIntent().getExtras().getSerializable("orderModel");
        drawView(orderModel);
    }

    @OnClick({R.id.cost_detail_look_way})
    void click(View v){
        switch (v.getId()){
            case R.id.cost_detail_look_way:
                Bundle bundle=new Bundle();
                if (orderModel.getType().equals("driving")){
                    bundle.putString("code","lcyc_driving");
                }else if (orderModel.getType().equals("chartered")){
                    bundle.putString("code","lcyc_chartered");
                }
                toActivity(CopyrightActivity.class,bundle);
                break;
            default:
                break;
        }
    }



    /**
     * Fills the text views from one order, converting stored integer units into displayed values.
     */
    private void drawView(NewOrderModel data) {
        // Money fields are divided by 100.0, so an amount of 1250 displays as "12.5" and 1200 as
        // "12.0".
        tv_Amount.setText(""+data.getAmount()/100.0);
        tv_Origin.setText(data.getOrigin().getAddress());
        tv_Site.setText(data.getSite().getAddress());
        // Mileage is divided by 1000 for kilometres, so 2500 displays as 2.5.
        tv_Mileage.setText("里程费（"+data.getMileage()/1000.0+"公里）");
        tv_MileageAmount.setText(data.getMileageAmount()/100.0+"元");
        tv_CostElse.setText(data.getCostElse()/100.0+"元");
        // The order number is prefixed with the "订单号：" label.
        tv_orderNo.setText("订单号："+data.getOrderNo());

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
    }
}
