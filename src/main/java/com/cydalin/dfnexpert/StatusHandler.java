/*
 * On message 291, redraws the fragment's action button from the cached status code. Code -2 shows
 * the apply label and also commits -2 under "status_code_pre". Every other code, including the
 * default 0 when nothing is cached, shows the status-query label.
 */
package com.cydalin.dfnexpert;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

 class StatusHandler extends Handler {

    final AssistanceFragment fragment;

    StatusHandler(AssistanceFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        // Skips other messages, and also skips messages that arrive before onCreateView has opened
        // prefs.
        if (msg.what != 291 || fragment.prefs == null) {
            return;
        }
        int statusCode = fragment.prefs.getInt("status_code", 0);
        if (statusCode == -2) {
            fragment.actionButton.setText(fragment.getActivity().getResources().getString(R.string.apply_to_be_expert));
            SharedPreferences.Editor edit = fragment.prefs.edit();
            edit.putInt("status_code_pre", -2);
            edit.commit();
        } else {
            fragment.actionButton.setText(fragment.getActivity().getResources().getString(R.string.status_query));
        }
    }
}
