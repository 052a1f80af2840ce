/*
 * Connects a RegisterActivity to its layout. It fills seven fields: the root and scroll
 * containers, the mobile, code, password and confirm-password inputs, and the send-code text. It
 * also wires three debounced click sources, the send-code text, cancel and register, each
 * forwarding to the activity's click(View), which tells them apart by the View it receives. The
 * clickable views are kept so unbind can remove their listeners, and unbind works once only.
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
 * Binds the views of RegisterActivity to its fields and routes its clicks; unbind undoes it.
 */
public class RegisterActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, so null here means the binding is gone.
   */
  private RegisterActivity target;

  /**
   * These three fields keep the clickable views only for listener removal in unbind.
   */
  private View view2131689600;

  private View view2131689601;

  private View view2131689602;

  @UiThread
  public RegisterActivity_ViewBinding(RegisterActivity target) {
    // The decor view is the search root, so binding must come after the content view is set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RegisterActivity_ViewBinding(final RegisterActivity target, View source) {
    this.target = target;

    View view;
    // Every lookup is required: a missing id or a mismatched type throws IllegalStateException
    // with the quoted field name.
    target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", LinearLayout.class);
    target.ed_mobile = Utils.findRequiredViewAsType(source, R.id.register_ed_mobile, "field 'ed_mobile'", EditText.class);
    target.ed_code = Utils.findRequiredViewAsType(source, R.id.register_ed_code, "field 'ed_code'", EditText.class);
    target.ed_pwd = Utils.findRequiredViewAsType(source, R.id.register_ed_pwd, "field 'ed_pwd'", EditText.class);
    // The send-code text is stored and clickable, so one lookup serves both the cast and the
    // listener.
    view = Utils.findRequiredView(source, R.id.register_ed_sendcode, "field 'tv_getCode' and method 'click'");
    target.tv_getCode = Utils.castView(view, R.id.register_ed_sendcode, "field 'tv_getCode'", TextView.class);
    view2131689600 = view;
    // Rapid repeated taps are collapsed, so a double tap on send-code reaches click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ed_affirm_pwd = Utils.findRequiredViewAsType(source, R.id.register_ed_affirm_pwd, "field 'ed_affirm_pwd'", EditText.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv_main, "field 'scrollView'", ScrollView.class);
    // Cancel and register only forward taps and leave no field on the activity.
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
  }

  @Override
  @CallSuper
  public void unbind() {
    RegisterActivity target = this.target;
    // Guards against a repeated unbind.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The activity's seven fields become null, so later activity code must not read them.
    target.rootView = null;
    target.ed_mobile = null;
    target.ed_code = null;
    target.ed_pwd = null;
    target.tv_getCode = null;
    target.ed_affirm_pwd = null;
    target.scrollView = null;

    // Listeners are cleared before the references are dropped, so no view keeps a listener that
    // captures the activity.
    view2131689600.setOnClickListener(null);
    view2131689600 = null;
    view2131689601.setOnClickListener(null);
    view2131689601 = null;
    view2131689602.setOnClickListener(null);
    view2131689602 = null;
  }
}
