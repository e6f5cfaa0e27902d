/*
 * Positive-button handler of the exit dialog. It sets the service's exiting flag and broadcasts
 * the exit extra; FloatMenuStateListener stops the service on the next menu close while exiting is
 * set.
 */
package com.cydalin.dfnexpert.screenview;

import android.content.DialogInterface;

class ExitConfirmListener implements DialogInterface.OnClickListener {
    final ScreenFloatMenu menu;

    ExitConfirmListener(ScreenFloatMenu screenFloatMenu) {
        this.menu = screenFloatMenu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        menu.exiting = true;
        menu.broadcastIntent.putExtra("ExitRemoteControllFromFloatMenu", true);
        menu.sendBroadcast(menu.broadcastIntent);
    }
}
