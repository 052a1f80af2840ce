/*
 * Connects ChooseAddrActivity's fields to views in its layout and wires one click handler,
 * following ButterKnife's Unbinder contract. The constructor looks up each view by id inside the
 * source view and assigns it to the matching activity field, failing if a required view is absent.
 * unbind later nulls those fields and detaches the listener, and it may run only once per binding.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

public class ChooseAddrActivity_ViewBinding implements Unbinder {
  private ChooseAddrActivity target;

  /**
   * Kept so that unbind can remove the click listener from the change-city view.
   */
  private View view2131690180;

  @UiThread
  public ChooseAddrActivity_ViewBinding(ChooseAddrActivity target) {
    // With no source given, the activity's window decor view is searched, so the layout must
    // already be set when this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ChooseAddrActivity_ViewBinding(final ChooseAddrActivity target, View source) {
    this.target = target;

    View view;
    target.mKeywordText = Utils.findRequiredViewAsType(source, R.id.input_edittext, "field 'mKeywordText'", AutoCompleteTextView.class);
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'recyclerView'", RecyclerView.class);
    target.tv_City = Utils.findRequiredViewAsType(source, R.id.choose_addr_city, "field 'tv_City'", TextView.class);
    target.icon = Utils.findRequiredViewAsType(source, R.id.choose_addr_city_icon, "field 'icon'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.choose_addr_change_city, "method 'myClick'");
    view2131690180 = view;
    // The debouncing listener forwards clicks to myClick and ignores taps that arrive in quick
    // succession.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.myClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ChooseAddrActivity target = this.target;
    // Clearing target on the first call makes any second call fail with this exception.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mKeywordText = null;
    target.recyclerView = null;
    target.tv_City = null;
    target.icon = null;

    view2131690180.setOnClickListener(null);
    view2131690180 = null;
  }
}
