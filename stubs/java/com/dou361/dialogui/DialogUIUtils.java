// Stand-in for the dialogui library's DialogUIUtils: toasts, the loading dialog and the alert
// (with optional input fields), built in code over android.app.Dialog / AlertDialog.
package com.dou361.dialogui;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dou361.dialogui.bean.BuildBean;
import com.dou361.dialogui.listener.DialogUIListener;

import java.util.ArrayList;
import java.util.List;

public class DialogUIUtils {

    /** Dialogs built here that may still be showing, kept for dismssTie. */
    private static final List<Dialog> sDialogs = new ArrayList<Dialog>();
    private static Application sApplication;

    public static void showToast(final CharSequence msg) {
        final Context context = application();
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        } else {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    public static BuildBean showMdLoading(Context context, CharSequence msg, boolean isVertical,
                                          boolean cancelable, boolean outsideTouchable, boolean isWhiteBg) {
        int pad = dp(context, 16);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(isVertical ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER);
        layout.setPadding(pad, pad, pad, pad);
        layout.setBackgroundColor(isWhiteBg ? Color.WHITE : Color.parseColor("#CC000000"));
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setTextColor(isWhiteBg ? Color.DKGRAY : Color.WHITE);
        text.setPadding(pad / 2, pad / 2, pad / 2, pad / 2);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(track(dialog));
    }

    public static BuildBean showAlert(Context context, CharSequence title, CharSequence msg,
                                      CharSequence hint1, CharSequence hint2,
                                      CharSequence firstTxt, CharSequence secondTxt, boolean isVertical,
                                      boolean cancelable, boolean outsideTouchable,
                                      final DialogUIListener listener) {
        final EditText input1 = TextUtils.isEmpty(hint1) ? null : input(context, hint1);
        final EditText input2 = TextUtils.isEmpty(hint2) ? null : input(context, hint2);
        AlertDialog.Builder builder = new AlertDialog.Builder(context).setTitle(title);
        if (!TextUtils.isEmpty(msg)) {
            builder.setMessage(msg);
        }
        if (input1 != null || input2 != null) {
            int pad = dp(context, 16);
            LinearLayout inputs = new LinearLayout(context);
            inputs.setOrientation(LinearLayout.VERTICAL);
            inputs.setPadding(pad, pad / 2, pad, 0);
            if (input1 != null) {
                inputs.addView(input1);
            }
            if (input2 != null) {
                inputs.addView(input2);
            }
            builder.setView(inputs);
        }
        builder.setPositiveButton(firstTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onPositive();
                listener.onGetInput(input1 == null ? null : input1.getText(),
                        input2 == null ? null : input2.getText());
            }
        });
        builder.setNegativeButton(secondTxt, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onNegative();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(outsideTouchable);
        return new BuildBean(track(dialog));
    }

    public static void dismiss(Dialog... dialogs) {
        for (Dialog dialog : dialogs) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        }
    }

    /** Closes every dialog built here that is still showing. */
    public static void dismssTie() {
        application();
        List<Dialog> dialogs;
        synchronized (sDialogs) {
            dialogs = new ArrayList<Dialog>(sDialogs);
        }
        for (Dialog dialog : dialogs) {
            dismiss(dialog);
        }
    }

    private static Dialog track(final Dialog dialog) {
        application();
        synchronized (sDialogs) {
            sDialogs.add(dialog);
        }
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                synchronized (sDialogs) {
                    sDialogs.remove(dialog);
                }
            }
        });
        return dialog;
    }

    /** The running application; dialogs kept from an earlier one (an earlier launch) are forgotten. */
    private static Application application() {
        Application app;
        try {
            app = (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            throw new IllegalStateException("no application", e);
        }
        synchronized (sDialogs) {
            if (app != sApplication) {
                sApplication = app;
                sDialogs.clear();
            }
        }
        return app;
    }

    private static EditText input(Context context, CharSequence hint) {
        EditText editText = new EditText(context);
        editText.setHint(hint);
        editText.setSingleLine(true);
        return editText;
    }

    private static int dp(Context context, int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }
}
