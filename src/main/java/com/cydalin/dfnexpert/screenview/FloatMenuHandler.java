/*
 * Handler that applies menuVisible to the floating button when message 1 arrives: it shows the
 * button, or closes any open menu without animation and hides the button. ScreenFloatMenu creates
 * it in its constructor and posts the message from onStart.
 */
package com.cydalin.dfnexpert.screenview;

import android.os.Handler;
import android.os.Message;
import android.view.View;

class FloatMenuHandler extends Handler {
    final ScreenFloatMenu menu;

    FloatMenuHandler(ScreenFloatMenu screenFloatMenu) {
        super();
        this.menu = screenFloatMenu;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        switch (message.what) {
            case 1:
                // The null checks cover an onCreate that returned early or threw, which leaves
                // floatButton and floatMenu unset.
                if (menu.menuVisible) {
                    if (menu.floatButton != null) {
                        menu.floatButton.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (menu.floatMenu != null && menu.floatMenu.isOpen()) {
                        menu.floatMenu.close(false);
                    }
                    if (menu.floatButton != null) {
                        menu.floatButton.setVisibility(View.GONE);
                    }
                }
                break;
        }
    }

}
