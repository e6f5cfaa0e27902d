/*
 * Glide target used by PersonInfoEditResponseListener that clips each loaded avatar bitmap into a
 * circle and shows it in the edit activity's avatar view.
 */
package com.cydalin.dfnexpert.personal.activity;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class PersonInfoEditAvatarTarget extends BitmapImageViewTarget {
    final PersonInfoEditResponseListener listener;

    PersonInfoEditAvatarTarget(PersonInfoEditResponseListener responseListener, ImageView imageView) {
        super(imageView);
        listener = responseListener;
    }

    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable =
                RoundedBitmapDrawableFactory.create(listener.owner.getResources(), resource);
        circularBitmapDrawable.setCircular(true);
        // The activity is reached through listener.owner, and the drawable is set on
        // owner.avatarView rather than on the view held by the superclass.
        listener.owner.avatarView.setImageDrawable(circularBitmapDrawable);
    }
}
