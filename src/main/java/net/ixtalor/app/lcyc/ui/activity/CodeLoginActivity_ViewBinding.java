/*
 * Finds five views of CodeLoginActivity's layout in the source view, casts each to the widget type
 * its field declares and stores it in the activity. Four views, the send-code button among them,
 * get a listener that passes the tapped view to the activity's single click method. The four click
 * sources stay in fields here, because unbind needs them to remove those listeners after it has
 * cleared the activity's fields.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of CodeLoginActivity to its fields and routes its clicks; unbind undoes it.
 */
public class CodeLoginActivity_ViewBinding implements Unbinder {
  private CodeLoginActivity target;

  private View view2131689600;

  private View view2131689601;

  private View view2131689602;

  private View view2131689603;

  @UiThread
  public CodeLoginActivity_ViewBinding(CodeLoginActivity target) {
    // Without a source view, the lookup runs over the window's decor view, which holds the whole
    // screen.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CodeLoginActivity_ViewBinding(final CodeLoginActivity target, View source) {
    this.target = target;

    View view;
    target.ed_Phone = Utils.findRequiredViewAsType(source, R.id.code_login_ed_phone, "field 'ed_Phone'", EditText.class);
    target.ed_code = Utils.findRequiredViewAsType(source, R.id.code_login_ed_code, "field 'ed_code'", EditText.class);
    view = Utils.findRequiredView(source, R.id.code_login_e_sendcode, "field 'bt_sendcode' and method 'click'");
    target.bt_sendcode = Utils.castView(view, R.id.code_login_e_sendcode, "field 'bt_sendcode'", Button.class);
    view2131689600 = view;
    // Butterknife's debouncing listener drops a click that arrives before the one just handled is
    // released on the main thread. A quick double tap therefore reaches click only once, and this
    // holds across all these views.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // The agreement checkbox and text are bound as fields only; no click is routed from them here.
    target.ck_select = Utils.findRequiredViewAsType(source, R.id.login_ck, "field 'ck_select'", CheckBox.class);
    target.tv_agreement = Utils.findRequiredViewAsType(source, R.id.login_agreement, "field 'tv_agreement'", TextView.class);
    view = Utils.findRequiredView(source, R.id.code_login_btn, "method 'click'");
    view2131689601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.find_password, "method 'click'");
    view2131689602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.register_btn, "method 'click'");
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
    CodeLoginActivity target = this.target;
    // A second unbind throws here, because the target is nulled before anything else is cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ed_Phone = null;
    target.ed_code = null;
    target.bt_sendcode = null;
    target.ck_select = null;
    target.tv_agreement = null;

    // Removing the listeners drops the anonymous classes that hold the activity, so these views no
    // longer keep it reachable.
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
