package net.ixtalor.app.lcyc.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.ixtalor.app.lcyc.R;

/**
 * "Waiting for a driver" dialog shown after an order is placed; its only button cancels the order
 * through ClickListener.
 */
public class CustomDialog extends ProgressDialog {
    TextView tv_cannel;

    ClickListener listener;

    public CustomDialog(Context context) {
        super(context);
    }

    public CustomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    private void init(Context context) {
        // Only the cancel button closes it, so the order is not left waiting unnoticed.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        this.setContentView(R.layout.dialog_custom);

        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);

        tv_cannel = findViewById(R.id.custom_cannel);
        tv_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.cannelClick();
                }
            }
        });
    }

    /*
    对外开放句柄
     */
    public void setMyOnClickListener(ClickListener listener) {
        this.listener = listener;
    }

    public interface ClickListener {
        void cannelClick();
    }
}
