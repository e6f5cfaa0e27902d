/*
 * Receives the status GET response from loadStatus, closes the loading dialog, parses the body
 * through the fragment and passes the expert status to MainActivity. A non-empty expert status
 * posts 291 so that StatusHandler refreshes the button text. Only when a click set pendingApply
 * does the numeric status choose a follow-up: ExperterStautsActivity for -1, 0 or 1, or the apply
 * dialog for -2.
 */
package com.cydalin.dfnexpert;

import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.Response;
import com.cydalin.dfnexpert.experter.ExperterStautsActivity;
import com.cydalin.utils.Logger;

 class StatusResponseListener implements Response.Listener {

    final AssistanceFragment fragment;

    StatusResponseListener(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Object o) {
        // The listener is declared without a type parameter, so Volley hands over an Object; the
        // StringRequest in loadStatus delivers a String.
        String message = (String) o;
        handleStatus(message);
    }

    public void handleStatus(String message) {
        fragment.loadingDialog.dismissDialog();
        Logger.log("onResponse : " + message);
        fragment.status = fragment.parseStatus(message);
        if (fragment.status != null) {
            // The cast requires the fragment to be hosted in MainActivity.
            MainActivity activity = (MainActivity) fragment.getActivity();
            activity.setStatus(fragment.status.getExpert_status());
        }
        if (fragment.status != null && !TextUtils.isEmpty(fragment.status.getExpert_status())) {
            fragment.statusHandler.sendEmptyMessage(291);
        }
        // Loads started at startup or on resume stop here, because navigation is reserved for
        // click-driven queries.
        if (fragment.status == null || !fragment.pendingApply) {
            return;
        }
        switch (fragment.status.getStatus()) {
            // A failure (-1) also passes the failure reason to the status screen.
            case -1:
                Intent intent1 = new Intent(fragment.getActivity(), ExperterStautsActivity.class);
                intent1.putExtra("status_code", fragment.status.getStatus());
                intent1.putExtra("status_describe", fragment.status.getFailure_reason());
                fragment.startActivity(intent1);
                break;
            case 0:
                Intent intent2 = new Intent(fragment.getActivity(), ExperterStautsActivity.class);
                intent2.putExtra("status_code", fragment.status.getStatus());
                fragment.startActivity(intent2);
                break;
            case 1:
                // Records that approval (1) was seen under "status_code_pre" before opening the
                // status screen.
                if (fragment.prefs != null) {
                    SharedPreferences.Editor edit = fragment.prefs.edit();
                    edit.putInt("status_code_pre", 1);
                    edit.commit();
                }
                Intent intent3 = new Intent(fragment.getActivity(), ExperterStautsActivity.class);
                intent3.putExtra("status_code", fragment.status.getStatus());
                fragment.startActivity(intent3);
                break;
            case -2:
                if (fragment.applyDialog == null) {
                    fragment.applyDialog = new android.app.AlertDialog.Builder(fragment.getContext()).
                            setView(fragment.applyDialogView).create();
                }
                fragment.applyDialog.show();
                break;
            default:
                break;
        }
    }
}
