/*
 * Key listener for the exit dialog. It returns false for every key, back included, so the dialog's
 * default key handling always runs.
 */
package com.cydalin.dfnexpert.screenview;

import android.content.DialogInterface;
import android.view.KeyEvent;

class BackKeyListener implements DialogInterface.OnKeyListener {
    final ScreenFloatMenu menu;

    BackKeyListener(ScreenFloatMenu screenFloatMenu) {
        menu = screenFloatMenu;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getRepeatCount() == 0) {
        }
        return false;
    }
}
