/*
 * Wires SetUserInfoActivity's header image and nickname views into its fields and sends a tap on
 * either to the activity's click method through debounced listeners. The two-argument constructor
 * does all the work; the one-argument form searches the activity's whole decor view. unbind must
 * be called once, on the UI thread, to drop the fields and detach both listeners; a second call
 * throws.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.hdodenhof.circleimageview.CircleImageView;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of SetUserInfoActivity to its fields and routes its clicks; unbind undoes it.
 */
public class SetUserInfoActivity_ViewBinding implements Unbinder {
  /**
   * Set from construction until unbind; null afterwards marks the bindings as cleared.
   */
  private SetUserInfoActivity target;

  private View view2131689600;

  private View view2131689601;

  @UiThread
  public SetUserInfoActivity_ViewBinding(SetUserInfoActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SetUserInfoActivity_ViewBinding(final SetUserInfoActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws if the id is not in the layout, so a layout without the header image
    // fails here at bind time rather than later with a null field.
    view = Utils.findRequiredView(source, R.id.userinfo_iv_header, "field 'iv_Header' and method 'click'");
    target.iv_Header = Utils.castView(view, R.id.userinfo_iv_header, "field 'iv_Header'", CircleImageView.class);
    // Kept so unbind can detach the listener from this exact view.
    view2131689600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.userinfo_ed_nickname, "field 'tv_Nickname' and method 'click'");
    target.tv_Nickname = Utils.castView(view, R.id.userinfo_ed_nickname, "field 'tv_Nickname'", TextView.class);
    view2131689601 = view;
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
    SetUserInfoActivity target = this.target;
    // target is nulled right after this check, so a repeated unbind fails here instead of touching
    // released views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_Header = null;
    target.tv_Nickname = null;

    view2131689600.setOnClickListener(null);
    view2131689600 = null;
    view2131689601.setOnClickListener(null);
    view2131689601 = null;
  }
}
