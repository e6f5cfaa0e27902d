package com.cydalin.floatingactionmenu.library;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cydalin.dfnlibrary.Drawables;

/**
 * The button a FloatingActionMenu opens from. A sticky button lives in its own window (it takes
 * WindowManager.LayoutParams) and stays on screen over other apps; otherwise it goes into the
 * activity's content view.
 */
public class FloatingActionButton extends FrameLayout {

    private final boolean sticky;

    /**
     * The background follows the theme (0 light, any other value dark). The content view, or else
     * the icon, is shown in the middle. The position is already expressed by the layout params.
     */
    public FloatingActionButton(Context context, ViewGroup.LayoutParams layoutParams, int theme, Drawable icon,
                                int position, View content, FrameLayout.LayoutParams contentParams, boolean sticky) {
        super(context);
        this.sticky=sticky;

        setBackground(context.getResources().getDrawable(theme==0 ? Drawables.button_action_selector : Drawables.button_action_dark_selector));
        if (content==null && icon!=null){
            content=new ImageView(context);
            ((ImageView) content).setImageDrawable(icon);
        }
        if (content!=null){
            setContentView(content,contentParams);
        }
        setClickable(true);

        if (sticky){
            getWindowManager().addView(this,layoutParams);
        }
        else {
            ((ViewGroup) ((Activity) context).findViewById(android.R.id.content)).addView(this,layoutParams);
        }
    }

    public void setContentView(View contentView,FrameLayout.LayoutParams layoutParams){
        if (layoutParams==null){
            layoutParams=new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        }
        // The content must not take the touches meant for the button.
        contentView.setClickable(false);
        addView(contentView,layoutParams);
    }

    public WindowManager getWindowManager(){
        return (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
    }

    /**
     * Takes the button off the screen: out of its window, or out of the content view.
     */
    public void detach(){
        if (sticky){
            getWindowManager().removeView(this);
        }
        else {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
