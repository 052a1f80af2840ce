/*
 * Binds each OriginAndSite in the list to a row whose layout the caller passes in. That layout
 * must contain poi_field_id and poi_value_id.
 */
package net.ixtalor.app.lcyc.ui.adapter;

import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.model.OriginAndSite;

public class AddrListAdapter extends BaseQuickAdapter<OriginAndSite,BaseViewHolder>{
    public AddrListAdapter(int layoutResId, @Nullable List<OriginAndSite> data) {
        super(layoutResId, data);
    }


    @Override
    protected void convert(BaseViewHolder helper, OriginAndSite item) {
        // The address goes in the field view and the name in the value view. setText returns the
        // holder, so the calls chain.
        helper.setText(R.id.poi_field_id,item.getAddress())
                .setText(R.id.poi_value_id,item.getName());
    }
}
