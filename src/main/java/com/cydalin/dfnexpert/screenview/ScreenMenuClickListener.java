/*
 * Dialog click listener that keeps a reference to its ScreenFloatMenu; onClick has an empty body,
 * so a click takes no action.
 */
package com.cydalin.dfnexpert.screenview;

import android.content.DialogInterface;

class ScreenMenuClickListener implements DialogInterface.OnClickListener {

    final ScreenFloatMenu menu;

    ScreenMenuClickListener(ScreenFloatMenu menu) {
        this.menu = menu;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

    }

}
