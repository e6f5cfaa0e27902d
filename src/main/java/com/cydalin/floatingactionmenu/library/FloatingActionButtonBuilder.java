/*
 * Collects the settings for a FloatingActionButton through chained setters and passes them all to
 * its constructor in build. The constructor fills in defaults first, so a caller only sets what
 * differs. A static helper separately builds window parameters for showing the button as a system
 * alert window.
 */
package com.cydalin.floatingactionmenu.library;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.cydalin.dfnlibrary.Dimens;

public class FloatingActionButtonBuilder {

    private Context context;
    private ViewGroup.LayoutParams layoutParams;
    private int theme;
    private Drawable icon;
    private int position;
    private View content;
    private FrameLayout.LayoutParams contentLayoutParams;
    private boolean sticky;

    public FloatingActionButtonBuilder(Context context){

        this.context=context;

        // 设置默认参数
        // Set the default parameters
        int buttonSize=context.getResources().getDimensionPixelSize(Dimens.action_button_size);
        int margin=context.getResources().getDimensionPixelSize(Dimens.action_button_exit);
        // Default: a square of action_button_size pixels anchored bottom right, with the
        // action_button_exit size as margin on all four sides.
        FrameLayout.LayoutParams params=new FrameLayout.LayoutParams(buttonSize,buttonSize, Gravity.BOTTOM| Gravity.RIGHT);
        params.setMargins(margin,margin,margin,margin);
        setLayoutParams(params);
        setTheme(0);
        // Default theme 0, position 4 and not sticky; any later setter call replaces these values.
        setPosition(4);
        setSticky(false);

    }

    public FloatingActionButtonBuilder setLayoutParams(ViewGroup.LayoutParams layoutParams){
        this.layoutParams=layoutParams;
        return this;
    }

    public FloatingActionButtonBuilder setTheme(int theme){
        this.theme=theme;
        return this;
    }

    public FloatingActionButtonBuilder setIcon(Drawable icon){
        this.icon=icon;
        return this;
    }

    public FloatingActionButtonBuilder setIconResource(int iconResource){
        // Resolves the resource when called and stores the resulting drawable through setIcon, so
        // both ways of setting the icon end the same.
        return setIcon(context.getResources().getDrawable(iconResource));
    }

    public FloatingActionButtonBuilder setPosition(int position){
        this.position=position;
        return this;
    }

    public FloatingActionButtonBuilder setContent(View content,FrameLayout.LayoutParams layoutParams){
        this.content=content;
        this.contentLayoutParams=layoutParams;
        return this;
    }

    public FloatingActionButtonBuilder setSticky(boolean sticky){
        this.sticky=sticky;
        return this;
    }

    public FloatingActionButton build(){
        // Each call builds a new button from the current values, so the builder can be changed and
        // used again afterwards.
        return new FloatingActionButton(context,layoutParams,theme,icon,position,content,contentLayoutParams,sticky);
    }

    /**
     * 悬浮窗中按钮的布局参数
     * Layout parameters for the button in a system alert window
     */
    public static WindowManager.LayoutParams createWindowLayoutParams(Context context){

        int buttonSize=context.getResources().getDimensionPixelSize(Dimens.action_button_size);

        // TYPE_SYSTEM_ALERT needs the system alert window permission. FLAG_NOT_TOUCH_MODAL lets
        // touches outside the button reach the windows behind it, and FLAG_NOT_FOCUSABLE keeps key
        // input away from it.
        WindowManager.LayoutParams params=new WindowManager.LayoutParams(buttonSize,buttonSize
                ,WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                PixelFormat.TRANSLUCENT);

        // Replaces the TRANSLUCENT format passed to the constructor with RGBA_8888.
        params.format=PixelFormat.RGBA_8888;
        // With top-left gravity, the x and y of these params are offsets from the screen's
        // top-left corner.
        params.gravity= Gravity.TOP| Gravity.LEFT;

        return params;
    }
}
