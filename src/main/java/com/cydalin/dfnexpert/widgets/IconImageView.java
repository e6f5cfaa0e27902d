/*
 * A frame layout that inflates an image plus a delete button and shares one click listener between
 * them. The one- and two-argument constructors read an icon drawable and a hide-delete flag from
 * the IconEditTextView styleable, set the drawable only when one is given and hide the button when
 * the flag is true. The listener is attached to both children whenever it is set, and again in
 * onFinishInflate.
 */
package com.cydalin.dfnexpert.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.cydalin.dfnexpert.R;

public class IconImageView extends FrameLayout {
    private ImageView image;
    private ImageButton deleteButton;
    private boolean isIconGone;
    private View.OnClickListener clickListener = null;

    public IconImageView(Context context) {
        super(context);

        LayoutInflater.from(context).inflate(R.layout.icon_imageview,this,true);
        image = findViewById(R.id.icon_image);
        deleteButton = findViewById(R.id.icon_delete);
        // Without an AttributeSet only theme values are read, so the icon and flag come from the
        // current theme rather than from layout attributes.
        final TypedArray typedArray = context.obtainStyledAttributes(R.styleable.IconEditTextView);
        // index 0: icon drawable, index 1: whether the delete button is hidden
        Drawable imageDrawable = typedArray.getDrawable(0);
        isIconGone = typedArray.getBoolean(1,false);
        typedArray.recycle();
        if (imageDrawable != null)
        {
            image.setImageDrawable(imageDrawable);
        }
        if (isIconGone)
        {
            deleteButton.setVisibility(GONE);
        }

    }

    public IconImageView(Context context, AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.icon_imageview,this,true);
        image = findViewById(R.id.image);
        deleteButton = findViewById(R.id.delete);
        // Reads the values from the layout XML through attrs, falling back to the theme; a missing
        // flag gives false and leaves the delete button visible.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs,R.styleable.IconEditTextView);
        Drawable imageDrawable = typedArray.getDrawable(0);
        isIconGone = typedArray.getBoolean(1,false);
        typedArray.recycle();
        if (imageDrawable != null)
        {
            image.setImageDrawable(imageDrawable);
        }
        if (isIconGone)
        {
            deleteButton.setVisibility(GONE);
        }

    }

    public IconImageView(Context context, AttributeSet attrs,int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Applies the stored listener to both children; while no listener has been set the field
        // is null, so neither child gets a click handler.
        deleteButton.setOnClickListener(clickListener);
        image.setOnClickListener(clickListener);
    }

    public ImageView getmImg() {
        return image;
    }

    public void setmImg(ImageView image) {
        this.image = image;
    }

    /**
     * Only stores the flag; the button's visibility is set from it in the constructors and nowhere
     * else.
     */
    public void setIsIconGone(boolean isIconGone) {
        this.isIconGone = isIconGone;
    }

    public View.OnClickListener getmClickListener() {
        return clickListener;
    }

    /**
     * The same listener serves both children, and the view passed to onClick tells it which one
     * was tapped.
     */
    public void setmClickListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
        deleteButton.setOnClickListener(clickListener);
        image.setOnClickListener(clickListener);
    }

    public ImageButton getmDelete() {
        return deleteButton;
    }

    /**
     * Swapping in a new button or image does not move the listener, so setmClickListener must be
     * called again to attach it to the new view.
     */
    public void setmDelete(ImageButton deleteButton) {
        this.deleteButton = deleteButton;
    }

}
