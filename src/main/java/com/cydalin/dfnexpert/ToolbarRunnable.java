package com.cydalin.dfnexpert;

 /**
  * Runnable that refreshes the activity's toolbar when it runs.
  */
 class ToolbarRunnable implements Runnable {

    final BaseToolbarActivity activity;

    ToolbarRunnable(BaseToolbarActivity pActivity) {
        activity = pActivity;
    }

    @Override
    public void run() {
        activity.updateToolbar();
    }
}
