/*
 * Glide bitmap target that turns each loaded bitmap into a circle-clipped RoundedBitmapDrawable
 * and places it in the avatar view of the owning PersonInfoActivity.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class CircularAvatarTarget extends BitmapImageViewTarget {
    final PersonInfoActivity owner;

    CircularAvatarTarget(PersonInfoActivity act, ImageView imageView) {
        super(imageView);
        owner = act;
    }

    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(owner.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        // This writes to owner.avatarView directly rather than to the ImageView stored by the
        // superclass, so the two match only if the caller passed that same view.
        owner.avatarView.setImageDrawable(circularBitmapDrawable);
    }
}
