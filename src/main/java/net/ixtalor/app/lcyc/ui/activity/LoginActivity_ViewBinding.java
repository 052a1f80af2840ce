/*
 * Connects a LoginActivity to its layout. It fills six fields: the phone and password inputs, the
 * agreement checkbox and text, and the root and scroll containers. It also wires four debounced
 * click sources, namely the agreement text, find password, register and login, all into the
 * activity's click(View), which tells them apart by the View it receives. unbind reverses both
 * steps once and refuses to run twice.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of LoginActivity to its fields and routes its clicks; unbind undoes it.
 */
public class LoginActivity_ViewBinding implements Unbinder {
  /**
   * Doubles as the bound flag: unbind nulls it and checks it first.
   */
  private LoginActivity target;

  /**
   * These four fields keep the clickable views so their listeners can be cleared in unbind; only
   * the agreement view is also an activity field.
   */
  private View view2131689600;

  private View view2131689601;

  private View view2131689602;

  private View view2131689603;

  @UiThread
  public LoginActivity_ViewBinding(LoginActivity target) {
    // Looks up views from the decor view, so this constructor works only after the activity's
    // content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    View view;
    // A missing id or a view of another type throws IllegalStateException here with the quoted
    // field name, so layout and field types must agree.
    target.ed_Phone = Utils.findRequiredViewAsType(source, R.id.login_ed_phone, "field 'ed_Phone'", EditText.class);
    target.ed_Pwd = Utils.findRequiredViewAsType(source, R.id.login_ed_pwd, "field 'ed_Pwd'", EditText.class);
    target.ck_select = Utils.findRequiredViewAsType(source, R.id.login_ck, "field 'ck_select'", CheckBox.class);
    // The agreement text is both a field and a click source, so it is found once and then cast.
    view = Utils.findRequiredView(source, R.id.login_agreement, "field 'tv_agreement' and method 'click'");
    target.tv_agreement = Utils.castView(view, R.id.login_agreement, "field 'tv_agreement'", TextView.class);
    view2131689600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'scrollView'", ScrollView.class);
    // Find password, register and login are click-only, so the activity holds no reference to
    // them.
    view = Utils.findRequiredView(source, R.id.find_password, "method 'click'");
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
    view = Utils.findRequiredView(source, R.id.login_btn, "method 'click'");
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
    LoginActivity target = this.target;
    // Calling unbind twice is an error, not a no-op.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All six activity fields become null, so code in the activity must not use them after unbind.
    target.ed_Phone = null;
    target.ed_Pwd = null;
    target.ck_select = null;
    target.tv_agreement = null;
    target.rootView = null;
    target.scrollView = null;

    // Listeners are detached before the references are dropped; done the other way, the views
    // would go on holding listeners that point at the activity.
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
