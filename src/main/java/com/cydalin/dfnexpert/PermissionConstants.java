/*
 * Holds the Android record-audio permission name used by the permission checks.
 */
package com.cydalin.dfnexpert;

import android.Manifest;

public class PermissionConstants {
  public static String RECORD_AUDIO_PERMISSION = Manifest.permission.RECORD_AUDIO;
}
