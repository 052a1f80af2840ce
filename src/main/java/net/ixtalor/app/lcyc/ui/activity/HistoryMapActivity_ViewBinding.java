/*
 * Connects the views of a HistoryMapActivity layout to the activity's fields and routes taps to
 * its click method. The constructor looks up each view by id in the source view, casts it to the
 * field's type and assigns it. Five views, four of them also stored in fields, get a debouncing
 * listener that calls target.click with the tapped view. Those five views are kept here so that
 * unbind can remove their listeners. unbind also nulls every field it filled and may be called
 * only once.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;

import net.ixtalor.app.lcyc.R;

public class HistoryMapActivity_ViewBinding implements Unbinder {
  /**
   * Non-null between construction and unbind; unbind treats null as the sign that bindings are
   * already cleared.
   */
  private HistoryMapActivity target;

  /**
   * Held only so unbind can detach their click listeners; the activity has no field for the
   * invoice view.
   */
  private View amountDetailView;
  private View callView;
  private View serviceView;
  private View evaluateBtnView;
  private View invoiceView;

  @UiThread
  public HistoryMapActivity_ViewBinding(HistoryMapActivity target) {
    // Using the window's decor view as the source lets ids anywhere in the activity's content be
    // found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public HistoryMapActivity_ViewBinding(final HistoryMapActivity target, View source) {
    this.target = target;

    // Required lookups: a missing id or a view of the wrong type makes binding fail with an
    // exception that names the field from the quoted description.
    target.iv_Header = Utils.findRequiredViewAsType(source, R.id.detail_driver_header, "field 'iv_Header'", ImageView.class);
    target.tv_Name = Utils.findRequiredViewAsType(source, R.id.detail_driver_name, "field 'tv_Name'", TextView.class);
    target.tv_DriverInfo = Utils.findRequiredViewAsType(source, R.id.detail_driver_info, "field 'tv_DriverInfo'", TextView.class);
    target.iv_Star1 = Utils.findRequiredViewAsType(source, R.id.detail_driver_star1, "field 'iv_Star1'", ImageView.class);
    target.iv_Star2 = Utils.findRequiredViewAsType(source, R.id.detail_driver_star2, "field 'iv_Star2'", ImageView.class);
    target.iv_Star3 = Utils.findRequiredViewAsType(source, R.id.detail_driver_star3, "field 'iv_Star3'", ImageView.class);
    target.iv_Star4 = Utils.findRequiredViewAsType(source, R.id.detail_driver_star4, "field 'iv_Star4'", ImageView.class);
    target.iv_Star5 = Utils.findRequiredViewAsType(source, R.id.detail_driver_star5, "field 'iv_Star5'", ImageView.class);
    target.tv_Amount = Utils.findRequiredViewAsType(source, R.id.detail_driver_amount, "field 'tv_Amount'", TextView.class);
    // A view that is both a field and a click target is looked up once, cast for the field, and
    // reused for the listener and for amountDetailView.
    View view = Utils.findRequiredView(source, R.id.detail_driver_amount_detail, "field 'tv_AmountDetail' and method 'click'");
    target.tv_AmountDetail = Utils.castView(view, R.id.detail_driver_amount_detail, "field 'tv_AmountDetail'", TextView.class);
    amountDetailView = view;
    // DebouncingOnClickListener ignores a tap that follows another too quickly, then passes the
    // view to click, which can tell the buttons apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_driver_call, "field 'tv_Call' and method 'click'");
    target.tv_Call = Utils.castView(view, R.id.detail_driver_call, "field 'tv_Call'", TextView.class);
    callView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.detail_driver_service, "field 'tv_Service' and method 'click'");
    target.tv_Service = Utils.castView(view, R.id.detail_driver_service, "field 'tv_Service'", TextView.class);
    serviceView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tv_Evaluate = Utils.findRequiredViewAsType(source, R.id.detail_driver_evaluate, "field 'tv_Evaluate'", TextView.class);
    target.tv_driver_e2 = Utils.findRequiredViewAsType(source, R.id.detail_driver_e2, "field 'tv_driver_e2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.detail_driver_evaluate_btn, "field 'li_evaluate_btn' and method 'click'");
    target.li_evaluate_btn = Utils.castView(view, R.id.detail_driver_evaluate_btn, "field 'li_evaluate_btn'", LinearLayout.class);
    evaluateBtnView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.tv_driver_carcode = Utils.findRequiredViewAsType(source, R.id.detail_driver_carcode, "field 'tv_driver_carcode'", TextView.class);
    target.li_driver_car = Utils.findRequiredViewAsType(source, R.id.detail_driver_car, "field 'li_driver_car'", LinearLayout.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerView'", RecyclerView.class);
    target.mapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mapView'", MapView.class);
    // Bound only to click, with no activity field, so this reference is the only one kept.
    view = Utils.findRequiredView(source, R.id.detail_driver_invoice, "method 'click'");
    invoiceView = view;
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
    HistoryMapActivity target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.iv_Header = null;
    target.tv_Name = null;
    target.tv_DriverInfo = null;
    target.iv_Star1 = null;
    target.iv_Star2 = null;
    target.iv_Star3 = null;
    target.iv_Star4 = null;
    target.iv_Star5 = null;
    target.tv_Amount = null;
    target.tv_AmountDetail = null;
    target.tv_Call = null;
    target.tv_Service = null;
    target.tv_Evaluate = null;
    target.tv_driver_e2 = null;
    target.li_evaluate_btn = null;
    target.tv_driver_carcode = null;
    target.li_driver_car = null;
    target.recyclerView = null;
    target.mapView = null;

    // Removing the listeners drops the references they hold to the activity through target before
    // the views themselves are released.
    amountDetailView.setOnClickListener(null);
    amountDetailView = null;
    callView.setOnClickListener(null);
    callView = null;
    serviceView.setOnClickListener(null);
    serviceView = null;
    evaluateBtnView.setOnClickListener(null);
    evaluateBtnView = null;
    invoiceView.setOnClickListener(null);
    invoiceView = null;
  }
}
