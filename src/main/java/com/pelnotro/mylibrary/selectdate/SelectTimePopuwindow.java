/*
 * Shows a centered 24-hour time picker popup over a dimmed Activity window. It reports the picked
 * time through a callback as the hour, a colon and a two-digit minute. The constructor inflates
 * the layout, configures the popup and binds the picker, title and confirm button. showP toggles
 * visibility, and the dismiss listener undoes the dimming.
 */
package com.pelnotro.mylibrary.selectdate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.pelnotro.mylibrary.R;

/**
 * 选择时间
 */

public class SelectTimePopuwindow extends PopupWindow{

    private Context mcontext;
    private View view;
    private TimePicker timePicker;
    private TextView entButton;
    private TextView title;
    private int showKey=3;

    /**
     * The context is cast to Activity to dim and restore its window, so it has to be an Activity.
     */
    public SelectTimePopuwindow(Context context) {
        mcontext=context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(mcontext).inflate(R.layout.popuwindow_selecttime_layout, null, false);
        setContentView(view);
        setOutsideTouchable(true); //设置可以点击
        setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setFocusable(true);
        // 实例化一个ColorDrawable颜色为透明
        ColorDrawable cds = new ColorDrawable(Color.TRANSPARENT);
        setBackgroundDrawable(cds);
        /**
         * 关闭时恢复背景透明度
         */
        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity of the host window that showP dimmed.
                WindowManager.LayoutParams lp = ((Activity) mcontext).getWindow().getAttributes();
                lp.alpha = 1f;
                ((Activity) mcontext).getWindow().setAttributes(lp);
            }
        });

        /**
         * 设置弹出窗口的宽高
         */
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        findViewId();
    }

    public void showP() {
        // Calling showP while the popup is shown dismisses it instead, so the method toggles.
        if (!isShowing()) {
            WindowManager.LayoutParams lp = ((Activity) mcontext).getWindow().getAttributes();
            // Dims the host window to 20% opacity until the popup is dismissed.
            lp.alpha = 0.2f;
            ((Activity) mcontext).getWindow().setAttributes(lp);
            showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    private void findViewId() {
        timePicker= getContentView().findViewById(R.id.popuwindow_selecttime_layout_datepicker);
        entButton= getContentView().findViewById(R.id.popuwindow_selecttime_layout_end);
        title= getContentView().findViewById(R.id.popuwindow_selecttime_layout_title);
        // Shows hours from 0 to 23, so no AM/PM choice appears.
        timePicker.setIs24HourView(true);
        setOnClick();
    }

    private void setOnClick() {
       entButton.setOnClickListener(new View.OnClickListener() {

           @RequiresApi(api = Build.VERSION_CODES.M)
           @Override
           public void onClick(View v) {
               // Only the minute is padded: hour 9 and minute 5 give "9:05", while hour 14 and
               // minute 30 give "14:30".
               int h= timePicker.getCurrentHour();
               int m=timePicker.getCurrentMinute();
               // With no callback registered the tap does nothing and the popup stays open.
               if (selectTimePopuwindowCallBack!=null){
                   selectTimePopuwindowCallBack.backData(h+":"+getTwoString(m));
                   dismiss();
               }
           }
       });
    }

    /**
     * Pads single digits with a leading zero: 5 gives "05" and 42 stays "42".
     */
    private String getTwoString(int i) {
        String st = "";
        if (i < 10) {
            st = "0" + i;
        } else {
            st = i + "";
        }
        return st;
    }

    /**
     * Receives the formatted time; it must be set before the user confirms, otherwise confirming
     * has no effect.
     */
    private SelectTimePopuwindowCallBack selectTimePopuwindowCallBack;
    public void setSelectTimePopuwindowCallBack(
            SelectTimePopuwindowCallBack selectTimePopuwindowCallBack) {
        this.selectTimePopuwindowCallBack = selectTimePopuwindowCallBack;
    }

    public interface SelectTimePopuwindowCallBack {
        void backData(String time);
    }
}
