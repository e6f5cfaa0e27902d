/*
 * Glide target that shows a loaded bitmap as a circular RoundedBitmapDrawable. setResource writes
 * the drawable to the activity's avatarView rather than to the view passed to the superclass. It
 * builds the drawable with the activity context's resources.
 */
package com.cydalin.dfnexpert.experter;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class AvatarBitmapTarget extends BitmapImageViewTarget {

    final ExperterApplyActivity activity;

    AvatarBitmapTarget(ExperterApplyActivity activity, ImageView imageView) {
        super(imageView);
        this.activity = activity;
    }

    @Override
    protected void setResource(Bitmap bitmap) {
        RoundedBitmapDrawable roundedDrawable = RoundedBitmapDrawableFactory.create(activity.context.getResources(), bitmap);
        roundedDrawable.setCircular(true);
        activity.avatarView.setImageDrawable(roundedDrawable);
    }
}
