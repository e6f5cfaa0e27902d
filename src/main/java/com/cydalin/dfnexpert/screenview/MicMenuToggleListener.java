/*
 * Click handler for the mic menu item. It flips its own icon flag, shows the matching icon on the
 * button, then calls toggleMic, which flips micEnabled, broadcasts it and applies it to the record
 * channel.
 */
package com.cydalin.dfnexpert.screenview;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydalin.floatingactionmenu.library.SubActionButton;

class MicMenuToggleListener implements View.OnClickListener {
    final ScreenFloatMenu menu;
    final SubActionButton button;
    final ImageView firstView;
    final ImageView secondView;
    final FrameLayout.LayoutParams params;
    /**
     * Tracks the icon only, separately from ScreenFloatMenu.micEnabled. It starts true to match a
     * button first built with secondView, the mic icon.
     */
    boolean expanded;

    MicMenuToggleListener(ScreenFloatMenu screenFloatMenu, SubActionButton actionButton, ImageView imageView, ImageView imageView2, FrameLayout.LayoutParams layoutParams) {
        this.menu = screenFloatMenu;
        this.button = actionButton;
        this.firstView = imageView;
        this.secondView = imageView2;
        this.params = layoutParams;

        expanded = true;
    }

    @Override
    public void onClick(View view) {
        // First click: expanded becomes false and firstView, the mic-off icon as ScreenFloatMenu
        // passes it, replaces the mic icon, while toggleMic sets micEnabled to true.
        expanded = !expanded;
        if (expanded) {
            button.removeView(firstView);
            button.removeView(secondView);
            button.addContent(secondView, params);
        } else {
            button.removeView(firstView);
            button.removeView(secondView);
            button.addContent(firstView, params);
        }
        menu.toggleMic();
    }
}
