/*
 * Hides the soft keyboard on every click. Only for the store_photo_2 view does it also post
 * message 296 to activity.handler, with the view's tag as the payload. Clicks on other views only
 * hide the keyboard.
 */
package com.cydalin.dfnexpert.experter;

import android.os.Message;
import android.view.View;
import com.cydalin.dfnexpert.R;
import com.cydalin.utils.Logger;

class StorePhotoClickListener implements View.OnClickListener {

    final ExperterApplyActivity activity;

    StorePhotoClickListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        switch (view.getId()) {
            case R.id.store_photo_2: {
                // 296: show the store photos for the tapped view's tag
                Message message = activity.handler.obtainMessage(296);
                // Message.obj can hold any object. sendToTarget delivers the tag to the handler
                // that produced the message.
                message.obj = view.getTag();
                Logger.debug("showStorePhotos-->" + view.getTag());
                message.sendToTarget();
                break;
            }
            default:
                break;
        }
    }
}
