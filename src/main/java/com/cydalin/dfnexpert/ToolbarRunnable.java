package com.cydalin.dfnexpert;

 /**
  * Runnable that runs the activity's delayed network check.
  */
 class ToolbarRunnable implements Runnable {

    final BaseToolbarActivity activity;

    ToolbarRunnable(BaseToolbarActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        activity.checkNetwork();
    }
}
