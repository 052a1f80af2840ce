/*
 * Finds the submit view, the extra-text field, the rating bar and the grid in the source view and
 * stores them in EvaluateActivity's fields. Only the submit view gets a listener, and that
 * listener passes its taps to the activity's click. The constructor must run before unbind, which
 * clears the fields and the listener and may be called only once.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.hedgehog.ratingbar.RatingBar;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of EvaluateActivity to its fields and routes its clicks; unbind undoes it.
 */
public class EvaluateActivity_ViewBinding implements Unbinder {
  private EvaluateActivity target;

  private View view2131689600;

  @UiThread
  public EvaluateActivity_ViewBinding(EvaluateActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EvaluateActivity_ViewBinding(final EvaluateActivity target, View source) {
    this.target = target;

    View view;
    // Found once as a plain View, so the same object serves as both field and click source. A
    // missing id, or a view that is not a TextView, throws during setup.
    view = Utils.findRequiredView(source, R.id.evaluate_btn, "field 'bt_Btn' and method 'click'");
    target.bt_Btn = Utils.castView(view, R.id.evaluate_btn, "field 'bt_Btn'", TextView.class);
    view2131689600 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.click(p0);
      }
    });
    target.ed_Addtext = Utils.findRequiredViewAsType(source, R.id.evaluate_addtext, "field 'ed_Addtext'", EditText.class);
    target.ratingbar = Utils.findRequiredViewAsType(source, R.id.ratingbar, "field 'ratingbar'", RatingBar.class);
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", GridView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EvaluateActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bt_Btn = null;
    target.ed_Addtext = null;
    target.ratingbar = null;
    target.gridView = null;

    view2131689600.setOnClickListener(null);
    view2131689600 = null;
  }
}
