/*
 * A clickable FrameLayout used as one button of a floating action menu. It takes its background
 * either from a given drawable or from one of four theme selectors, and it can hold a content
 * view. Content goes in through addContent, which uses centered wrap-content params when none are
 * given.
 */
package com.cydalin.floatingactionmenu.library;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.cydalin.dfnlibrary.Dimens;
import com.cydalin.dfnlibrary.Drawables;

public class SubActionButton extends FrameLayout {

    public SubActionButton(Context context,FrameLayout.LayoutParams layoutParams,
                           int theme,Drawable backgroundDrawable,View contentView,FrameLayout.LayoutParams contentParams) {

        super(context);
        setLayoutParams(layoutParams);
        Drawable btnTheme;

        if (backgroundDrawable!=null){
            // Calling mutate and then building a new drawable from the constant state gives this
            // button its own drawable instance, so its state changes stay on this button.
            btnTheme=backgroundDrawable.mutate().getConstantState().newDrawable();
        }
        else {
            // Without a drawable, themes 0 to 3 each pick one selector drawable, and any other
            // value throws.
            if (theme==0){
                btnTheme=context.getResources().getDrawable(Drawables.button_sub_action_selector);
            }
            else if (theme==1){
                btnTheme=context.getResources().getDrawable(Drawables.button_sub_action_dark_selector);
            }
            else if (theme==2){
                btnTheme=context.getResources().getDrawable(Drawables.button_action_selector);
            }
            else if (theme==3){
                btnTheme=context.getResources().getDrawable(Drawables.button_action_dark_selector);
            }
            else {
                throw new RuntimeException("Unknown SubActionButton theme: "+theme);
            }
        }

        setBackgroundCompat(btnTheme);

        if (contentView!=null){
            addContent(contentView,contentParams);
        }

        // Makes the frame itself receive clicks, whatever content it holds.
        setClickable(true);
    }

    public void addContent(View contentView,FrameLayout.LayoutParams layoutParams){

        if (layoutParams==null){
            // Default when no params are given: wrap content, centered, with the
            // sub_action_button_content_margin size on every side.
            layoutParams=new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,Gravity.CENTER);
            int margin=getResources().getDimensionPixelSize(Dimens.sub_action_button_content_margin);
            layoutParams.setMargins(margin,margin,margin,margin);
        }

        // The child is made non-clickable so that taps reach this button instead of being taken by
        // the content.
        contentView.setClickable(false);
        this.addView(contentView,layoutParams);

    }

    /**
     * 使用此方法来添加menu中每个Button的点击事件View
     */
    public void setContentView(View contentView){
        // Passes null so that addContent applies its default centered params. Each call adds
        // another child and does not replace one.
        addContent(contentView,null);
    }


    private void setBackgroundCompat(Drawable background){
        // setBackground exists only from API 16 (Jelly Bean), so older versions use the deprecated
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            setBackground(background);
        } else {
            //noinspection deprecation
            setBackgroundDrawable(background);
        }
    }



}
