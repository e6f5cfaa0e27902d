/*
 * Glide target for the main screen's avatar: setResource wraps the loaded bitmap in a circular
 * RoundedBitmapDrawable built with the activity's resources and places it in the activity's
 * avatarView.
 */
package com.cydalin.dfnexpert;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class MainAvatarTarget extends BitmapImageViewTarget {
  final MainActivity activity;

  MainAvatarTarget(MainActivity activity, ImageView view) {
    super(view);
    this.activity = activity;
  }

  @Override protected void setResource(Bitmap resource) {
    RoundedBitmapDrawable circularBitmapDrawable =
        RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
    circularBitmapDrawable.setCircular(true);
    activity.avatarView.setImageDrawable(circularBitmapDrawable);
  }
}
