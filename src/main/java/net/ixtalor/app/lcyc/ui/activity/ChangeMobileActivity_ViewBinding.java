/*
 * Looks up each bound view by id in the source view, casts it to the type its field declares and
 * stores it in ChangeMobileActivity. Three views get a listener that forwards the tapped view to
 * the activity's click method. Those three views are also kept in fields here, because unbind
 * needs them to remove the listeners. The constructor must run before unbind, and unbind may run
 * only once.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of ChangeMobileActivity to its fields and routes its clicks; unbind undoes it.
 */
public class ChangeMobileActivity_ViewBinding implements Unbinder {
  private ChangeMobileActivity target;

  private View view2131689600;

  private View view2131689601;

  private View view2131689602;

  @UiThread
  public ChangeMobileActivity_ViewBinding(ChangeMobileActivity target) {
    // With no source view given, the ids are searched in the window's decor view, which covers the
    // whole screen of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChangeMobileActivity_ViewBinding(final ChangeMobileActivity target, View source) {
    this.target = target;

    View view;
    target.ed_Mobile = Utils.findRequiredViewAsType(source, R.id.change_mobile_ed_mobile, "field 'ed_Mobile'", EditText.class);
    target.ed_Code = Utils.findRequiredViewAsType(source, R.id.change_mobile_ed_code, "field 'ed_Code'", EditText.class);
    // The send-code view is both a field and a click source, so it is found once as a plain View
    // and then cast. A missing id, or a view that is not a Button, throws while the activity is
    // being set up.
    view = Utils.findRequiredView(source, R.id.change_mobile_ed_sendcode, "field 'bt_Sendcode' and method 'click'");
    target.bt_Sendcode = Utils.castView(view, R.id.change_mobile_ed_sendcode, "field 'bt_Sendcode'", Button.class);
    view2131689600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.cancal, "method 'click'");
    view2131689601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.change_mobile_btn, "method 'click'");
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
    ChangeMobileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is nulled before anything else is cleared, so a second call stops at the check
    // above.
    this.target = null;

    target.ed_Mobile = null;
    target.ed_Code = null;
    target.bt_Sendcode = null;

    view2131689600.setOnClickListener(null);
    view2131689600 = null;
    view2131689601.setOnClickListener(null);
    view2131689601 = null;
    view2131689602.setOnClickListener(null);
    view2131689602 = null;
  }
}
