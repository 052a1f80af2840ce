/*
 * Connects CostDetailActivity's annotated fields and click handler to views found by id, and
 * undoes that in unbind. The constructor runs on the UI thread. It looks up each required view
 * under the source view, casts it to TextView and stores it on the target, then attaches a
 * listener that forwards clicks on the look-way button to target.click. unbind clears those fields
 * and that listener, and it can succeed only once.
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

public class CostDetailActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are filled. It is nulled by unbind, which is how a second unbind is
   * detected.
   */
  private CostDetailActivity target;

  private View view2131689689;

  @UiThread
  public CostDetailActivity_ViewBinding(CostDetailActivity target) {
    // With no explicit root, views are searched under the activity window's decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CostDetailActivity_ViewBinding(final CostDetailActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws if the id is absent or the view is not a TextView. The quoted
    // text names the field in that error.
    target.tv_Amount = Utils.findRequiredViewAsType(source, R.id.order_cost_detail_amount, "field 'tv_Amount'", TextView.class);
    target.tv_Endtime = Utils.findRequiredViewAsType(source, R.id.order_cost_detail_endtime, "field 'tv_Endtime'", TextView.class);
    target.tv_Origin = Utils.findRequiredViewAsType(source, R.id.order_cost_detail_origin, "field 'tv_Origin'", TextView.class);
    target.tv_Site = Utils.findRequiredViewAsType(source, R.id.order_cost_detail_site, "field 'tv_Site'", TextView.class);
    target.tv_Mileage = Utils.findRequiredViewAsType(source, R.id.order_cost_detail_mileage, "field 'tv_Mileage'", TextView.class);
    target.tv_MileageAmount = Utils.findRequiredViewAsType(source, R.id.order_cost_detail_mileage_amount, "field 'tv_MileageAmount'", TextView.class);
    target.tv_CostElse = Utils.findRequiredViewAsType(source, R.id.order_cost_detail_costElse, "field 'tv_CostElse'", TextView.class);
    target.tv_Pontage = Utils.findRequiredViewAsType(source, R.id.order_cost_detail_pontage, "field 'tv_Pontage'", TextView.class);
    target.tv_orderNo = Utils.findRequiredViewAsType(source, R.id.order_cost_detail_orderNo, "field 'tv_orderNo'", TextView.class);
    // The view is kept in a field so that unbind can later remove its listener.
    view = Utils.findRequiredView(source, R.id.cost_detail_look_way, "method 'click'");
    view2131689689 = view;
    // DebouncingOnClickListener suppresses rapid repeated clicks before calling doClick, so a fast
    // double tap reaches click once.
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
    CostDetailActivity target = this.target;
    // A second unbind throws, because the first one already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_Amount = null;
    target.tv_Endtime = null;
    target.tv_Origin = null;
    target.tv_Site = null;
    target.tv_Mileage = null;
    target.tv_MileageAmount = null;
    target.tv_CostElse = null;
    target.tv_Pontage = null;
    target.tv_orderNo = null;

    // Removing the listener stops clicks from reaching the activity after unbinding.
    view2131689689.setOnClickListener(null);
    view2131689689 = null;
  }
}
