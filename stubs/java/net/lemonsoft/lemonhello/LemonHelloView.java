// Stand-in for the LemonHello library's LemonHelloView: the shown dialog, here an AlertDialog with
// a warning sign, the content and a row of the action buttons; hide() closes it.
package net.lemonsoft.lemonhello;

import android.app.AlertDialog;
import android.content.Context;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class LemonHelloView {

    private final AlertDialog dialog;

    LemonHelloView(Context context, final LemonHelloInfo info) {
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        LinearLayout buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.HORIZONTAL);
        for (final LemonHelloAction action : info.getActions()) {
            TextView button = new TextView(context);
            button.setText(action.getTitle());
            button.setTextColor(action.getTitleColor());
            button.setGravity(Gravity.CENTER);
            button.setPadding(pad, pad, pad, pad);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    action.getDelegate().onClick(LemonHelloView.this, info, action);
                }
            });
            buttons.addView(button, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog = new AlertDialog.Builder(context)
                .setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(info.getTitle())
                .setMessage(info.getContent())
                .setView(buttons)
                .create();
    }

    void show() {
        dialog.show();
    }

    public void hide() {
        dialog.dismiss();
    }
}
