/*
 * Connects the activity's view fields to views found by id under one root view. It routes clicks
 * on eight of those views to the activity's single handler, clcik, and undoes both steps on
 * unbind. The constructor must run after the activity's layout is in place, because each lookup is
 * required and fails on a missing or wrongly typed view. The target reference tells unbind whether
 * bindings are still live, so unbind works once per instance.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;

import de.hdodenhof.circleimageview.CircleImageView;

import net.ixtalor.app.lcyc.R;

/**
 * Binding for one MainActivity instance: it fills fields on the target directly, so those fields
 * must be visible from this package.
 */
public class MainActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; unbind uses null here to detect a second call.
     */
    private MainActivity target;
    /**
     * These eight view references exist only so unbind can detach the listeners set in the
     * constructor; the target keeps its own typed fields for the first seven.
     */
    private View mMainUserinfoView;
    private View mUserView;
    private View mNoticeContentView;
    private View mTimeView;
    private View mOriginView;
    private View mSiteView;
    private View mSubmitView;
    private View mDeleteNoticeButtonView;

    @UiThread
    public MainActivity_ViewBinding(MainActivity target) {
        // Uses the window's decor view as the search root, so every id below must be reachable
        // anywhere in the window, including inside the drawer.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public MainActivity_ViewBinding(final MainActivity target, View source) {
        this.target = target;

        // Required lookup: if the id is absent or the view is not a LinearLayout, Butter Knife
        // throws, naming the field from the description string.
        target.mLlMenu = Utils.findRequiredViewAsType(source, R.id.llMenu, "field 'mLlMenu'", LinearLayout.class);
        target.mLvMenu = Utils.findRequiredViewAsType(source, R.id.lvMenu, "field 'mLvMenu'", ListView.class);
        target.mMyDrawable = Utils.findRequiredViewAsType(source, R.id.dlMenu, "field 'mMyDrawable'", DrawerLayout.class);
        // Clickable views are found untyped first, so the same View can be cast for the field,
        // kept for unbind and given a listener.
        View view = Utils.findRequiredView(source, R.id.main_userinfo, "field 'li_userInfo' and method 'clcik'");
        target.li_userInfo = Utils.castView(view, R.id.main_userinfo, "field 'li_userInfo'", LinearLayout.class);
        mMainUserinfoView = view;
        // Butter Knife's debouncing listener drops a click that arrives before the previous one
        // has been handled, so a fast double tap calls clcik once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                // Passes the clicked view through, so clcik must tell the eight sources apart,
                // most likely by id.
                target.clcik(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.user, "field 'ib_user' and method 'clcik'");
        target.ib_user = Utils.castView(view, R.id.user, "field 'ib_user'", ImageButton.class);
        mUserView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clcik(p0);
            }
        });
        // The tab strip and pager are only bound here; pairing them is left to the activity.
        target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_tablayout_navigation, "field 'mTabLayout'", TabLayout.class);
        target.mViewPager = Utils.findRequiredViewAsType(source, R.id.content, "field 'mViewPager'", ViewPager.class);
        target.tv_alias = Utils.findRequiredViewAsType(source, R.id.user_alias, "field 'tv_alias'", TextView.class);
        target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.user_mobile, "field 'tv_mobile'", TextView.class);
        target.iv_header = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'iv_header'", CircleImageView.class);
        view = Utils.findRequiredView(source, R.id.id_main_notice_content, "field 'tv_notice' and method 'clcik'");
        target.tv_notice = Utils.castView(view, R.id.id_main_notice_content, "field 'tv_notice'", TextView.class);
        mNoticeContentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clcik(p0);
            }
        });
        target.re_notice = Utils.findRequiredViewAsType(source, R.id.id_main_Notice, "field 're_notice'", RelativeLayout.class);
        target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
        // The three radio buttons and their group are bound separately, so the activity can read
        // the checked button through either.
        target.rad_1 = Utils.findRequiredViewAsType(source, R.id.driver_now, "field 'rad_1'", RadioButton.class);
        target.rad_2 = Utils.findRequiredViewAsType(source, R.id.driver_subscribe, "field 'rad_2'", RadioButton.class);
        target.rad_3 = Utils.findRequiredViewAsType(source, R.id.driver_rests, "field 'rad_3'", RadioButton.class);
        target.radioGroup = Utils.findRequiredViewAsType(source, R.id.driver_radioGroup, "field 'radioGroup'", RadioGroup.class);
        view = Utils.findRequiredView(source, R.id.dricer_time, "field 'tv_time' and method 'clcik'");
        target.tv_time = Utils.castView(view, R.id.dricer_time, "field 'tv_time'", TextView.class);
        mTimeView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clcik(p0);
            }
        });
        target.li_date = Utils.findRequiredViewAsType(source, R.id.driver_li_date, "field 'li_date'", LinearLayout.class);
        // Divider views are bound as plain View, so no type check applies.
        target.vi_line1 = Utils.findRequiredView(source, R.id.line_1, "field 'vi_line1'");
        view = Utils.findRequiredView(source, R.id.dricer_origin, "field 'tv_origin' and method 'clcik'");
        target.tv_origin = Utils.castView(view, R.id.dricer_origin, "field 'tv_origin'", TextView.class);
        mOriginView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clcik(p0);
            }
        });
        target.li_origin = Utils.findRequiredViewAsType(source, R.id.driver_li_origin, "field 'li_origin'", LinearLayout.class);
        target.vi_line2 = Utils.findRequiredView(source, R.id.line_2, "field 'vi_line2'");
        view = Utils.findRequiredView(source, R.id.dricer_site, "field 'tv_site' and method 'clcik'");
        target.tv_site = Utils.castView(view, R.id.dricer_site, "field 'tv_site'", TextView.class);
        mSiteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clcik(p0);
            }
        });
        target.li_site = Utils.findRequiredViewAsType(source, R.id.driver_li_site, "field 'li_site'", LinearLayout.class);
        target.vi_line3 = Utils.findRequiredView(source, R.id.line_3, "field 'vi_line3'");
        // Name and phone are editable EditText views, unlike the other tv_ fields, which are
        // TextView.
        target.tv_name = Utils.findRequiredViewAsType(source, R.id.dricer_name, "field 'tv_name'", EditText.class);
        target.li_name = Utils.findRequiredViewAsType(source, R.id.driver_li_name, "field 'li_name'", LinearLayout.class);
        target.vi_line4 = Utils.findRequiredView(source, R.id.line_4, "field 'vi_line4'");
        target.tv_phone = Utils.findRequiredViewAsType(source, R.id.dricer_phone, "field 'tv_phone'", EditText.class);
        target.li_mobile = Utils.findRequiredViewAsType(source, R.id.driver_li_mobile, "field 'li_mobile'", LinearLayout.class);
        target.tv_mileage = Utils.findRequiredViewAsType(source, R.id.dricer_mileage, "field 'tv_mileage'", TextView.class);
        target.tv_prise = Utils.findRequiredViewAsType(source, R.id.dricer_money, "field 'tv_prise'", TextView.class);
        view = Utils.findRequiredView(source, R.id.dricer_submit, "field 'li_submit' and method 'clcik'");
        target.li_submit = Utils.castView(view, R.id.dricer_submit, "field 'li_submit'", LinearLayout.class);
        mSubmitView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clcik(p0);
            }
        });
        // This button gets only a click handler and no target field, so mDeleteNoticeButtonView is
        // its only reference here.
        view = Utils.findRequiredView(source, R.id.id_main_deleteNoticeButton, "method 'clcik'");
        mDeleteNoticeButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.clcik(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        MainActivity target = this.target;
        // A second unbind fails fast instead of silently nulling fields that may already have been
        // rebound.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first marks this binding as spent before any field is touched.
        this.target = null;

        // Nulling the target's fields lets the views be collected while the activity object lives
        // on; the activity must not touch these fields after unbind.
        target.mLlMenu = null;
        target.mLvMenu = null;
        target.mMyDrawable = null;
        target.li_userInfo = null;
        target.ib_user = null;
        target.mTabLayout = null;
        target.mViewPager = null;
        target.tv_alias = null;
        target.tv_mobile = null;
        target.iv_header = null;
        target.tv_notice = null;
        target.re_notice = null;
        target.mMapView = null;
        target.rad_1 = null;
        target.rad_2 = null;
        target.rad_3 = null;
        target.radioGroup = null;
        target.tv_time = null;
        target.li_date = null;
        target.vi_line1 = null;
        target.tv_origin = null;
        target.li_origin = null;
        target.vi_line2 = null;
        target.tv_site = null;
        target.li_site = null;
        target.vi_line3 = null;
        target.tv_name = null;
        target.li_name = null;
        target.vi_line4 = null;
        target.tv_phone = null;
        target.li_mobile = null;
        target.tv_mileage = null;
        target.tv_prise = null;
        target.li_submit = null;

        // Each listener captures the target activity, so removing it drops the views' path back to
        // the activity; the stored reference is then cleared too.
        mMainUserinfoView.setOnClickListener(null);
        mMainUserinfoView = null;
        mUserView.setOnClickListener(null);
        mUserView = null;
        mNoticeContentView.setOnClickListener(null);
        mNoticeContentView = null;
        mTimeView.setOnClickListener(null);
        mTimeView = null;
        mOriginView.setOnClickListener(null);
        mOriginView = null;
        mSiteView.setOnClickListener(null);
        mSiteView = null;
        mSubmitView.setOnClickListener(null);
        mSubmitView = null;
        // The delete button is cleared only here, since the target never held a field for it.
        mDeleteNoticeButtonView.setOnClickListener(null);
        mDeleteNoticeButtonView = null;
    }
}
