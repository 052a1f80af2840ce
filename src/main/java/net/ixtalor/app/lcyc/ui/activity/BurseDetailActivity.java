/*
 * Recharge-detail screen that only inflates its layout, binds views, sets a title with its flag
 * set to true and a status bar colour, and loads nothing.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;

public class BurseDetailActivity extends BaseActivity {
    @Override
    protected int getResourceId() {
        return R.layout.activity_burse_detail;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("充值明细",true);
        setStatusBarColor(R.color.color_ASbar);
    }

    @Override
    protected void initData() {

    }
}
