/*
 * Each edit of the keyword box starts an asynchronous AMap POI search limited to the city held in
 * the city field. onPoiSearched turns the answer into OriginAndSite rows and replaces the
 * adapter's data with them. A tapped row ends the screen with RESULT_OK. The city field is the
 * state shared by these paths: initData sets it from the caller, and a city picked in
 * ChooseCityActivity replaces it and reruns the search.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.OriginAndSite;
import net.ixtalor.app.lcyc.poisearch.util.CityModel;
import net.ixtalor.app.lcyc.ui.adapter.AddrListAdapter;

/**
 * 选择地址: searches places by keyword in the city of the extra "city" (another city can be chosen
 * through ChooseCityActivity) and returns the tapped place as the OriginAndSite "model" of the
 * result bundle.
 */
public class ChooseAddrActivity extends BaseActivity implements PoiSearch.OnPoiSearchListener {
    /**
     * Request code that onActivityResult checks to recognise the city picker's answer.
     */
    private static final int REQUEST_CHOOSE_CITY = 1;

    @BindView(R.id.input_edittext)
    AutoCompleteTextView mKeywordText;
    @BindView(R.id.rv_list)
    RecyclerView recyclerView;
    @BindView(R.id.choose_addr_city)
    TextView tv_City;
    @BindView(R.id.choose_addr_city_icon)
    ImageView icon;

    AddrListAdapter addrListAdapter;
    List<OriginAndSite> list = new ArrayList<>();
    /**
     * The city the searches are limited to; it is null if the caller passed no "city" extra.
     */
    String city;

    @Override
    protected int getResourceId() {
        return R.layout.activity_choose_addr;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("选择地址", true);
        setStatusBarColor(R.color.color_ASbar);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        addrListAdapter = new AddrListAdapter(R.layout.item_addr_list, list);
        recyclerView.setAdapter(addrListAdapter);
        addrListAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Bundle bundle = new Bundle();
                // getData() returns the adapter's current rows, which are those of the latest
                // search, so position picks the tapped place.
                bundle.putSerializable("model", (OriginAndSite) adapter.getData().get(position));
                Intent intent = new Intent();
                intent.putExtras(bundle);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
        mKeywordText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Every edit, whether typing or deleting, starts its own request, so several
                // requests can be in flight at once.
                doSearchQuery();
            }
        });
    }

    @Override
    protected void initData() {
        city = getIntent().getStringExtra("city");
        tv_City.setText(city);
    }

    @OnClick({R.id.choose_addr_change_city})
    void myClick(View v) {
        switch (v.getId()) {
            case R.id.choose_addr_change_city:
                Intent intent = new Intent(this, ChooseCityActivity.class);
                // The current city is passed so the picker can start from it; the picker's choice
                // comes back in onActivityResult under the same key.
                intent.putExtra(ChooseCityActivity.CURR_CITY_KEY, city);
                startActivityForResult(intent, REQUEST_CHOOSE_CITY);
                break;
            default:
                break;
        }
    }

    /**
     * 按关键字搜索当前城市的地点；关键字为空时清空列表
     */
    private void doSearchQuery() {
        String keyword = mKeywordText.getText().toString().trim();
        // Because the keyword is trimmed first, a box holding only spaces also clears the list
        // without sending a request.
        if (keyword.length() == 0) {
            addrListAdapter.setNewData(new ArrayList<OriginAndSite>());
            return;
        }
        // The empty category string leaves the search to the keyword and the city.
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", city);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        // Returns at once; the answer arrives later through onPoiSearched, the listener set just
        // above.
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        // An answer for a keyword that has since been cleared is dropped.
        if (rCode != 1000 || poiResult == null || mKeywordText.getText().toString().trim().length() == 0) {
            return;
        }
        List<OriginAndSite> data = new ArrayList<>();
        // Each POI becomes one row: the name comes from the title, the address from the snippet,
        // and the county from the area name. The coordinate copies the POI's latitude and
        // longitude.
        for (PoiItem item : poiResult.getPois()) {
            OriginAndSite model = new OriginAndSite();
            model.setName(item.getTitle());
            model.setAddress(item.getSnippet());
            model.setProvince(item.getProvinceName());
            model.setCity(item.getCityName());
            model.setCounty(item.getAdName());
            OriginAndSite.Coordinate coordinate = new OriginAndSite.Coordinate();
            coordinate.setLat(item.getLatLonPoint().getLatitude());
            coordinate.setLng(item.getLatLonPoint().getLongitude());
            model.setCoordinate(coordinate);
            data.add(model);
        }
        // The whole list is replaced rather than appended to, so only the latest answer is shown.
        addrListAdapter.setNewData(data);
    }

    /**
     * Single-POI lookups are never requested here, so this callback does nothing.
     */
    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CHOOSE_CITY && resultCode == RESULT_OK && data != null) {
            CityModel cityModel = data.getParcelableExtra(ChooseCityActivity.CURR_CITY_KEY);
            // The new city applies to the search that is rerun just below, so the results follow
            // it without retyping the keyword.
            city = cityModel.getCity();
            tv_City.setText(city);
            doSearchQuery();
        }
    }
}
