/*
 * Moves the floating button's window with the finger, then on release snaps it to the nearer left
 * or right edge and chooses the menu's fan angles from the vertical zone where it stops. It
 * changes the shared WindowManager.LayoutParams in place and applies each change through
 * updateViewLayout. menu.dragging stays true from touch down until release. Every event returns
 * false, so the button's own touch and click handling still sees it.
 */
package com.cydalin.dfnexpert.screenview;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

class FloatMenuTouchListener implements View.OnTouchListener {
	/**
	 * Window position and raw finger position at touch down. A move adds the finger's offset from
	 * downX and downY to startX and startY.
	 */
	int startY;
    int startX;
    int downY;
    int downX;

    /**
     * Zone limits are fixed here from the visible display frame. topLimit lies 100 px below the
     * frame top, and screenHeight - bottomLimit is the lower threshold. Example: height 1920 and
     * frame bottom 1920 give bottomLimit 300, so a y above 1620 is the bottom zone. If the frame
     * could not be read it stays all zero, giving topLimit 100 and a lower threshold of
     * screenHeight - (screenHeight + 300) = -300.
     */
    int bottomLimit;
    int topLimit;

    int screenWidth;
    int screenHeight;

    final ScreenFloatMenu menu;
    final Rect screenRect;
    final WindowManager.LayoutParams params;

    FloatMenuTouchListener(ScreenFloatMenu screenFloatMenu, Rect rect, WindowManager.LayoutParams layoutParams) {
        this.menu = screenFloatMenu;
        this.screenRect = rect;
        this.params = layoutParams;

        this.screenWidth = menu.app.getApiClient().getScreenWidth();
        this.screenHeight = menu.app.getApiClient().getScreenHeight();

        this.topLimit = screenRect.top + 100;
        this.bottomLimit = screenHeight - screenRect.bottom + 300;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) motionEvent.getRawX();
                downY = (int) motionEvent.getRawY();
                startX = params.x;
                startY = params.y;

                menu.dragging = true;
                break;
            case MotionEvent.ACTION_MOVE:
                // Any move closes an open menu first, with animation.
                if (menu.floatMenu.isOpen()) {
                    menu.floatMenu.close(true);
                }
                // Raw coordinates are screen-based, so the offset is unaffected by the window
                // moving under the finger. Example: down at raw x 200 with params.x 0, then the
                // finger at 260, gives x 60.
                int newX = (int) motionEvent.getRawX() - downX;
                int newY = (int) motionEvent.getRawY() - downY;
                params.x = newX + startX;
                params.y = newY + startY;

                menu.floatButton.getWindowManager().updateViewLayout(menu.floatButton, params);
                menu.dragging = true;
                break;
            case MotionEvent.ACTION_UP:
                // 松手后贴靠到最近的屏幕边缘，并按位置调整菜单展开角度
                if (params.x < (screenWidth - menu.floatButton.getWidth()) / 2) {
                    params.x = 0;
                    // Left edge: the middle zone fans from 50 to -50 degrees, the top zone from 0
                    // to 90, the bottom zone from 0 to -90. A y exactly at topLimit or at the
                    // lower threshold matches no branch and keeps the previous angles.
                    if (params.y > topLimit && params.y < screenHeight - bottomLimit) {
                        menu.floatMenu.startAngle = 50;
                        menu.floatMenu.endAngle = -50;
                    } else if (params.y < topLimit) {
                        menu.floatMenu.startAngle = 0;
                        menu.floatMenu.endAngle = 90;
                    } else if (params.y > screenHeight - bottomLimit) {
                        menu.floatMenu.startAngle = 0;
                        menu.floatMenu.endAngle = -90;
                    }
                }

                // This test runs after the left branch may have set x to 0. For any screen wider
                // than the button, 0 stays below the midpoint, so only one branch snaps.
                if (params.x >= (screenWidth - menu.floatButton.getWidth()) / 2) {
                    params.x = screenWidth - menu.floatButton.getWidth();
                    // Right edge: the middle zone fans from 130 to 230 degrees, the top zone from
                    // 90 to 180, the bottom zone from 180 to 270. The same boundary values are
                    // skipped as on the left.
                    if (params.y > topLimit && params.y < screenHeight - bottomLimit) {
                        menu.floatMenu.startAngle = 130;
                        menu.floatMenu.endAngle = 230;
                    } else if (params.y < topLimit) {
                        menu.floatMenu.startAngle = 90;
                        menu.floatMenu.endAngle = 180;
                    } else if (params.y > screenHeight - bottomLimit) {
                        menu.floatMenu.startAngle = 180;
                        menu.floatMenu.endAngle = 270;
                    }
                }

                // The snapped position is applied once, after both branches.
                menu.floatButton.getWindowManager().updateViewLayout(menu.floatButton, params);

                menu.dragging = false;
                break;
            default:
                break;
        }
        return false;
    }
}
