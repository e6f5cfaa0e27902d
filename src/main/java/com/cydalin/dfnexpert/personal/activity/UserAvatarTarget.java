/*
 * Glide target used by UserInfoResponseListener that turns each loaded avatar bitmap into a
 * circular drawable and shows it in the PersonInfoActivity avatar view.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class UserAvatarTarget extends BitmapImageViewTarget {
    final UserInfoResponseListener listener;

    UserAvatarTarget(UserInfoResponseListener responseListener, ImageView imageView) {
        super(imageView);
        listener = responseListener;
    }

    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(listener.owner.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        // The activity is reached through listener.owner, and owner.avatarView is set directly
        // rather than the ImageView given to the superclass.
        listener.owner.avatarView.setImageDrawable(circularBitmapDrawable);
    }
}
