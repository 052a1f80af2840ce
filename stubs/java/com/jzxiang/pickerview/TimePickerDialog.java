// Stand-in for the jzxiang pickerview library's TimePickerDialog: a support DialogFragment with a
// title bar (cancel, title, sure) over number pickers for year, month, day, hour and minute; "sure"
// hands the chosen time, kept within the minimum and maximum, to the OnDateSetListener.
package com.jzxiang.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.jzxiang.pickerview.data.Type;
import com.jzxiang.pickerview.listener.OnDateSetListener;

import java.util.Calendar;

public class TimePickerDialog extends DialogFragment {

    private OnDateSetListener callBack;
    private String cancelText = "取消";
    private String sureText = "确定";
    private String titleText = "";
    private String yearText = "";
    private String monthText = "";
    private String dayText = "";
    private String hourText = "";
    private String minuteText = "";
    private boolean cyclic;
    private long minMillseconds;
    private long maxMillseconds = Long.MAX_VALUE;
    private long currentMillseconds = System.currentTimeMillis();
    private int themeColor = Color.parseColor("#e60012");
    /**
     * The type is stored but never read, so all five wheels always show. In the library the type
     * picks which wheels appear, such as only year, month and day.
     */
    private Type type = Type.ALL;
    private int normalColor = Color.GRAY;
    private int selectorColor = Color.BLACK;
    private int textSize = 12;

    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;
    private NumberPicker hourPicker;
    private NumberPicker minutePicker;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        Calendar min = calendar(minMillseconds);
        Calendar max = calendar(maxMillseconds);
        Calendar current = calendar(clamp(currentMillseconds));

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setBackgroundColor(themeColor);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = barText(context, cancelText);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        TextView title = barText(context, titleText);
        TextView sure = barText(context, sureText);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sure();
            }
        });
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(sure);
        root.addView(bar);

        LinearLayout wheels = new LinearLayout(context);
        wheels.setGravity(Gravity.CENTER);
        yearPicker = addPicker(wheels, yearText, min.get(Calendar.YEAR), max.get(Calendar.YEAR), current.get(Calendar.YEAR));
        // Months always run 1 to 12 and days to the month's end, even in the first or last year. A
        // time outside the minimum and maximum is only clamped in sure(), whereas the library
        // narrows the wheels themselves.
        monthPicker = addPicker(wheels, monthText, 1, 12, current.get(Calendar.MONTH) + 1);
        dayPicker = addPicker(wheels, dayText, 1, current.getActualMaximum(Calendar.DAY_OF_MONTH), current.get(Calendar.DAY_OF_MONTH));
        hourPicker = addPicker(wheels, hourText, 0, 23, current.get(Calendar.HOUR_OF_DAY));
        minutePicker = addPicker(wheels, minuteText, 0, 59, current.get(Calendar.MINUTE));
        NumberPicker.OnValueChangeListener monthChange = new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                // The days follow the chosen month's length.
                Calendar month = Calendar.getInstance();
                month.clear();
                month.set(yearPicker.getValue(), monthPicker.getValue() - 1, 1);
                dayPicker.setMaxValue(month.getActualMaximum(Calendar.DAY_OF_MONTH));
                dayPicker.setWrapSelectorWheel(cyclic);
            }
        };
        yearPicker.setOnValueChangedListener(monthChange);
        monthPicker.setOnValueChangedListener(monthChange);
        root.addView(wheels);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        return dialog;
    }

    private void sure() {
        Calendar chosen = Calendar.getInstance();
        chosen.clear();
        chosen.set(yearPicker.getValue(), monthPicker.getValue() - 1, dayPicker.getValue(),
                hourPicker.getValue(), minutePicker.getValue());
        currentMillseconds = clamp(chosen.getTimeInMillis());
        dismiss();
        if (callBack != null) {
            callBack.onDateSet(this, currentMillseconds);
        }
    }

    private long clamp(long millis) {
        return Math.max(minMillseconds, Math.min(maxMillseconds, millis));
    }

    private static Calendar calendar(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        return calendar;
    }

    private TextView barText(Context context, String text) {
        TextView textView = new TextView(context);
        int pad = dp(12);
        textView.setPadding(pad, pad, pad, pad);
        textView.setGravity(Gravity.CENTER);
        textView.setTextColor(Color.WHITE);
        textView.setText(text);
        return textView;
    }

    private NumberPicker addPicker(LinearLayout wheels, String unit, int minValue, int maxValue, int value) {
        Context context = wheels.getContext();
        NumberPicker picker = new NumberPicker(context);
        picker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        picker.setMinValue(minValue);
        picker.setMaxValue(maxValue);
        picker.setValue(value);
        picker.setWrapSelectorWheel(cyclic);
        // NumberPicker can recolour and resize its text only from API 29. Below that,
        // selectorColor and textSize leave the numbers as they are, and normalColor only tints the
        // unit labels. The library colours selected and unselected wheel items.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            picker.setTextColor(selectorColor);
            picker.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, textSize, getResources().getDisplayMetrics()));
        }
        TextView label = new TextView(context);
        label.setText(unit);
        label.setTextColor(normalColor);
        label.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        wheels.addView(picker);
        wheels.addView(label);
        return picker;
    }

    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    public static class Builder {
        private final TimePickerDialog dialog = new TimePickerDialog();

        public Builder setCallBack(OnDateSetListener listener) {
            dialog.callBack = listener;
            return this;
        }

        public Builder setCancelStringId(String text) {
            dialog.cancelText = text;
            return this;
        }

        public Builder setSureStringId(String text) {
            dialog.sureText = text;
            return this;
        }

        public Builder setTitleStringId(String text) {
            dialog.titleText = text;
            return this;
        }

        public Builder setYearText(String text) {
            dialog.yearText = text;
            return this;
        }

        public Builder setMonthText(String text) {
            dialog.monthText = text;
            return this;
        }

        public Builder setDayText(String text) {
            dialog.dayText = text;
            return this;
        }

        public Builder setHourText(String text) {
            dialog.hourText = text;
            return this;
        }

        public Builder setMinuteText(String text) {
            dialog.minuteText = text;
            return this;
        }

        public Builder setCyclic(boolean cyclic) {
            dialog.cyclic = cyclic;
            return this;
        }

        public Builder setMinMillseconds(long millseconds) {
            dialog.minMillseconds = millseconds;
            return this;
        }

        public Builder setMaxMillseconds(long millseconds) {
            dialog.maxMillseconds = millseconds;
            return this;
        }

        public Builder setCurrentMillseconds(long millseconds) {
            dialog.currentMillseconds = millseconds;
            return this;
        }

        public Builder setThemeColor(int color) {
            dialog.themeColor = color;
            return this;
        }

        public Builder setType(Type type) {
            dialog.type = type;
            return this;
        }

        public Builder setWheelItemTextNormalColor(int color) {
            dialog.normalColor = color;
            return this;
        }

        public Builder setWheelItemTextSelectorColor(int color) {
            dialog.selectorColor = color;
            return this;
        }

        public Builder setWheelItemTextSize(int size) {
            dialog.textSize = size;
            return this;
        }

        public TimePickerDialog build() {
            return dialog;
        }
    }
}
