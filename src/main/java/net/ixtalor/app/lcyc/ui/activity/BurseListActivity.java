/*
 * Account-detail list showing ten hard-coded entries that alternate item types 1 and 2 through
 * BurseListAdapter in a vertical RecyclerView. Tapping a row at an even position opens
 * BurseDetailActivity.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.myMultiItemEntity;
import net.ixtalor.app.lcyc.ui.adapter.BurseListAdapter;

public class BurseListActivity extends BaseActivity {
    @BindView(R.id.list)
    RecyclerView recyclerView;
    private BurseListAdapter adapter;
    @Override
    protected int getResourceId() {
        return R.layout.activity_burse_list;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("账户明细",true);
        setStatusBarColor(R.color.color_ASbar);
    }

    @Override
    protected void initData() {
        // The layout manager is set before initAdapter attaches the adapter, so rows are laid out
        // as soon as data arrives.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        initAdapter();
        // The listener is attached after initAdapter because adapter is null until then.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Even positions hold type 1 entries, for example 0, 2 and 4, so only those rows
                // open the detail screen, and odd type 2 rows ignore taps.
                if ((position&1)==0)
                    toActivity(BurseDetailActivity.class);
            }
        });
    }

    private void initAdapter() {
        // Fixed pattern: index 0 is type 1, index 1 is type 2, and so on, giving five of each.
        List<myMultiItemEntity> data = new ArrayList<>();
        data.add(new myMultiItemEntity(1));
        data.add(new myMultiItemEntity(2));
        data.add(new myMultiItemEntity(1));
        data.add(new myMultiItemEntity(2));
        data.add(new myMultiItemEntity(1));
        data.add(new myMultiItemEntity(2));
        data.add(new myMultiItemEntity(1));
        data.add(new myMultiItemEntity(2));
        data.add(new myMultiItemEntity(1));
        data.add(new myMultiItemEntity(2));
        adapter = new BurseListAdapter(data);
        // Turns on the adapter's load animation before the adapter is attached.
        adapter.openLoadAnimation();
        recyclerView.setAdapter(adapter);
    }
}
