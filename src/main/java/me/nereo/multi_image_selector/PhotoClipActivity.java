/*
 * Screen that lets the user crop the first image of a selection and hands the result on. onCreate
 * reads the path list from the launching intent, and initView sets up a white-tinted toolbar and
 * loads the image into ClipImageLayout through ClipImageLoadTask. The clip menu action reshapes
 * the crop, writes it as a PNG into the cache directory, posts a ClipImageEvent on the default
 * EventBus and finishes. The layout is released in onDestroy.
 */
package me.nereo.multi_image_selector;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import me.nereo.multi_image_selector.event.ClipImageEvent;
import me.nereo.multi_image_selector.utils.BitmapUtils;
import me.nereo.multi_image_selector.utils.StorageUtils;
import me.nereo.multi_image_selector.view.ClipImageLayout;

import org.apache.commons.io.FileUtils;
import org.greenrobot.eventbus.EventBus;

public class PhotoClipActivity extends AppCompatActivity implements Toolbar.OnMenuItemClickListener {
    private ClipImageLayout clipImageLayout;
    private ArrayList<String> selectedPaths;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clipimage);
        // Must be non-null and non-empty: initView reads element 0 without a check.
        selectedPaths = getIntent().getStringArrayListExtra("select_result");
        initView();
    }

    protected void initView() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        ActionBar actionbar = getSupportActionBar();
        if (actionbar != null) {
            actionbar.setDisplayHomeAsUpEnabled(true);
        }

        // Tinted white with SRC_ATOP so the stock back arrow shows against the toolbar.
        Drawable upArrow = getResources().getDrawable(R.drawable.abc_ic_ab_back_mtrl_am_alpha);
        upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);

        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolbar.setTitleTextColor(Color.WHITE);

        toolbar.setOnMenuItemClickListener(this);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Only the first selected path is loaded for cropping.
        clipImageLayout = (ClipImageLayout) findViewById(R.id.id_clipImageLayout);
        // 异步加载待裁剪的图片
        new ClipImageLoadTask(this, clipImageLayout).execute(selectedPaths.get(0));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clip, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // clipImageLayout is assigned in initView, so it is set whenever onCreate completed.
        clipImageLayout.release();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        if (item.getItemId() == R.id.action_clip) {
            try {
                // Sends the clipped bitmap through BitmapUtils.scaleToWidth with 200, then
                // BitmapUtils.resize with 360 and 360; a null result skips saving and leaves the
                // screen open.
                Bitmap resizeBitmap = BitmapUtils.resize(BitmapUtils.scaleToWidth(clipImageLayout.clip(), 200), 360, 360);
                if (resizeBitmap != null) {
                    File dir = StorageUtils.getCacheDirectory(this);
                    ByteArrayOutputStream pngBytes = new ByteArrayOutputStream();
                    // PNG is lossless, so the quality argument of 100 has no effect.
                    resizeBitmap.compress(Bitmap.CompressFormat.PNG, 100, pngBytes);
                    File file = new File(dir, generateFileName());
                    FileUtils.writeByteArrayToFile(file, pngBytes.toByteArray());
                    // Subscribers receive the absolute path of the file just written to the cache
                    // directory.
                    EventBus.getDefault().post(new ClipImageEvent(file.getAbsolutePath(), "", 100L));
                    finish();
                    // Recycled only after compress has read the pixels and the event is posted.
                    resizeBitmap.recycle();
                }
            } catch (Exception e) {
                // Any failure, including an OutOfMemoryError caught below, leaves the screen open
                // with nothing saved.
                e.printStackTrace();
            } catch (OutOfMemoryError e) {
            }
        }

        // Returning false reports the click as not handled.
        return false;
    }

    public int getExifRotation(String path) {
        int degrees = 0;
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            // Only the three pure rotations map to degrees; flipped or transposed orientations,
            // the normal default and unreadable files all give 0.
            switch (exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degrees = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degrees = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degrees = 270;
                    break;
            }

        } catch (IOException e) {
            e.printStackTrace();
        }
        return degrees;
    }

    /**
     * A null source comes straight back; otherwise a rotated bitmap is built over the full source
     * bounds with filtering on.
     */
    public Bitmap rotateBitmap(int degrees, Bitmap source) {
        Bitmap bitmap = source;
        if (source != null) {
            Matrix matrix = new Matrix();
            matrix.postRotate(degrees);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return bitmap;
    }

    public String generateFileName()
    {
        int rnd = new Random().nextInt();
        Calendar calendar = Calendar.getInstance();
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int month = calendar.get(Calendar.MONTH) + 1;
        int year = calendar.get(Calendar.YEAR);
        // Month and day are not zero-padded, so month 1 day 11 and month 11 day 1 both end in
        // "111".
        String date = String.valueOf(year) + String.valueOf(month) + String.valueOf(day);
        // For example -42 becomes 42; Integer.MIN_VALUE has no positive counterpart and stays
        // negative, which puts a minus sign in the name.
        if (rnd <= 0)
        {
            rnd = rnd * -1;
        }
        // The crop is saved as PNG, so the name says so.
        return date + String.valueOf(rnd) + ".png";
    }
}
