/*
 * Hosts a city picker and returns the chosen city to the caller as an activity result. initView
 * builds a CityChooseDelegate, binds the parent callback to it and adds its widget to the content
 * layout. onResume then passes in the current city taken from the launching intent. Choosing a
 * city finishes with RESULT_OK and the city extra; cancelling finishes without setting a result.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.RelativeLayout;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.poisearch.searchmodule.CityChooseDelegate;
import net.ixtalor.app.lcyc.poisearch.searchmodule.CityChooseWidget;
import net.ixtalor.app.lcyc.poisearch.searchmodule.ICityChooseModule;
import net.ixtalor.app.lcyc.poisearch.util.CityModel;

public class ChooseCityActivity extends BaseActivity {

    /**
     * The same key is read as a String from the incoming intent and written as a CityModel into
     * the result intent.
     */
    public static final String  CURR_CITY_KEY            = "curr_city_key";
    private CityChooseWidget    mCityChooseWidget;
    private CityChooseDelegate  mCityChooseDelegate;
    private ICityChooseModule.IParentDelegate mCityChooseParentDelegate = new ICityChooseModule.IParentDelegate() {
        @Override
        public void onChooseCity(CityModel city) {
            Intent intent = new Intent();
            intent.putExtra(CURR_CITY_KEY,city);
            setResult(RESULT_OK,intent);
            finish();
        }

        @Override
        public void onCancel() {
            finish();
        }
    };

    @Override
    protected int getResourceId() {
        return R.layout.activity_city_choose;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("城市选择",true);
        RelativeLayout contentView = (RelativeLayout) findViewById(R.id.content_view);
        setStatusBarColor(R.color.color_ASbar);
        mCityChooseDelegate = new CityChooseDelegate();
        mCityChooseDelegate.bindParentDelegate(mCityChooseParentDelegate);
        contentView.addView(mCityChooseDelegate.getWidget(this));
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so the delegate's current city is reset from the intent each time;
        // it relies on initView having created the delegate.
        String currCity = getIntent().getStringExtra(CURR_CITY_KEY);
        // A missing or empty extra falls back to a fixed default city.
        if(TextUtils.isEmpty(currCity)){
            currCity = "北京市";
        }
        mCityChooseDelegate.setCurrCity(currCity);
    }

}
