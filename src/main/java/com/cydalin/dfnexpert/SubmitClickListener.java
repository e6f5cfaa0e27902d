/*
 * Submit button handler: clears focus from the code field, then calls startConnection, which
 * checks the code and headset before connecting.
 */
package com.cydalin.dfnexpert;

import android.view.View;

 class SubmitClickListener implements View.OnClickListener {

    final AssistanceFragment fragment;

    SubmitClickListener(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.codeInput.clearFocus();
        fragment.startConnection();
    }
}
