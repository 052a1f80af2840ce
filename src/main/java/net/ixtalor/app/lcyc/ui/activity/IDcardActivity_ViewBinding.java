/*
 * Connects an IDcardActivity to the views of its layout. The constructor looks up the card-number
 * text and three image views and stores them in the activity's fields. It also attaches debounced
 * click listeners to five views, and each listener forwards to the activity's single click(View)
 * method, which must tell the views apart by the View it receives. The clickable views are kept in
 * fields so unbind can detach their listeners, and unbind may run only once.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of IDcardActivity to its fields and routes its clicks; unbind undoes it.
 */
public class IDcardActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, so a null value here marks the binding as already
   * cleared.
   */
  private IDcardActivity target;

  /**
   * Each of these five fields holds one clickable view only so unbind can remove its listener; the
   * back and next-step views have no matching field on the activity.
   */
  private View view2131689600;

  private View view2131689601;

  private View view2131689602;

  private View view2131689603;

  private View view2131689604;

  @UiThread
  public IDcardActivity_ViewBinding(IDcardActivity target) {
    // Searches from the window's decor view, so the activity's content must already be set or
    // every required lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public IDcardActivity_ViewBinding(final IDcardActivity target, View source) {
    this.target = target;

    View view;
    target.tv_CardNumber = Utils.findRequiredViewAsType(source, R.id.idCardNumber, "field 'tv_CardNumber'", TextView.class);
    // findRequiredView throws IllegalStateException with the quoted description when the id is
    // absent, so a layout without this id fails here at bind time instead of later with a
    // NullPointerException.
    view = Utils.findRequiredView(source, R.id.idCardPositive, "field 'iv_Positive' and method 'click'");
    target.iv_Positive = Utils.castView(view, R.id.idCardPositive, "field 'iv_Positive'", ImageView.class);
    view2131689600 = view;
    // The debouncing listener drops taps that follow one another too closely, so a quick double
    // tap calls click only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idCardOtherside, "field 'iv_Otherside' and method 'click'");
    target.iv_Otherside = Utils.castView(view, R.id.idCardOtherside, "field 'iv_Otherside'", ImageView.class);
    view2131689601 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.idCardHold, "field 'iv_Hold' and method 'click'");
    target.iv_Hold = Utils.castView(view, R.id.idCardHold, "field 'iv_Hold'", ImageView.class);
    view2131689602 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    // Back and next step are only click sources: they get a listener but no activity field.
    view = Utils.findRequiredView(source, R.id.id_register_identity_back, "method 'click'");
    view2131689603 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.nextstep, "method 'click'");
    view2131689604 = view;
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
    IDcardActivity target = this.target;
    // A second unbind throws instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After unbind these activity fields are null, so activity code that runs later must not touch
    // them.
    target.tv_CardNumber = null;
    target.iv_Positive = null;
    target.iv_Otherside = null;
    target.iv_Hold = null;

    // Removing each listener breaks the reference from the view to the anonymous listener, which
    // holds the activity.
    view2131689600.setOnClickListener(null);
    view2131689600 = null;
    view2131689601.setOnClickListener(null);
    view2131689601 = null;
    view2131689602.setOnClickListener(null);
    view2131689602 = null;
    view2131689603.setOnClickListener(null);
    view2131689603 = null;
    view2131689604.setOnClickListener(null);
    view2131689604 = null;
  }
}
