package com.cydalin.dfnexpert.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * A button whose left icon and text sit together in its middle; the layout gives it left gravity.
 */
public class CenterIconButton extends Button {
    public CenterIconButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable icon = getCompoundDrawables()[0];
        if (icon != null) {
            float contentWidth = icon.getIntrinsicWidth() + getCompoundDrawablePadding()
                    + getPaint().measureText(getText().toString());
            canvas.translate((getWidth() - contentWidth) / 2 - getPaddingLeft(), 0);
        }
        super.onDraw(canvas);
    }
}
