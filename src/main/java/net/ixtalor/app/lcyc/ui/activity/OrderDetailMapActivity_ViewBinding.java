/*
 * Looks up the five views OrderDetailMapActivity declares with @BindView by their ids, assigns
 * them to its fields, and sets those fields back to null on unbind. The one-argument constructor
 * searches from the window's decor view.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps.MapView;

import net.ixtalor.app.lcyc.R;

public class OrderDetailMapActivity_ViewBinding implements Unbinder {
  private OrderDetailMapActivity target;

  @UiThread
  public OrderDetailMapActivity_ViewBinding(OrderDetailMapActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public OrderDetailMapActivity_ViewBinding(OrderDetailMapActivity target, View source) {
    this.target = target;

    target.orgin_tv = Utils.findRequiredViewAsType(source, R.id.id_order_detail_orgin, "field 'orgin_tv'", TextView.class);
    target.site_tv = Utils.findRequiredViewAsType(source, R.id.id_order_detail_site, "field 'site_tv'", TextView.class);
    target.callphone_tv = Utils.findRequiredViewAsType(source, R.id.id_order_detail_callphone, "field 'callphone_tv'", TextView.class);
    target.carcode_tv = Utils.findRequiredViewAsType(source, R.id.id_order_detail_carcode, "field 'carcode_tv'", TextView.class);
    target.mMapView = Utils.findRequiredViewAsType(source, R.id.map, "field 'mMapView'", MapView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OrderDetailMapActivity target = this.target;
    // The target is nulled on the first unbind, so a second call throws instead of clearing the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.orgin_tv = null;
    target.site_tv = null;
    target.callphone_tv = null;
    target.carcode_tv = null;
    target.mMapView = null;
  }
}
