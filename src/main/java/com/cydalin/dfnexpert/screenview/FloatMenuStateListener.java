/*
 * Reacts to the floating menu opening and closing by swapping the main button's content between
 * two views and starting the matching rotation animation. As ScreenFloatMenu wires it, opening
 * shows the close view and runs its animation, and closing shows the start view and runs the start
 * animation. The listener also stops the service: on open while a drag is in progress, and on
 * close once the exit confirmation has set exiting.
 */
package com.cydalin.dfnexpert.screenview;

import android.animation.AnimatorSet;
import android.view.View;
import android.widget.FrameLayout;

import com.cydalin.floatingactionmenu.library.FloatingActionMenu;
import com.cydalin.floatingactionmenu.library.MenuStateChangeListener;

class FloatMenuStateListener implements MenuStateChangeListener {
    final ScreenFloatMenu menu;
    final View firstView;
    final View secondView;
    final AnimatorSet firstAnimator;
    final AnimatorSet secondAnimator;
    final FrameLayout.LayoutParams params;

    FloatMenuStateListener(ScreenFloatMenu screenFloatMenu, View view, View view2, FrameLayout.LayoutParams layoutParams, AnimatorSet animatorSet, AnimatorSet animatorSet2) {
        this.menu = screenFloatMenu;
        this.firstView = view;
        this.secondView = view2;
        this.params = layoutParams;
        this.firstAnimator = animatorSet;
        this.secondAnimator = animatorSet2;
    }

    @Override
    public void onMenuOpened(FloatingActionMenu actionMenu) {
        // dragging is true from touch down to release in FloatMenuTouchListener. The content swap
        // below still runs after stopSelf.
        if (menu.dragging)
            menu.stopSelf();

        // Both views are removed before one is set, so only the close view remains whichever was
        // showing.
        menu.floatButton.removeView(firstView);
        menu.floatButton.removeView(secondView);
        menu.floatButton.setContentView(secondView, params);
        firstAnimator.start();
    }

    @Override
    public void onMenuClosed(FloatingActionMenu actionMenu) {
        if (menu.exiting) {
            // exiting is reset after stopSelf, so a later close without a new confirmation does
            // not stop the service again.
            menu.stopSelf();
            menu.exiting = false;
        }
        menu.floatButton.removeView(secondView);
        menu.floatButton.removeView(firstView);
        menu.floatButton.setContentView(firstView, params);
        secondAnimator.start();
    }
}
