/*
 * Shows a full-width choice dialog with three tappable texts, each forwarding its tap to a
 * ClickListener the caller supplies. The layout is inflated and wired in onCreate, so
 * setMyOnClickListener must be called before any tap, because each handler calls the listener
 * directly. The handlers never call dismiss, so closing the dialog is left to the listener or to a
 * cancel gesture.
 */
package net.ixtalor.app.lcyc.ui.view;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.ixtalor.app.lcyc.R;

public class AddDialog extends ProgressDialog{
    LinearLayout li_bg;
    TextView tv_new;            //拍摄新照片
    TextView tv_old;            //从相册中选择
    TextView tv_canel;

    View line1;

    /**
     * Only 0 hides the album row; any other value, including the default 1 from the one-argument
     * constructor, keeps both rows.
     */
    int flog=1;                 //为0时隐藏“从相册中选择”
    ClickListener listener;

    public AddDialog(Context context) {
        super(context);
    }

    /**
     * theme is a style resource handed to the dialog; flog is stored here because onCreate reads
     * it later.
     */
    public AddDialog(Context context, int theme,int flog) {
        super(context, theme);
        this.flog=flog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init(getContext());
    }

    private void init(Context context) {
        // Both the back key and a tap outside the window cancel the dialog.
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        this.setContentView(R.layout.dialog_add);


        // Window attributes are changed after setContentView so the dialog spans the screen width
        // and its height fits the content.
        WindowManager.LayoutParams params =  getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        getWindow().setAttributes(params);


        tv_new=findViewById(R.id.add_addnew);
        tv_old=findViewById(R.id.add_addold);
        tv_canel=findViewById(R.id.add_cannel);
        line1=findViewById(R.id.line1);

        // The divider is hidden together with the album row so no stray line is left behind.
        if (flog==0){
            tv_old.setVisibility(View.GONE);
            line1.setVisibility(View.GONE);
        }
        tv_new.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.takePhotoslClick();
            }
        });

        tv_old.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.addPhotoslClick();
            }
        });

        tv_canel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.canel();
            }
        });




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

    public interface ClickListener{
        void takePhotoslClick();        //拍摄照片
        void addPhotoslClick();         //从相册中选取
        void canel();                   //取消

    }
}
