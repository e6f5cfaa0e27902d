/*
 * Gathers the arguments for a SubActionButton and passes them to its constructor on each build
 * call. Each value is kept until its setter is called again.
 */
package com.cydalin.floatingactionmenu.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Collects settings for SubActionButton. The layout params and background are kept between
 * builds, so one builder makes a row of alike buttons with different content.
 */
public class SubActionButtonBuilder {

    private Context context;
    private FrameLayout.LayoutParams layoutParams;
    private int theme;
    private Drawable backgroundDrawable;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    public SubActionButtonBuilder(Context context){
        this.context=context;
        // No setter changes theme, so every button this builder makes gets theme 0.
        this.theme=0;
    }

    public SubActionButtonBuilder setLayoutParams(FrameLayout.LayoutParams layoutParams){
        this.layoutParams=layoutParams;
        return this;
    }

    public SubActionButtonBuilder setBackgroundDrawable(Drawable backgroundDrawable){
        this.backgroundDrawable=backgroundDrawable;
        return this;
    }

    public SubActionButtonBuilder setContentView(View contentView,FrameLayout.LayoutParams contentParams){
        this.contentView=contentView;
        this.contentParams=contentParams;
        return this;
    }

    /**
     * Uses the fields as they are now. A setter that was never called leaves its field null.
     */
    public SubActionButton build(){
        return new SubActionButton(context,layoutParams,theme,backgroundDrawable,contentView,contentParams);
    }
}
