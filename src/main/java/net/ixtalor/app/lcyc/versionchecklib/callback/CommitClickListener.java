/*
 * A single no-argument callback; implementers react inside onCommitClick.
 */
package net.ixtalor.app.lcyc.versionchecklib.callback;

/**
 * 点击提交按钮回调
 */

public interface CommitClickListener {

    void onCommitClick();
}
