package com.cydalin.dfnexpert.personal.activity;

import android.graphics.Bitmap;
import android.support.v4.b.a.ac;
import android.support.v4.b.a.ae;
import android.widget.ImageView;

import com.bumptech.glide.g.b.b_2;

class UserAvatarTarget extends b_2 {
    final UserInfoResponseListener listener;

    UserAvatarTarget(UserInfoResponseListener responseListener, ImageView imageView) {
        super(imageView);
        listener = responseListener;
    }

    /**
     * Reaches the activity through the listener's owner and always writes to its avatarView.
     */
    @Override
    protected void setResource(Bitmap resource) {
        ac circularBitmapDrawable =
                ae.a(listener.owner.getResources(), resource);
        circularBitmapDrawable.a(true);
        listener.owner.avatarView.setImageDrawable(circularBitmapDrawable);
    }
}
