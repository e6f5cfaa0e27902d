package com.cydalin.dfnexpert.personal.activity;

import android.graphics.Bitmap;
import android.support.v4.b.a.ac;
import android.support.v4.b.a.ae;
import android.widget.ImageView;

import com.bumptech.glide.g.b.b_2;

class CircularAvatarTarget extends b_2 {
    final PersonInfoActivity owner;

    CircularAvatarTarget(PersonInfoActivity act, ImageView imageView) {
        super(imageView);
        owner = act;
    }

    /**
     * Always draws into owner.avatarView, whichever view was passed to the constructor.
     */
    @Override
    protected void setResource(Bitmap resource) {
        ac circularBitmapDrawable =
                ae.a(owner.getResources(), resource);
        circularBitmapDrawable.a(true);
        owner.avatarView.setImageDrawable(circularBitmapDrawable);
    }
}
