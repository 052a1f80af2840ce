/*
 * Shows a splash layout, then after 1500 ms opens LoginActivity and finishes itself. The delayed
 * task is posted on a Handler bound to the thread that creates the activity, and onDestroy clears
 * that task.
 */
package net.ixtalor.app.lcyc.ui.activity;

import android.os.Bundle;
import android.os.Handler;

import butterknife.ButterKnife;

import net.ixtalor.app.lcyc.R;
import net.ixtalor.app.lcyc.base.BaseActivity;

public class SplashActivity extends BaseActivity {
    private final Handler handler = new Handler();

    @Override
    protected int getResourceId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        ButterKnife.bind(this);
        setTopTitle("", false);
        setStatusBarColor(R.color.color_ASbar);
    }

    @Override
    protected void initData() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                toActivity(LoginActivity.class);
                // Finishing removes the splash from the back stack, so pressing Back on the login
                // screen does not return here.
                finish();
            }
        }, 1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Leaving the splash before the delay ends does not open the login screen.
        handler.removeCallbacksAndMessages(null);
    }
}
