/*
 * Sets up views the same way for every screen and keeps state that booking screens share.
 * onCreateView wires the helpers before the subclass hooks run, so initView and initData can
 * already use them.
 */
package net.ixtalor.app.lcyc.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.amap.api.location.AMapLocation;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.route.DriveRouteResult;
import com.amap.api.services.route.RouteSearch;
import com.dou361.dialogui.DialogUIUtils;
import com.jzxiang.pickerview.TimePickerDialog;
import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.model.PositionInfo;
import net.ixtalor.app.lcyc.poisearch.util.CityModel;
import net.ixtalor.app.lcyc.poisearch.util.CityUtil;

/**
 * fragment基类: inflates getLayoutId(), then calls initView and initData. It also keeps what the
 * booking pages share: the current city, the last location fix, the booking-time picker (set on a
 * fragment that is an OnDateSetListener) and the drive route search (reported to a fragment that
 * is a RouteSearch.OnRouteSearchListener).
 */
public abstract class BaseFragment extends Fragment {

    protected abstract int getLayoutId();

    protected abstract void initView(View view, Bundle savedInstanceState);

    protected abstract void initData();

    /**
     * 标记当前城市模型
     */
    public CityModel mCurrCity;
    /**
     * 最近一次定位结果
     */
    public PositionInfo info;
    /**
     * 预估里程（公里）
     */
    public double routeMileage = 0;
    /**
     * 驾车路径规划result
     */
    public DriveRouteResult mDriveRouteResult;
    /**
     * Created anew each time the view is created; its results reach the fragment only when the
     * fragment implements OnRouteSearchListener.
     */
    public RouteSearch mRouteSearch;
    /**
     *  时间选择器
     * */
    public TimePickerDialog mDialogAll;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // Both helpers are set up before initView and initData, so subclass hooks can rely on
        // them.
        mRouteSearch = new RouteSearch(getContext());
        if (this instanceof RouteSearch.OnRouteSearchListener) {
            mRouteSearch.setRouteSearchListener((RouteSearch.OnRouteSearchListener) this);
        }
        // Without OnDateSetListener, mDialogAll stays null.
        if (this instanceof OnDateSetListener) {
            initTime((OnDateSetListener) this);
        }
        initView(view, savedInstanceState);
        initData();
        return view;
    }

    /**
     *   同步定位到的城市为当前城市
     */
    public void resetCityModelByLocation(AMapLocation location) {
        // A missing city code, or one the city list does not know, leaves the current city.
        if (location != null && location.getCityCode() != null) {
            CityModel cityModel = CityUtil.getCityByCode(getContext(), location.getCityCode());
            // Replaces the city only when none is set yet or when the new one has a different
            // adcode.
            if (cityModel != null && (mCurrCity == null || !mCurrCity.getAdcode().equals(cityModel.getAdcode()))) {
                mCurrCity = cityModel;
            }
        }
    }

    /**
     * 路径规划；只处理驾车（routeType 2），结果回到 onDriveRouteSearched
     */
    public void searchRouteResult(int routeType, int mode, LatLonPoint mStartPoint, LatLonPoint mEndPoint) {
        // A missing start point is reported as still locating; a missing start or end point stops
        // the search with a toast.
        if (mStartPoint == null) {
            DialogUIUtils.showToast("定位中，稍后再试...");
            return;
        }
        if (mEndPoint == null) {
            DialogUIUtils.showToast("终点未设置");
            return;
        }
        RouteSearch.FromAndTo fromAndTo = new RouteSearch.FromAndTo(mStartPoint, mEndPoint);
        // Other route types are ignored without any message.
        if (routeType == 2) {// 驾车路径规划
            RouteSearch.DriveRouteQuery query = new RouteSearch.DriveRouteQuery(fromAndTo, mode, null, null, "");
            // The search is asynchronous: the answer arrives later through the listener, not as a
            // return value.
            mRouteSearch.calculateDriveRouteAsyn(query);// 异步路径规划驾车模式查询
        }
    }

    private void initTime(OnDateSetListener listener) {
        // Ten 365-day years in milliseconds, 315,360,000,000; the leading 10L keeps the product in
        // long, since it would overflow int.
        long tenYears = 10L * 365 * 1000 * 60 * 60 * 24L;
        // The allowed range starts at view creation time, so the minimum does not move forward
        // while the view stays alive.
        mDialogAll = new TimePickerDialog.Builder()
                .setCallBack(listener)
                .setCancelStringId("取消")
                .setSureStringId("确定")
                .setTitleStringId("选择时间")
                .setYearText("年")
                .setMonthText("月")
                .setDayText("日")
                .setHourText("时")
                .setMinuteText("分")
                .setCyclic(true)
                .setMinMillseconds(System.currentTimeMillis())
                .setMaxMillseconds(System.currentTimeMillis() + tenYears)
                .setCurrentMillseconds(System.currentTimeMillis())
                .setThemeColor(getResources().getColor(R.color.color_ASbar))
                .setType(Type.ALL)
                .setWheelItemTextNormalColor(getResources().getColor(R.color.timetimepicker_default_text_color))
                .setWheelItemTextSelectorColor(getResources().getColor(R.color.color_notice))
                .setWheelItemTextSize(12)
                .build();
    }
}
