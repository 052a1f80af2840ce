/*
 * Finds the RecyclerView with id list in the activity's decor view or a given root and assigns it
 * to the activity's recyclerView field. unbind sets that field back to null and may run only once.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

/**
 * Binds the views of BurseListActivity to its fields; unbind undoes it.
 */
public class BurseListActivity_ViewBinding implements Unbinder {
  private BurseListActivity target;

  @UiThread
  public BurseListActivity_ViewBinding(BurseListActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BurseListActivity_ViewBinding(BurseListActivity target, View source) {
    this.target = target;

    // Throws IllegalStateException if no view has that id, and also if the view found is not a
    // RecyclerView.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.list, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BurseListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
