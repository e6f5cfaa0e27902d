package me.nereo.multi_image_selector.utils;

import android.content.Context;

import java.io.File;

/**
 * Where the image selector keeps its files.
 */
public class StorageUtils {

    /** The app's external cache directory, or its internal one when there is no external storage. */
    public static File getCacheDirectory(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        return dir;
    }
}
