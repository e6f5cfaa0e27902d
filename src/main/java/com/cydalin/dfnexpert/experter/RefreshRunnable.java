/*
 * Runnable that only calls refreshData on the activity, so a refresh can be handed to anything
 * that accepts a Runnable.
 */
package com.cydalin.dfnexpert.experter;

class RefreshRunnable implements Runnable {

    final ExperterApplyActivity  activity;

    RefreshRunnable(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshData();
    }
}
