/*
 * Handles the fragment's action button. Logged-out users only get a toast. Logged-in users with a
 * cached code of -2 see the apply dialog; otherwise pendingApply is set and a fresh status query
 * runs, whose response opens the matching screen. Both logged-in branches log the code through
 * reportApplyStatus.
 */
package com.cydalin.dfnexpert;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.cydalin.dfnexpert.custom.ToastUtils;

 class StatusClickListener implements View.OnClickListener {

    final AssistanceFragment fragment;

    StatusClickListener(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (fragment.loggedIn) {
            // The default of -3 means no status has been cached yet; it falls into the query
            // branch, and reportApplyStatus logs an empty label for it.
            int statusCode = fragment.prefs.getInt("status_code", -3);
            if (statusCode == -2) {
                if (fragment.applyDialog == null) {
                    fragment.applyDialog = new AlertDialog.Builder(fragment.getContext()).
                            setView(fragment.applyDialogView).create();
                }
                fragment.applyDialog.show();
            } else {
                fragment.pendingApply = true;
                fragment.loadingDialog.showDialog(fragment.getActivity().getResources().
                        getString(R.string.dialog_loading));
                fragment.loadStatus();
            }
            fragment.reportApplyStatus(statusCode);
        } else {
            ToastUtils.showToast(fragment.context, "Login First Please!", Toast.LENGTH_SHORT);
        }
    }
}
