/*
 * Chooses one of two row layouts for each myMultiItemEntity by its item type: type 2 uses the
 * journey layout and type 1 the recharge layout.
 */
package net.ixtalor.app.lcyc.ui.adapter;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.model.myMultiItemEntity;

public class BurseListAdapter extends BaseMultiItemQuickAdapter<myMultiItemEntity, BaseViewHolder> {

    public BurseListAdapter(List<myMultiItemEntity> data) {
        super(data);
        addItemType(2, R.layout.item_burse_list_journey);
        addItemType(1, R.layout.item_burse_list_recharge);
    }

    @Override
    protected void convert(BaseViewHolder helper, myMultiItemEntity item) {
        // Neither case writes into the row, so each row shows only its layout's static content.
        switch (helper.getItemViewType()) {
            case 2:
                break;
            case 1:
                break;
        }
    }
}
