/*
 * Inflates the chooser layout into itself, loads the known cities and lists their names. A tap
 * looks up the city at the same position and hands it to the bound delegate. The cancel button
 * calls the delegate's onCancel. With no delegate bound, both do nothing. setCurrCity only changes
 * the heading text.
 */
package net.ixtalor.app.lcyc.poisearch.searchmodule;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.poisearch.util.CityModel;
import net.ixtalor.app.lcyc.poisearch.util.CityUtil;

/**
 * The city list: the current city on top, every known city below; a tap chooses that city, the
 * cancel button leaves without a choice.
 */
public class CityChooseWidget extends RelativeLayout {
    private TextView tv_CurrCity;
    private CityChooseDelegate mDelegate;
    private List<CityModel> mCities;

    public CityChooseWidget(Context context) {
        super(context);
        // Params are set up front, so a parent that adds this view without its own params keeps it
        // filling both directions.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        LayoutInflater.from(context).inflate(R.layout.widget_city_choose, this);
        tv_CurrCity = findViewById(R.id.city_choose_curr);
        ListView listView = findViewById(R.id.city_choose_list);

        // names is filled in the same order as mCities, so a list position maps straight back to
        // its CityModel. Reordering or filtering one list without the other would pick the wrong
        // city.
        mCities = CityUtil.getCityList(context);
        List<String> names = new ArrayList<String>();
        for (CityModel city : mCities) {
            names.add(city.getCity());
        }
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.item_city, R.id.item_city_name, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mDelegate != null) {
                    mDelegate.onChooseCity(mCities.get(position));
                }
            }
        });
        findViewById(R.id.city_choose_cancel).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDelegate != null) {
                    mDelegate.onCancel();
                }
            }
        });
    }

    void bindDelegate(CityChooseDelegate delegate) {
        this.mDelegate = delegate;
    }

    public void setCurrCity(String city) {
        // The label is joined to the name, so a null city shows the word null.
        tv_CurrCity.setText("当前城市：" + city);
    }
}
