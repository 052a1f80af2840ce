/*
 * Shows the content of the notice passed in the intent, with a titled bar and the app's status-bar
 * colour.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.os.Bundle;
import android.widget.TextView;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;
import net.ixtalor.app.lcyc.model.NoticeModel;

/**
 * 公告详情: shows the content of the notice passed in the extra "noticeModel".
 */
public class NoticeActivity extends BaseActivity {
    TextView tv_Content;

    @Override
    protected int getResourceId() {
        return R.layout.activity_notice;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        setTopTitle("公告", true);
        setStatusBarColor(R.color.color_ASbar);
        tv_Content = (TextView) findViewById(R.id.notice_content);
    }

    @Override
    protected void initData() {
        // If the extra is absent, the cast yields null and the text view keeps whatever the layout
        // gives it.
        NoticeModel noticeModel = (NoticeModel) getIntent().getSerializableExtra("noticeModel");
        if (noticeModel != null) {
            tv_Content.setText(noticeModel.getContent());
        }
    }
}
