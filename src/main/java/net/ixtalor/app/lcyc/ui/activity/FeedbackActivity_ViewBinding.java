/*
 * Stores the grid and the note field of FeedbackActivity's layout in the activity and routes taps
 * on the commit view to the activity's click. The commit view is not a field, so it is kept here
 * only so that unbind can remove its listener.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of FeedbackActivity to its fields and routes its clicks; unbind undoes it.
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View view2131689600;

  @UiThread
  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    View view;
    target.gridView = Utils.findRequiredViewAsType(source, R.id.grid, "field 'gridView'", GridView.class);
    target.ed_note = Utils.findRequiredViewAsType(source, R.id.feedback_addtext, "field 'ed_note'", EditText.class);
    // Bound for its click only, so no cast is done and a view of any type is accepted under this
    // id.
    view = Utils.findRequiredView(source, R.id.commit_btn, "method 'click'");
    view2131689600 = view;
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
    FeedbackActivity target = this.target;
    // unbind must follow the constructor and run once; a second call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.gridView = null;
    target.ed_note = null;

    view2131689600.setOnClickListener(null);
    view2131689600 = null;
  }
}
