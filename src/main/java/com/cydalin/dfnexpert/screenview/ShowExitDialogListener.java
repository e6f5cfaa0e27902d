/*
 * Click handler for the close item; it asks the service to show its exit confirmation dialog.
 */
package com.cydalin.dfnexpert.screenview;

import android.view.View;

class ShowExitDialogListener implements View.OnClickListener {
    final ScreenFloatMenu menu;

    ShowExitDialogListener(ScreenFloatMenu screenFloatMenu) {
        this.menu = screenFloatMenu;
    }

    @Override
    public void onClick(View view) {
        menu.showExitDialog();
    }
}
