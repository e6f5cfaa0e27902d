package me.nereo.multi_image_selector;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import me.nereo.multi_image_selector.utils.BitmapUtils;
import me.nereo.multi_image_selector.view.ClipImageLayout;

/**
 * Loads the image to clip off the main thread, turned upright by its EXIF orientation, and hands
 * it to the clip layout.
 */
class ClipImageLoadTask extends AsyncTask<String, Void, Bitmap> {
    private final PhotoClipActivity activity;
    private final ClipImageLayout layout;

    ClipImageLoadTask(PhotoClipActivity activity, ClipImageLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    @Override
    protected Bitmap doInBackground(String... paths) {
        Bitmap bitmap = BitmapUtils.decodeFile(paths[0], 1280);
        return activity.rotateBitmap(activity.getExifRotation(paths[0]), bitmap);
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        if (bitmap != null) {
            layout.setImageBitmap(bitmap);
        }
    }
}
