/*
 * Glide target that wraps each loaded bitmap in a circular RoundedBitmapDrawable, built with the
 * history activity's resources, and puts it into the row's thumbnail. Overriding setResource
 * replaces the default plain-bitmap display.
 */
package com.cydalin.dfnexpert;

import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class HistoryImageTarget extends BitmapImageViewTarget {
  final HistoryAdapter adapter;
  final ImageView imageView;

  HistoryImageTarget(HistoryAdapter adapter, ImageView view) {
    super(view);
    this.adapter = adapter;
    this.imageView = view;
  }

  @Override protected void setResource(Bitmap resource) {
    RoundedBitmapDrawable circularBitmapDrawable =
        RoundedBitmapDrawableFactory.create(adapter.activity.getResources(), resource);
    circularBitmapDrawable.setCircular(true);
    imageView.setImageDrawable(circularBitmapDrawable);
  }
}
