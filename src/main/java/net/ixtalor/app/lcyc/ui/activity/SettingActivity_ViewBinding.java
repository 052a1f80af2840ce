/*
 * Connects a SettingActivity to its layout views. The constructor looks up one TextView field and
 * five clickable views by id, and sends every click to the activity's clcik method through
 * ButterKnife's DebouncingOnClickListener. Each view it finds is kept in its own field so that
 * unbind can later detach the listeners and drop the references. unbind may run only once for each
 * binding.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

public class SettingActivity_ViewBinding implements Unbinder {
  private SettingActivity target;

  private View view2131689839;

  private View view2131689841;

  private View view2131689838;

  private View view2131689836;

  private View view2131689835;

  @UiThread
  public SettingActivity_ViewBinding(SettingActivity target) {
    // Uses the window's decor view as the search root, so every id below must already be in the
    // activity's content view when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingActivity_ViewBinding(final SettingActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws, naming the field and method, if the id is absent. This one view is
    // both stored in tv_Mobile and given a click listener.
    view = Utils.findRequiredView(source, R.id.seting_tv_mobile, "field 'tv_Mobile' and method 'clcik'");
    target.tv_Mobile = Utils.castView(view, R.id.seting_tv_mobile, "field 'tv_Mobile'", TextView.class);
    view2131689839 = view;
    // The debouncing listener ignores clicks that arrive before its reset, posted to the main
    // thread, has run. A quick double tap therefore reaches clcik once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcik(p0);
      }
    });
    // The other four views are only click sources. All five share clcik, which gets the clicked
    // view and can tell them apart by its id.
    view = Utils.findRequiredView(source, R.id.setting_loginOut, "method 'clcik'");
    view2131689841 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcik(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_about, "method 'clcik'");
    view2131689838 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcik(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_updatePassword, "method 'clcik'");
    view2131689836 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.clcik(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.setting_IDcard, "method 'clcik'");
    view2131689835 = view;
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
    SettingActivity target = this.target;
    // target is nulled on the first call, so a second unbind throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_Mobile = null;

    // Removing the listeners drops the anonymous objects that hold target, so the activity can be
    // released even if these views outlive the binding.
    view2131689839.setOnClickListener(null);
    view2131689839 = null;
    view2131689841.setOnClickListener(null);
    view2131689841 = null;
    view2131689838.setOnClickListener(null);
    view2131689838 = null;
    view2131689836.setOnClickListener(null);
    view2131689836 = null;
    view2131689835.setOnClickListener(null);
    view2131689835 = null;
  }
}
