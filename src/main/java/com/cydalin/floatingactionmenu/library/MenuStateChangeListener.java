package com.cydalin.floatingactionmenu.library;

/**
 * Told when a FloatingActionMenu opens or closes.
 */
public interface MenuStateChangeListener {

    void onMenuOpened(FloatingActionMenu menu);

    void onMenuClosed(FloatingActionMenu menu);
}
