/*
 * Runs on the UI thread to turn a failed connect result into an error shown on ConnectingActivity.
 * "fail", "sameid" and "offline" map to string resources, and any other value shows the literal
 * "fail". It passes false as showError's second argument.
 */
package com.cydalin.dfnexpert;

 class ResultRunnable implements Runnable {

    final AssistanceFragment fragment;
    final String message;

    ResultRunnable(AssistanceFragment fragment, String message) {
        this.fragment = fragment;
        this.message = message;
    }

    @Override
    public void run() {
        String msg = "fail";
        if (message.equals("fail")) {
            msg = fragment.getString(R.string.not_exist);
        } else if (message.equals("sameid")) {
            msg = fragment.getString(R.string.refuse_self);
        } else if (message.equals("offline")) {
            msg = fragment.getString(R.string.helper_offline);
        }
        ConnectingActivity.instance.showError(msg, false);
    }
}
