/*
 * Logs a Main start event with Umeng, then catches the ArithmeticException that integer division
 * by zero raises and sends it through reportError.
 */
package com.cydalin.dfnexpert;

import com.umeng.analytics.MobclickAgent;

class MainCrashReportTask implements Runnable {
  final MainActivity activity;

  MainCrashReportTask(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    try {
      MobclickAgent.onEvent(activity.context, "Main start");
      // Deliberately throws to exercise error reporting.
      int test_exception = 1 / 0;
    } catch (Exception e) {
      MobclickAgent.reportError(activity.context, e);
    }
  }
}
