/*
 * Click handler for the draw-line menu item. It flips the service's drawLineEnabled flag, swaps
 * the button icon to match, then calls toggleDrawLine, which reports the new state and shows a
 * toast.
 */
package com.cydalin.dfnexpert.screenview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydalin.floatingactionmenu.library.SubActionButton;

class DrawLineToggleListener implements View.OnClickListener{
    final ScreenFloatMenu menu;
    final SubActionButton button;
    final ImageView firstView;
    final ImageView secondView;
    final FrameLayout.LayoutParams params;

    DrawLineToggleListener(ScreenFloatMenu screenFloatMenu, SubActionButton actionButton, ImageView imageView, ImageView imageView2, FrameLayout.LayoutParams layoutParams) {
        this.menu = screenFloatMenu;
        this.button = actionButton;
        this.firstView = imageView;
        this.secondView = imageView2;
        this.params = layoutParams;
    }

    @Override
    public void onClick(View view){
        // The flag must flip first because toggleDrawLine reads it. The flag starts true, so the
        // first click sets it false and shows secondView, which ScreenFloatMenu passes as the
        // hide-path icon.
        menu.drawLineEnabled = !menu.drawLineEnabled;
        if (menu.drawLineEnabled) {
            // Both views are removed before one is added, so the button holds exactly one icon
            // whichever was showing.
            button.removeView(firstView);
            button.removeView(secondView);
            button.addContent(firstView, params);
        } else {
            button.removeView(secondView);
            button.removeView(firstView);
            button.addContent(secondView, params);
        }

        menu.toggleDrawLine();
    }


}
