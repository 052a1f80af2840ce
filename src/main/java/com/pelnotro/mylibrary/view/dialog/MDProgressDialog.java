/*
 * A borderless loading dialog with a spinning image and a message line. It starts its animation on
 * show and stops it on dismiss. Each show also schedules a ten-second timer. If the dialog is
 * still visible when the timer fires, it shows a network warning toast and dismisses itself on the
 * UI thread. The context passed in must be an Activity, because the timeout task casts it to reach
 * runOnUiThread.
 */
package com.pelnotro.mylibrary.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.pelnotro.mylibrary.R;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 网络加载Loading
 */
public class MDProgressDialog extends Dialog {

    private Animation operatingAnim;
    private ImageView imageView;
    private TextView tv_content;
    /**
     * Kept for the timeout task, which casts it to Activity. A non-Activity context would throw
     * ClassCastException on the timer thread.
     */
    private Context mcontext;
    /**
     * Stays null until the first show, so dismiss checks for null before cancelling.
     */
    private Timer timer;

    public MDProgressDialog(Context context) {
        super(context);
        this.mcontext=context;
        init();
    }

    public MDProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        this.mcontext=context;
        init();
    }

    protected MDProgressDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.mcontext=context;
        init();
    }

    private void init() {
        initView();
    }

    private void initView() {
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // requestWindowFeature must come before setContentView, or Android throws when content has
        // already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_md_progress);
        setCanceledOnTouchOutside(true);
        imageView = findViewById(R.id.view_md_progress_image);
        tv_content = findViewById(R.id.mdprogress_dialog_tv);
        // The animation is loaded once here and restarted on every show.
        operatingAnim = AnimationUtils.loadAnimation(getContext(), R.anim.loading_annomation_1);
    }

    @Override
    public void show() {
        super.show();
        // The animation starts only after super.show(), once the image is attached to a shown
        // window.
        imageView.startAnimation(operatingAnim);
        // Each show schedules its own 10 second timer, and dismissing cancels it.
        startTimeoutTimer();
    }

    @Override
    public void dismiss() {
        // The animation is cleared and the timer cancelled before the window goes away, so no
        // timeout fires for a dialog that was closed by hand.
        imageView.clearAnimation();
        if (timer != null) timer.cancel();
        super.dismiss();
    }

    public void setLoadingMessage(String msg) {
        tv_content.setText(msg);
    }

    // 10秒后仍在显示则提示网络差并关闭
    private void startTimeoutTimer() {
        timer = new Timer();
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                ((Activity) mcontext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The task may already be queued when the dialog is dismissed. This check
                        // stops a late toast and a second dismiss in that case.
                        if (isShowing()) {
                            Toast.makeText(mcontext, "网络太差建议用更好的网络，请检查网络", Toast.LENGTH_LONG).show();
                            dismiss();
                        }
                    }
                });
            }
        };
        // Runs once after 10000 ms. It does not repeat.
        timer.schedule(task, 10000);
    }
}
