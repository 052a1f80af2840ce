/*
 * Shows a centered date picker popup over a dimmed Activity window and reports the chosen date as
 * a zero-padded string through a callback. The constructor inflates the layout, configures the
 * popup and binds the views and the confirm listener, so setTitle and setDateModle work right
 * after construction. Limits from setMaxDate and setMinDate are read on each showP. Confirming
 * formats the picked year, month and, for output type 3, day, then dismisses the popup.
 */
package com.pelnotro.mylibrary.selectdate;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.DatePicker;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pelnotro.mylibrary.R;
import com.pelnotro.mylibrary.utils.DateUtils;

/**
 * 选择日期
 */

public class SelectDatePopuwindow extends PopupWindow{

    private Context mcontext;
    private View view;

    private DatePicker datePicker;
    private TextView entButton;
    private TextView title;
    /**
     * 2 yields year-month, 3 yields year-month-day; any other value makes the confirm button do
     * nothing.
     */
    private int outputType=3;
    /**
     * Bounds in yyyy-MM-dd form, applied to the picker only when showP next opens the popup; null
     * skips that bound.
     */
    private String maxDate=null;
    private String minDate=null;

    /**
     * The context is cast to Activity to dim and restore its window, so it has to be an Activity.
     */
    public SelectDatePopuwindow(Context context) {
        mcontext=context;
        init();
    }

    private void init() {
        view = LayoutInflater.from(mcontext).inflate(R.layout.popuwindow_selectdate_layout, null, false);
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
                // Restores full opacity of the host window that showP dimmed, whether the popup
                // closed by confirm, outside touch or toggle.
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

    public void setMaxDate(String maxDate){
        this.maxDate=maxDate;
    }

    public void setMinDate(String minDate){
        this.minDate=minDate;
    }

    public void showP() {
        // Calling showP while the popup is shown dismisses it instead, so the method toggles.
        if (!isShowing()) {
            if (maxDate!=null){
                // The string is parsed with the same yyyy-MM-dd pattern that the setters take.
                datePicker.setMaxDate(DateUtils.dateToStamp("yyyy-MM-dd",maxDate));
            }
            if (minDate!=null){
                datePicker.setMinDate(DateUtils.dateToStamp("yyyy-MM-dd",minDate));
            }
            WindowManager.LayoutParams lp = ((Activity) mcontext).getWindow().getAttributes();
            // Dims the host window to 20% opacity until the dismiss listener resets it.
            lp.alpha = 0.2f;
            ((Activity) mcontext).getWindow().setAttributes(lp);
            showAtLocation(view, Gravity.CENTER, 0, 0);
        } else {
            this.dismiss();
        }
    }

    private void findViewId() {
        datePicker= getContentView().findViewById(R.id.popuwindow_selectdate_layout_datepicker);
        entButton= getContentView().findViewById(R.id.popuwindow_selectdate_layout_end);
        title= getContentView().findViewById(R.id.popuwindow_selectdate_layout_title);
        setOnClick();
    }

    public void setTitle(String tite){
        title.setText(tite);
    }

    /**
     * 设置显示形式
     * @param id 年 月 天
     */
    public void setDateModle(int id){
        if (datePicker!=null){
            if (id!=-1){
                // Walks two levels of first children to reach the row of date fields, then hides
                // the one at index id; -1 leaves every field visible. This depends on the picker's
                // internal view layout.
                ViewGroup llayout= (ViewGroup) ((ViewGroup) datePicker.getChildAt(0)).getChildAt(0);
                llayout.getChildAt(id).setVisibility(View.GONE);
            }
        }
    }

    /**
     *
     * @param type 2是 月 3 是天
     */
    public void setOutPutType(int type){
        outputType=type;
    }

    private void setOnClick() {
        entButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int y= datePicker.getYear();
                // datepicker 的月份从0开始
                int m=datePicker.getMonth()+1;
                int d=datePicker.getDayOfMonth();
                // For example, month index 0 becomes 1 and is padded to "01", so type 2 sends the
                // year, a dash and "01".
                if (outputType==2){
                    // With no callback registered the tap does nothing and the popup stays open.
                    if (selectDatePopuwindowCallBack!=null){
                        selectDatePopuwindowCallBack.backData(y+"-"+getTwoString(m));
                        dismiss();
                    }
                }else if (outputType==3){
                    if (selectDatePopuwindowCallBack!=null){
                        selectDatePopuwindowCallBack.backData(y+"-"+getTwoString(m)+"-"+getTwoString(d));
                        dismiss();
                    }
                }
            }
        });
    }

    /**
     * Pads single digits with a leading zero: 7 gives "07" and 11 stays "11".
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

    private SelectDatePopuwindowCallBack selectDatePopuwindowCallBack;

    public void setSelectDatePopuwindowCallBack(
            SelectDatePopuwindowCallBack selectDatePopuwindowCallBack) {
        this.selectDatePopuwindowCallBack = selectDatePopuwindowCallBack;
    }
    public interface SelectDatePopuwindowCallBack {
        void backData(String date);
    }
}
