/*
 * Wires OrderPayActivity's annotated view fields and its click method to views found by id under a
 * root view, and undoes this in unbind. The one-argument constructor uses the window's decor view
 * as that root. Each required lookup throws, naming the field or method, when the id is missing or
 * the view has another type.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

public class OrderPayActivity_ViewBinding implements Unbinder {
  private OrderPayActivity target;

  /**
   * Kept so that unbind can remove the listener from the pay button.
   */
  private View view2131689803;

  @UiThread
  public OrderPayActivity_ViewBinding(OrderPayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderPayActivity_ViewBinding(final OrderPayActivity target, View source) {
    this.target = target;

    View view;
    target.group = Utils.findRequiredViewAsType(source, R.id.radioGroup, "field 'group'", RadioGroup.class);
    target.tv_Amonut = Utils.findRequiredViewAsType(source, R.id.id_order_pay_amonut, "field 'tv_Amonut'", TextView.class);
    target.tv_Origin = Utils.findRequiredViewAsType(source, R.id.id_order_pay_origin, "field 'tv_Origin'", TextView.class);
    target.tv_Site = Utils.findRequiredViewAsType(source, R.id.id_order_pay_site, "field 'tv_Site'", TextView.class);
    target.tv_Satus = Utils.findRequiredViewAsType(source, R.id.id_order_pay_stauts, "field 'tv_Satus'", TextView.class);
    target.tv_orderNo = Utils.findRequiredViewAsType(source, R.id.id_order_pay_orderno, "field 'tv_orderNo'", TextView.class);
    view = Utils.findRequiredView(source, R.id.pay_order, "method 'click'");
    view2131689803 = view;
    // The debouncing listener drops taps that follow too closely, so one tap calls click only
    // once.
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
    OrderPayActivity target = this.target;
    // A second unbind throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.group = null;
    target.tv_Amonut = null;
    target.tv_Origin = null;
    target.tv_Site = null;
    target.tv_Satus = null;
    target.tv_orderNo = null;

    view2131689803.setOnClickListener(null);
    view2131689803 = null;
  }
}
