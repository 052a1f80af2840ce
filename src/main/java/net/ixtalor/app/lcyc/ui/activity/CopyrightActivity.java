package net.ixtalor.app.lcyc.ui.activity;

import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import butterknife.BindView;
import butterknife.ButterKnife;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;

/**
 * Shows the backend's document for the extra "code": the user agreement (lcyc_passenger_use), the
 * privacy policy (lcyc_privacy) or a pricing rule (lcyc_driving, lcyc_chartered).
 */
public class CopyrightActivity extends BaseActivity {

    /**
     * Renders the document page that initData loads.
     */
    @BindView(R.id.copyright_webview)
    WebView webView;

    @Override
    protected int getResourceId() {
        return R.layout.activity_copyright;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setStatusBarColor(R.color.color_ASbar);
        // Links inside the document open here, not in a browser.
        webView.setWebViewClient(new WebViewClient());
    }

    @Override
    protected void initData() {
        // A missing or unknown code still loads the page, under an empty title.
        String code = getIntent().getStringExtra("code");
        setTopTitle(getDocumentTitle(code), true);
        webView.loadUrl(getString(R.string.server_url) + "document?code=" + code);
    }

    /**
     * Maps each known document code to its screen title. Any other code, null included, gives "".
     */
    private String getDocumentTitle(String code) {
        if ("lcyc_passenger_use".equals(code)) {
            return "用户协议";
        } else if ("lcyc_privacy".equals(code)) {
            return "隐私政策";
        } else if ("lcyc_driving".equals(code)) {
            return "代驾计价规则";
        } else if ("lcyc_chartered".equals(code)) {
            return "专车计价规则";
        }
        return "";
    }
}
