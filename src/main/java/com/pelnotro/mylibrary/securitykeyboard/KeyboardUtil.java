/*
 * Builds an in-app keyboard panel holding a number pad and a letter pad, adds it to the bottom of
 * a vertical layout and types into whichever EditText it was last shown for. showKeyBoardLayout
 * records the target field and type, blocks the system keyboard, shows the matching pad and can
 * scroll the ScrollView. Every key, bound once by bindKeys, edits that field's text at its
 * selection. The finish button, and touches on fields registered through setOtherEdittext, hide
 * the panel, and the state and finish listeners report these changes.
 */
package com.pelnotro.mylibrary.securitykeyboard;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.pelnotro.mylibrary.R;

/**
 * 安全键盘: 显示在 rootView 底部, 向被点击的输入框输入
 */
public class KeyboardUtil {

    /** 数字键盘; 其他类型 (6) 为字母数字键盘 */
    public static final int INPUTTYPE_NUM = 1;

    /**
     * State values passed to KeyBoardStateChangeListener.KeyBoardStateChange.
     */
    public static final int KEYBOARD_SHOW = 1;
    public static final int KEYBOARD_HIDE = 2;

    private Activity mActivity;
    private LinearLayout rootView;
    private ScrollView scrollView;
    private View keyBoardLayout;
    private View numberKeyboard;
    private View letterKeyboard;
    /**
     * Field the keys type into; it is null until the first showKeyBoardLayout, and key presses do
     * nothing while it is null.
     */
    private EditText mEditText;
    /**
     * Keyboard type from the last show call, handed back to InputFinishListener.
     */
    private int inputType;
    /**
     * Current case of the letter pad; the shift key flips it.
     */
    private boolean isUpper = false;
    /**
     * True between a show call and the next hideKeyboardLayout; it keeps the hide callback from
     * firing twice.
     */
    public boolean isShow = false;

    private KeyBoardStateChangeListener keyBoardStateChangeListener;
    private InputFinishListener inputOver;

    public KeyboardUtil(Activity activity, LinearLayout rootView, ScrollView scrollView) {
        this.mActivity = activity;
        this.rootView = rootView;
        this.scrollView = scrollView;
        // The panel is built once here and reused for every field.
        initKeyBoardView();
    }

