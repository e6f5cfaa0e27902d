/*
 * Receives the float menu service's binder and stores it on the fragment, where onStart and onStop
 * use it to show or hide the menu.
 */
package com.cydalin.dfnexpert.screenview;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

class MenuServiceConnection implements ServiceConnection {

    final VlcFragment fragment;

    MenuServiceConnection(VlcFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onServiceConnected(ComponentName className,
                                   IBinder service) {
        // The cast expects the service to hand back its local ScreenFloatMenuBinder.
        fragment.floatMenuBinder = (ScreenFloatMenuBinder) service;
    }

    /**
     * A disconnect leaves floatMenuBinder set.
     */
    @Override
    public void onServiceDisconnected(ComponentName className) {

    }
}
