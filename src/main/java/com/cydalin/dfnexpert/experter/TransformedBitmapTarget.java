/*
 * Glide target that first crops the loaded bitmap to a square with BitmapUtils.cropToSquare. It
 * then wraps the bitmap in a circular RoundedBitmapDrawable and shows it on the activity's
 * avatarView, not on the view passed to the superclass.
 */
package com.cydalin.dfnexpert.experter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class TransformedBitmapTarget extends BitmapImageViewTarget {

    final ExperterApplyActivity activity;

    TransformedBitmapTarget(ExperterApplyActivity activity, ImageView imageView) {
        super(imageView);
        this.activity = activity;
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(activity.context.getResources(),
                me.nereo.multi_image_selector.utils.BitmapUtils.cropToSquare(bitmap));
        roundedDrawable.setCircular(true);
        activity.avatarView.setImageDrawable(roundedDrawable);
    }
}
