/*
 * Click handler for the refresh item; it asks the service to broadcast an RTSP play refresh.
 */
package com.cydalin.dfnexpert.screenview;

import android.view.View;

class RefreshPlayListener implements View.OnClickListener {
    final ScreenFloatMenu menu;

    RefreshPlayListener(ScreenFloatMenu screenFloatMenu) {
        this.menu = screenFloatMenu;
    }

    @Override
    public void onClick(View view) {
        menu.refreshRtspPlay();
    }
}
