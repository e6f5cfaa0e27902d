/*
 * When the user confirms the dialog, requests microphone permission only if it is not yet granted.
 * It uses the main activity's request code so that the result can be matched. The dialog is
 * dismissed in both cases.
 */
package com.cydalin.dfnexpert;

import android.app.Activity;
import android.support.v4.app.ActivityCompat;
import android.view.View;

import com.cydalin.utils.DeviceUtils;

class MainPermissionClickListener implements View.OnClickListener {
  final Activity activity;
  final MainActivity mainActivity;

  MainPermissionClickListener(MainActivity mainActivity, Activity activity) {
    this.mainActivity = mainActivity;
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    if (!DeviceUtils.hasPermission(activity, PermissionConstants.RECORD_AUDIO_PERMISSION)) {
      ActivityCompat.requestPermissions(activity,
          new String[] { PermissionConstants.RECORD_AUDIO_PERMISSION }, mainActivity.permissionRequestCode);
    }
    mainActivity.permissionDialog.dismiss();
  }
}
