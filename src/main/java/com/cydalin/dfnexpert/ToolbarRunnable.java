package com.cydalin.dfnexpert;

 /**
  * Runnable that runs the activity's delayed network check.
  */
 class ToolbarRunnable implements Runnable {

    final BaseToolbarActivity activity;

    ToolbarRunnable(BaseToolbarActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.checkNetwork();
    }
}
