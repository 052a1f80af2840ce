/*
 * Account screen with two actions: back finishes it, and the detail button opens
 * BurseListActivity; it loads no data.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;

public class BurseActivity extends BaseActivity {
    @Override
    protected int getResourceId() {
        return R.layout.activity_burse;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("账户",false);
        // bind wires the @OnClick handler below, so without it neither button responds.
        ButterKnife.bind(this);
    }

    @Override
    protected void initData() {

    }

    @OnClick({R.id.burse_back,R.id.burse_detail_btn})
    void click(View view){
        switch (view.getId()){
            case R.id.burse_back:
                finish();
                break;
            case R.id.burse_detail_btn:
                toActivity(BurseListActivity.class);
                break;

        }
    }
}
