/*
 * Wires BurseActivity's back and detail buttons to the activity's click method, finding them in a
 * given root or in the window's decor view. It keeps both views so unbind can remove their
 * listeners. unbind clears the target first and throws IllegalStateException if called again.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of BurseActivity to its fields and routes its clicks; unbind undoes it.
 */
public class BurseActivity_ViewBinding implements Unbinder {
  private BurseActivity target;

  private View view2131689600;

  private View view2131689601;

  @UiThread
  public BurseActivity_ViewBinding(BurseActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BurseActivity_ViewBinding(final BurseActivity target, View source) {
    this.target = target;

    View view;
    // A missing id stops binding with IllegalStateException before the next view is wired.
    view = Utils.findRequiredView(source, R.id.burse_back, "method 'click'");
    view2131689600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.burse_detail_btn, "method 'click'");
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
    BurseActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Listeners are removed so the views no longer reach the activity through them.
    view2131689600.setOnClickListener(null);
    view2131689600 = null;
    view2131689601.setOnClickListener(null);
    view2131689601 = null;
  }
}
