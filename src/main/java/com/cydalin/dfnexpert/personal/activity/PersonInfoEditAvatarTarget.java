package com.cydalin.dfnexpert.personal.activity;

import android.graphics.Bitmap;
import android.support.v4.b.a.ac;
import android.support.v4.b.a.ae;
import android.widget.ImageView;

import com.bumptech.glide.g.b.b_2;

class PersonInfoEditAvatarTarget extends b_2 {
    final PersonInfoEditResponseListener listener;

    PersonInfoEditAvatarTarget(PersonInfoEditResponseListener responseListener, ImageView imageView) {
        super(imageView);
        listener = responseListener;
    }

    /**
     * Writes to the edit activity's avatarView, reached through the response listener's owner, not
     * to the constructor's view.
     */
    @Override
    protected void setResource(Bitmap resource) {
        ac circularBitmapDrawable =
                ae.a(listener.owner.getResources(), resource);
        circularBitmapDrawable.a(true);
        listener.owner.avatarView.setImageDrawable(circularBitmapDrawable);
    }
}