    private void initKeyBoardView() {
        LayoutInflater inflater = LayoutInflater.from(mActivity);
        keyBoardLayout = inflater.inflate(R.layout.keyboard_layout, rootView, false);
        int screenHeight = mActivity.getResources().getDisplayMetrics().heightPixels;
        // The title bar and the key area both take their heights from the screen height scaled by
        // SIZE constants, so the panel's size follows the device rather than the layout file.
        keyBoardLayout.findViewById(R.id.keyboard_title_bar).getLayoutParams().height = (int) (screenHeight * SIZE.KEYBOARY_T_H);
        FrameLayout keys = keyBoardLayout.findViewById(R.id.keyboard_keys);
        keys.getLayoutParams().height = (int) (screenHeight * SIZE.KEYBOARY_H);
        numberKeyboard = inflater.inflate(R.layout.keyboard_number, keys, false);
        letterKeyboard = inflater.inflate(R.layout.keyboard_letter, keys, false);
        // Both pads are stacked in the same FrameLayout; each show call makes only one of them
        // visible.
        keys.addView(numberKeyboard);
        keys.addView(letterKeyboard);
        bindKeys(numberKeyboard);
        bindKeys(letterKeyboard);
        keyBoardLayout.findViewById(R.id.keyboard_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target field is read before hiding, so the finish listener gets the field
                // that was being edited.
                EditText editText = mEditText;
                hideAllKeyBoard();
                hideKeyboardLayout();
                if (inputOver != null) {
                    inputOver.inputHasOver(inputType, editText);
                }
            }
        });
        // The panel starts hidden; showKeyBoardLayout makes it visible.
        keyBoardLayout.setVisibility(View.GONE);
        // rootView 为竖直的 LinearLayout, 键盘加在最下面 (滚动区以 layout_weight 让出位置)
        rootView.addView(keyBoardLayout);
    }

    /**
     * Walks the view tree and gives every leaf TextView a click listener. The delete and shift ids
     * get their own actions, and any other key inserts its own label, so a key's text is what it
     * types.
     */
    private void bindKeys(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                bindKeys(group.getChildAt(i));
            }
        } else if (view instanceof TextView) {
            final TextView key = (TextView) view;
            key.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (key.getId() == R.id.keyboard_delete) {
                        deleteText();
                    } else if (key.getId() == R.id.keyboard_shift) {
                        changeCase();
                    } else {
                        insertText(key.getText());
                    }
                }
            });
        }
    }

    private void insertText(CharSequence text) {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        // A negative selection (no cursor) is clamped to 0, and min/max order the two ends so a
        // backward selection still works; e.g. a selection from 5 back to 2 replaces characters 2
        // to 5.
        int start = Math.max(mEditText.getSelectionStart(), 0);
        int end = Math.max(mEditText.getSelectionEnd(), 0);
        editable.replace(Math.min(start, end), Math.max(start, end), text);
    }

    private void deleteText() {
        if (mEditText == null) {
            return;
        }
        Editable editable = mEditText.getText();
        int start = mEditText.getSelectionStart();
        int end = mEditText.getSelectionEnd();
        // A selection is removed as a whole. With a bare cursor, the one character before it is
        // removed, and a cursor at 0 or -1 deletes nothing.
        if (start != end) {
            editable.delete(Math.min(start, end), Math.max(start, end));
        } else if (start > 0) {
            editable.delete(start - 1, start);
        }
    }

    /**
     * Flips the case flag, relabels every letter key and sets the shift key's label to the case
     * the next press will switch to.
     */
    private void changeCase() {
        isUpper = !isUpper;
        changeCase(letterKeyboard);
        ((TextView) letterKeyboard.findViewById(R.id.keyboard_shift)).setText(isUpper ? "小写" : "大写");
    }

    private void changeCase(View view) {
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                changeCase(group.getChildAt(i));
            }
        } else if (view instanceof TextView && view.getId() == View.NO_ID) {
            TextView key = (TextView) view;
            String text = key.getText().toString();
            key.setText(isUpper ? text.toUpperCase() : text.toLowerCase());
        }
    }

    /**
     * 这些输入框使用系统键盘, 点击时收起安全键盘
     */
    public void setOtherEdittext(EditText... edits) {
        for (EditText edit : edits) {
            // Replaces any touch listener already set on these fields. The panel hides only on
            // ACTION_UP while it is showing, and returning false lets the field still open the
            // system keyboard.
            edit.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP && isShow) {
                        hideAllKeyBoard();
                        hideKeyboardLayout();
                    }
                    return false;
                }
            });
        }
    }

    /**
     * 显示安全键盘
     *
     * @param editText     输入框
     * @param keyBoardType 1 数字, 6 字母数字
     * @param scrollTo     滚动区滚动到的位置, -1 不滚动
     */
    public void showKeyBoardLayout(EditText editText, int keyBoardType, final int scrollTo) {
        mEditText = editText;
        inputType = keyBoardType;
        // From API 21 the field no longer calls up the system keyboard when it gains focus; on
        // older versions only hideSystemKeyBoard below keeps it down.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            editText.setShowSoftInputOnFocus(false);
        }
        hideSystemKeyBoard();
        // Any type other than INPUTTYPE_NUM shows the letter pad.
        numberKeyboard.setVisibility(keyBoardType == INPUTTYPE_NUM ? View.VISIBLE : View.GONE);
        letterKeyboard.setVisibility(keyBoardType == INPUTTYPE_NUM ? View.GONE : View.VISIBLE);
        keyBoardLayout.setVisibility(View.VISIBLE);
        isShow = true;
        // A negative value skips scrolling; otherwise the scroll is posted to the ScrollView
        // rather than done at once, so it runs after this call returns.
        if (scrollTo >= 0) {
            scrollView.post(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, scrollTo);
                }
            });
        }
        // The show callback fires on every call, even when the panel was already showing.
        if (keyBoardStateChangeListener != null) {
            keyBoardStateChangeListener.KeyBoardStateChange(KEYBOARD_SHOW, editText);
        }
    }

    public void hideSystemKeyBoard() {
        InputMethodManager imm = (InputMethodManager) mActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = mActivity.getCurrentFocus();
        // Uses the focused view's window token, or the root view's when nothing has focus.
        imm.hideSoftInputFromWindow(focus != null ? focus.getWindowToken() : rootView.getWindowToken(), 0);
    }

    /**
     * Hides both pads but not the panel; callers pair it with hideKeyboardLayout.
     */
    public void hideAllKeyBoard() {
        numberKeyboard.setVisibility(View.GONE);
        letterKeyboard.setVisibility(View.GONE);
    }

    public void hideKeyboardLayout() {
        keyBoardLayout.setVisibility(View.GONE);
        // The hide callback fires once per show; later calls only set the panel to GONE again.
        if (isShow) {
            isShow = false;
            if (keyBoardStateChangeListener != null) {
                keyBoardStateChangeListener.KeyBoardStateChange(KEYBOARD_HIDE, mEditText);
            }
        }
    }

    public void setKeyBoardStateChangeListener(KeyBoardStateChangeListener listener) {
        this.keyBoardStateChangeListener = listener;
    }

    public void setInputOverListener(InputFinishListener listener) {
        this.inputOver = listener;
    }

    /**
     * 键盘弹起 (KEYBOARD_SHOW) 与收起 (KEYBOARD_HIDE)
     */
    public interface KeyBoardStateChangeListener {
        void KeyBoardStateChange(int state, EditText editText);
    }

    /**
     * 点击"完成"结束输入, onclickType 为键盘类型
     */
    public interface InputFinishListener {
        void inputHasOver(int onclickType, EditText editText);
    }
}
