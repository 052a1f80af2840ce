/*
 * Shows the customer-service screen: it inflates its layout, binds views, sets the title with a
 * true flag and the status-bar colour, and loads no data.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;

public class ServerActivity extends BaseActivity {

    @Override
    protected int getResourceId() {
        return R.layout.activity_server;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("客服",true);
        setStatusBarColor(R.color.color_ASbar);
    }

    @Override
    protected void initData() {

    }


}
