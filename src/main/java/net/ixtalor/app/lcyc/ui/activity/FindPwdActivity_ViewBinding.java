/*
 * Finds seven views of FindPwdActivity's layout in the source view, casts each to the widget type
 * its field declares and stores it in the activity. Four views then get a listener that passes the
 * tapped view to the activity's single click method. The four click sources are also kept here,
 * because unbind needs them to remove the listeners after clearing the activity's fields. unbind
 * may run only once.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of FindPwdActivity to its fields and routes its clicks; unbind undoes it.
 */
public class FindPwdActivity_ViewBinding implements Unbinder {
  private FindPwdActivity target;

  private View view2131689600;

  private View view2131689601;

  private View view2131689602;

  private View view2131689603;

  @UiThread
  public FindPwdActivity_ViewBinding(FindPwdActivity target) {
    // Without a source view, the ids are searched in the window's decor view, so the whole screen
    // counts.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindPwdActivity_ViewBinding(final FindPwdActivity target, View source) {
    this.target = target;

    View view;
    // The root layout and the scroll view are bound as fields only; no click is routed from them.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    target.ed_Phone = Utils.findRequiredViewAsType(source, R.id.change_ed_phone, "field 'ed_Phone'", EditText.class);
    target.ed_Code = Utils.findRequiredViewAsType(source, R.id.change_ed_code, "field 'ed_Code'", EditText.class);
    // The get-code view is a TextView here. It is found as a plain View first, so one object
    // serves as both field and click source.
    view = Utils.findRequiredView(source, R.id.change_ed_sendcode, "field 'tv_getCode' and method 'click'");
    target.tv_getCode = Utils.castView(view, R.id.change_ed_sendcode, "field 'tv_getCode'", TextView.class);
    view2131689600 = view;
    // The debouncing listener drops a tap that arrives before the one just handled is released on
    // the main thread, so a double tap calls click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ed_Pwd = Utils.findRequiredViewAsType(source, R.id.change_ed_pwd, "field 'ed_Pwd'", EditText.class);
    target.ed_Agnpwd = Utils.findRequiredViewAsType(source, R.id.change_ed_agnpwd, "field 'ed_Agnpwd'", EditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'scrollView'", ScrollView.class);
    view = Utils.findRequiredView(source, R.id.cancal, "method 'click'");
    view2131689601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_btn, "method 'click'");
    view2131689602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_btn, "method 'click'");
    view2131689603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    FindPwdActivity target = this.target;
    // The target is nulled first, so calling unbind again throws here instead of touching the
    // views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rootView = null;
    target.ed_Phone = null;
    target.ed_Code = null;
    target.tv_getCode = null;
    target.ed_Pwd = null;
    target.ed_Agnpwd = null;
    target.scrollView = null;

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
