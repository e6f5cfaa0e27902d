/*
 * Closes the fragment's headset-required dialog without starting a connection; AssistanceFragment
 * builds that dialog before attaching this listener.
 */
package com.cydalin.dfnexpert;

import android.view.View;

 class DismissClickListener implements View.OnClickListener {

    final AssistanceFragment fragment;

    DismissClickListener(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.headsetDialog.dismiss();
    }
}
