/*
 * Looks up AboutActivity's views in a root view and stores the version TextView in the activity's
 * tv_version field. It wires three views to the activity's click method and keeps each view so
 * unbind can detach its listener. unbind may run once: it clears the field and all three
 * listeners, and a second call throws IllegalStateException.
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

/**
 * Binds the views of AboutActivity to its fields and routes its clicks; unbind undoes it.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  private View view2131689600;

  private View view2131689601;

  private View view2131689602;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // With no root given, the window's decor view is searched, so the content view must already be
    // set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field when the id is not found under source.
    target.tv_version = Utils.findRequiredViewAsType(source, R.id.version, "field 'tv_version'", TextView.class);
    view = Utils.findRequiredView(source, R.id.id_register_identity_back, "method 'click'");
    view2131689600 = view;
    // The debouncing listener ignores further clicks until the main thread re-enables it, so rapid
    // taps run click once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.copyright, "method 'click'");
    view2131689601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.update_version, "method 'click'");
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
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the cleanup, so a repeat call fails the check above.
    this.target = null;

    target.tv_version = null;

    view2131689600.setOnClickListener(null);
    view2131689600 = null;
    view2131689601.setOnClickListener(null);
    view2131689601 = null;
    view2131689602.setOnClickListener(null);
    view2131689602 = null;
  }
}
