/*
 * Starts a tweet from TwitterActivity's status box, showing the loading overlay while
 * PostStatusTask runs.
 */
package com.cydalin.dfnexpert.share;

import android.view.View;
import android.widget.Toast;

import com.hintdesk.core.util.StringUtil;
import com.cydalin.dfnexpert.custom.ToastUtils;

class ShareClickListener implements View.OnClickListener {
    final TwitterActivity activity;

    ShareClickListener(TwitterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.setLoading(true);

        String status = activity.statusInput.getText().toString();

        // A blank status undoes the loading state and shows a prompt. Otherwise a fixed link is
        // appended after a space, and the overlay stays until PostStatusTask.showResult.
        if (!StringUtil.isNullOrWhitespace(status)) {
            new PostStatusTask(activity).execute(new String[]{status + " http://goo.gl/wiEUUj"});
        } else {
            activity.setLoading(false);
            ToastUtils.showToast(activity.getApplicationContext(),
                    "Please enter a status",
                    Toast.LENGTH_SHORT);
        }
    }
}
