package net.ixtalor.app.lcyc.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import net.ixtalor.app.lcyc.R;

public class CopyrightActivity_ViewBinding implements Unbinder {
  private CopyrightActivity target;

  @UiThread
  public CopyrightActivity_ViewBinding(CopyrightActivity target) {
    // Searches the activity's window decor view when no source view is given.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CopyrightActivity_ViewBinding(CopyrightActivity target, View source) {
    this.target = target;

    target.webView = Utils.findRequiredViewAsType(source, R.id.copyright_webview, "field 'webView'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CopyrightActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.webView = null;
  }
}
