/*
 * Shows a confirm dialog with a title, a message and two buttons whose taps go to a
 * caller-supplied ClickListener. Title, message and type are held in fields and copied into the
 * views in onCreate, so they must be set before the dialog is first shown; type 1 hides the cancel
 * button. The handlers never dismiss the dialog, leaving that to the listener.
 */
package net.ixtalor.app.lcyc.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.ixtalor.app.lcyc.R;

public class BtnDialog extends ProgressDialog{
    TextView tv_cannel;
    TextView tv_confirm;
    TextView tv_title;
    TextView tv_content;

    String title;
    String info;

    int type;

    ClickListener listener;

    public BtnDialog(Context context) {
        super(context);
    }

    /**
     * type selects the button layout: 1 means confirm only, and any other value shows both
     * buttons.
     */
    public BtnDialog(Context context, int theme,String title,String info,int type) {
        super(context, theme);
        this.title=title;
        this.info=info;
        this.type = type;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    private void init(Context context) {
        this.setContentView(R.layout.dialog_two_btn);


        WindowManager.LayoutParams params =  getWindow().getAttributes();
        // Both dimensions wrap content, so the dialog is only as large as its text and buttons.
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);


        tv_title=findViewById(R.id.title);
        tv_content=findViewById(R.id.content);
        tv_title.setText(title);
        // A missing or empty info is replaced with a default prompt text.
        tv_content.setText(info == null || info.equals("") ? "提示消息" : info);

        tv_cannel=findViewById(R.id.cannel_submit);
        tv_confirm=findViewById(R.id.confirm_submit);

        // Listeners are attached before the switch, so a hidden cancel button still has one but,
        // being GONE, cannot be tapped.
        tv_cannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.cannelClick();
            }
        });

        tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.confirmClick();
            }
        });

        switch (type){
            //只有一个按钮
            case 1:
                tv_cannel.setVisibility(View.GONE);
                break;
            default:
        }
    }

    /*
    对外开放句柄
     */
    public void setMyOnClickListener(ClickListener listener){
        this.listener=listener;
    }



    /**
        对外方法，开放
     **/
    @Override
    public void show() {

        super.show();
    }

    /**
     * 设置点击对话框是否关闭
     * @param cancelable
     * @param canceledOnTouchOutside
     */
    public void setOntouch(Boolean cancelable,Boolean canceledOnTouchOutside ){
        setCancelable(cancelable);
        setCanceledOnTouchOutside(canceledOnTouchOutside);
    }

    /**
     * Only updates the fields; once onCreate has run, the visible text stays as it was.
     */
    public void setTitle(String title,String info){
        this.title=title;
        this.info=info;

    }

    public interface ClickListener{
        void confirmClick();
        void cannelClick();


    }
}
