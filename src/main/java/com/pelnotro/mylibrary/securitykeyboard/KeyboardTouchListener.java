/*
 * Touch listener that, when the finger lifts over an input field, opens the security keyboard of a
 * fixed type for that field through a shared KeyboardUtil.
 */
package com.pelnotro.mylibrary.securitykeyboard;

import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

/**
 * 输入框的触摸监听: 点击时弹出该类型的安全键盘
 */
public class KeyboardTouchListener implements View.OnTouchListener {

    private KeyboardUtil keyboardUtil;
    private int keyboardType;
    private int scrollTo;

    /**
     * @param keyboardType 1 数字, 6 字母数字
     * @param scrollTo     滚动区滚动到的位置, -1 不滚动
     */
    public KeyboardTouchListener(KeyboardUtil util, int keyboardType, int scrollTo) {
        this.keyboardUtil = util;
        this.keyboardType = keyboardType;
        this.scrollTo = scrollTo;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // 在输入框自己处理 ACTION_UP 之前弹出, 输入框因此不再叫出系统键盘
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The cast requires the listener to be set on an EditText.
            keyboardUtil.showKeyBoardLayout((EditText) v, keyboardType, scrollTo);
        }
        // Returning false leaves the event to the field, so it still takes focus and places the
        // cursor.
        return false;
    }
}
