// Stand-in for the dialogui library's DialogUIListener: the buttons of DialogUIUtils.showAlert.
package com.dou361.dialogui.listener;

public abstract class DialogUIListener {

    public abstract void onPositive();

    public abstract void onNegative();

    /** Called after onPositive with the texts of the alert's input fields (null where there is none). */
    public void onGetInput(CharSequence input1, CharSequence input2) {
    }
}
