/*
 * Binder the float menu service hands to the fragment. setMenuState writes menuVisible before
 * sending message 1, so the menu's handler reads the new value.
 */
package com.cydalin.dfnexpert.screenview;

import android.os.Binder;

public class ScreenFloatMenuBinder extends Binder {

    final ScreenFloatMenu menu;

    public ScreenFloatMenuBinder(ScreenFloatMenu menu) {
        this.menu = menu;
    }

    public void setMenuState(boolean show) {
        menu.menuVisible = show;
        menu.handler.sendEmptyMessage(1);
    }

}
