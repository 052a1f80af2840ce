/*
 * Callback that hands a DialogInterface to its implementer through dialogDismiss.
 */
package net.ixtalor.app.lcyc.versionchecklib.callback;

import android.content.DialogInterface;

public interface DialogDismissListener {
    void dialogDismiss(DialogInterface dialogInterface);
}
