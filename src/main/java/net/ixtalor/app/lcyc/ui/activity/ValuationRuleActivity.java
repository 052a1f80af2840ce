/*
 * Displays the static billing-rules layout with a titled top bar that has the back flag set and a
 * colored status bar. It loads no data, so initData is empty.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.os.Bundle;

import butterknife.ButterKnife;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;

public class ValuationRuleActivity extends BaseActivity {
    @Override
    protected int getResourceId() {
        return R.layout.activity_valuation_rule;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {

        ButterKnife.bind(this);
        setTopTitle("计费规则",true);
        setStatusBarColor(R.color.color_ASbar);
    }

    @Override
    protected void initData() {

    }
}
