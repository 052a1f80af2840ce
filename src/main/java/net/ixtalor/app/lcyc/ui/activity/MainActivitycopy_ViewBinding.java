/*
 * Connects a MainActivitycopy to its layout. It looks up twelve views for the activity's fields:
 * the drawer and its menu list, the profile image and user texts, the tab layout and view pager,
 * and the notice views. Four of them get debounced click listeners that all call the activity's
 * clcik(View): the user-info block, the user button, the notice text and the delete-notice button.
 * clcik is the single entry point and must tell the views apart by the View it receives. unbind
 * clears fields and listeners once; a second call throws.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of MainActivitycopy to its fields and routes its clicks; unbind undoes it.
 */
public class MainActivitycopy_ViewBinding implements Unbinder {
  /**
   * Null once unbind has run, which is how a repeated unbind is detected.
   */
  private MainActivitycopy target;

  /**
   * These four fields exist only to remove the listeners in unbind; the delete-notice button is
   * referenced nowhere else.
   */
  private View view2131689600;

  private View view2131689601;

  private View view2131689602;

  private View view2131689603;

  @UiThread
  public MainActivitycopy_ViewBinding(MainActivitycopy target) {
    // The decor view is used as the search root, so the activity's content must be in place before
    // binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivitycopy_ViewBinding(final MainActivitycopy target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws IllegalStateException with the quoted field name if the id is
    // missing or the view is not of the stated type.
    target.mLlMenu = Utils.findRequiredViewAsType(source, R.id.llMenu, "field 'mLlMenu'", LinearLayout.class);
    target.mMyDrawable = Utils.findRequiredViewAsType(source, R.id.dlMenu, "field 'mMyDrawable'", DrawerLayout.class);
    target.mLvMenu = Utils.findRequiredViewAsType(source, R.id.lvMenu, "field 'mLvMenu'", ListView.class);
    // The profile image must be a CircleImageView in the layout or the cast check fails.
    target.iv_header = Utils.findRequiredViewAsType(source, R.id.profile_image, "field 'iv_header'", CircleImageView.class);
    target.tv_alias = Utils.findRequiredViewAsType(source, R.id.user_alias, "field 'tv_alias'", TextView.class);
    target.tv_mobile = Utils.findRequiredViewAsType(source, R.id.user_mobile, "field 'tv_mobile'", TextView.class);
    target.mTabLayout = Utils.findRequiredViewAsType(source, R.id.tl_tablayout_navigation, "field 'mTabLayout'", TabLayout.class);
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.content, "field 'mViewPager'", ViewPager.class);
    // The user-info block is both stored and clickable, so one lookup feeds the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.main_userinfo, "field 'li_userInfo' and method 'clcik'");
    target.li_userInfo = Utils.castView(view, R.id.main_userinfo, "field 'li_userInfo'", LinearLayout.class);
    view2131689600 = view;
    // The debounced listener swallows a tap that follows another too quickly, so clcik runs once
    // per double tap.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcik(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.user, "field 'ib_user' and method 'clcik'");
    target.ib_user = Utils.castView(view, R.id.user, "field 'ib_user'", ImageButton.class);
    view2131689601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcik(p0);
      }
    });
    // The notice container is stored but gets no listener; only its content text and delete button
    // react to taps.
    target.re_notice = Utils.findRequiredViewAsType(source, R.id.id_main_Notice, "field 're_notice'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.id_main_notice_content, "field 'tv_notice' and method 'clcik'");
    target.tv_notice = Utils.castView(view, R.id.id_main_notice_content, "field 'tv_notice'", TextView.class);
    view2131689602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcik(p0);
      }
    });
    // The delete-notice button gets a listener but is not stored in an activity field.
    view = Utils.findRequiredView(source, R.id.id_main_deleteNoticeButton, "method 'clcik'");
    view2131689603 = view;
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
    MainActivitycopy target = this.target;
    // Guard against a second unbind, which would otherwise dereference nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All twelve activity fields are nulled, so activity code running after unbind sees null for
    // each of them.
    target.mLlMenu = null;
    target.mMyDrawable = null;
    target.mLvMenu = null;
    target.iv_header = null;
    target.tv_alias = null;
    target.tv_mobile = null;
    target.mTabLayout = null;
    target.mViewPager = null;
    target.li_userInfo = null;
    target.ib_user = null;
    target.re_notice = null;
    target.tv_notice = null;

    // The listeners are cleared so the views stop referencing anonymous listeners that capture the
    // activity.
    view2131689600.setOnClickListener(null);
    view2131689600 = null;
    view2131689601.setOnClickListener(null);
    view2131689601 = null;
    view2131689602.setOnClickListener(null);
    view2131689602 = null;
    view2131689603.setOnClickListener(null);
    view2131689603 = null;
  }
}
