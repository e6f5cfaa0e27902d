/*
 * Handler for ExperterDetailActivity that fills the store-photo row from a Vector of ImageViews
 * sent as message 295. It is created without a Looper argument, so it handles messages on the
 * thread that constructed it. Every other message code is ignored.
 */
package com.cydalin.dfnexpert.experter;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cydalin.dfnexpert.R;

import java.util.Vector;

class ImageListHandler extends Handler {

    final ExperterDetailActivity activity;

    ImageListHandler(ExperterDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            default:
                break;
            // The views arrive in msg.obj. A null or empty Vector leaves the current row untouched
            // instead of clearing it.
            case 295:
                Vector photos = (Vector) msg.obj;
                if (photos != null && photos.size() > 0) {
                    activity.storePhotosLayout.removeAllViews();

                    // Each view is added to the row first and then sized as a square whose sides
                    // both come from width_store_photo. A right margin of 13 is applied, in
                    // pixels, since setMargins takes pixels.
                    for (ImageView imageView : (Vector<ImageView>) photos) {
                        activity.storePhotosLayout.addView(imageView);
                        android.widget.LinearLayout.LayoutParams params
                                = new android.widget.LinearLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.width_store_photo),
                                (int) activity.getResources().getDimension(R.dimen.width_store_photo));
                        params.setMargins(0, 0, 13, 0);
                        imageView.setLayoutParams(params);
                    }
                }
                break;
        }
    }
}
