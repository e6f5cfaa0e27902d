/*
 * Dialog button handler that only dismisses the dialog it was clicked in; onClick never reads the
 * stored activity.
 */
package com.cydalin.dfnexpert;

import android.content.DialogInterface;

 class DialogDismissListener implements DialogInterface.OnClickListener {

    final BaseActivity activity;

    DialogDismissListener(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
