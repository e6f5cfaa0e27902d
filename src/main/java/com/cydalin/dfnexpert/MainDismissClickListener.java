/*
 * Click handler that only closes the main screen's permission dialog, without requesting anything.
 */
package com.cydalin.dfnexpert;

import android.view.View;

class MainDismissClickListener implements View.OnClickListener {
  final MainActivity activity;

  MainDismissClickListener(MainActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.permissionDialog.dismiss();
  }
}
