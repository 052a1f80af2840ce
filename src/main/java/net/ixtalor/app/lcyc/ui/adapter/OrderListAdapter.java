/*
 * Binds each NewOrderModel to an order row showing the origin and destination addresses, a status
 * label, a type label and the creation time.
 */
package net.ixtalor.app.lcyc.ui.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.model.NewOrderModel;
import net.ixtalor.app.lcyc.utils.StringUtil;

public class OrderListAdapter extends BaseQuickAdapter<NewOrderModel,BaseViewHolder> {
    public OrderListAdapter(int layoutResId, List<NewOrderModel> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, NewOrderModel item) {
                  String status;
                      // An evaluation flag of 0 with status 3 or 4 shows the not-evaluated label
                      // in place of the status text. For example, status 4 with flag 1 falls
                      // through to StringUtil.getOrderStatus(4).
                      if (item.getPassengerEvaluateFlag()==0 && item.getStatus()==3){
                              status = "未评价";
                      }else if (item.getPassengerEvaluateFlag()==0 && item.getStatus()==4) {
                              status = "未评价";
                      }else {
                                  status = StringUtil.getOrderStatus(item.getStatus());
                       }
        // getOrigin and getSite are dereferenced directly, so every item needs both set.
        helper.setText(R.id.order_list_origin,item.getOrigin().getAddress())
                .setText(R.id.order_list_site,item.getSite().getAddress())
                .setText(R.id.order_list_status,status)
                .setText(R.id.order_list_type,StringUtil.getOrderType(item.getType()))
                .setText(R.id.order_list_date,item.getCreateTime());
    }
}
