/*
 * Lets the user place an image under a square frame inset from the view's edges and cut out what
 * the frame covers. One matrix maps the bitmap into view coordinates. fit sets it when a bitmap
 * arrives or the size changes, pinch and one-finger drag change it, and keepCovered corrects it
 * after each gesture so the frame never shows a gap. onDraw and clip both draw through that
 * matrix, so the clipped bitmap matches what the user saw.
 */
package me.nereo.multi_image_selector.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.FrameLayout;

/**
 * Shows an image under a square frame; the image can be dragged and pinched but always covers the
 * frame, and clip() returns what lies inside it.
 */
public class ClipImageLayout extends FrameLayout {
    private final Matrix matrix = new Matrix();
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private final ScaleGestureDetector scaleDetector;
    private final int margin;
    private Bitmap bitmap;
    private float lastX, lastY;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // FrameLayout skips onDraw by default; without this call neither the image nor the frame
        // would be drawn.
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        margin = (int) (20 * density);
        framePaint.setColor(0xFFFFFFFF);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        shadePaint.setColor(0x99000000);
        // Scaling is about the pinch focus, and keepCovered then undoes any zoom-out past the
        // frame. The detector is only fed while a bitmap is set, so keepCovered never runs on a
        // null bitmap.
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                matrix.postScale(detector.getScaleFactor(), detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                keepCovered();
                return true;
            }
        });
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        fit();
    }

    private RectF frame() {
        // For example, a 720x1280 view at density 2 has a margin of 40, so side = 720 - 80 = 640,
        // left = 40 and top = (1280 - 640) / 2 = 320.
        int side = Math.min(getWidth(), getHeight()) - 2 * margin;
        float left = (getWidth() - side) / 2f, top = (getHeight() - side) / 2f;
        return new RectF(left, top, left + side, top + side);
    }

    /** Scales the image to just cover the frame and centres it there. */
    private void fit() {
        if (bitmap != null && getWidth() > 0) {
            RectF frame = frame();
            // The larger ratio covers both sides. A 1280x960 bitmap in a 640 frame gets max(0.5,
            // 0.667) = 0.667, so it becomes 853x640 and overhangs only sideways.
            float scale = Math.max(frame.width() / bitmap.getWidth(), frame.height() / bitmap.getHeight());
            matrix.setScale(scale, scale);
            matrix.postTranslate(frame.centerX() - bitmap.getWidth() * scale / 2, frame.centerY() - bitmap.getHeight() * scale / 2);
        }
        invalidate();
    }

    private void keepCovered() {
        RectF frame = frame();
        RectF image = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(image);
        // Growing the image first, about the frame centre, restores full coverage; the image rect
        // is then remapped so the shift below uses the new bounds.
        if (image.width() < frame.width() || image.height() < frame.height()) {
            float scale = Math.max(frame.width() / image.width(), frame.height() / image.height());
            matrix.postScale(scale, scale, frame.centerX(), frame.centerY());
            image.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
            matrix.mapRect(image);
        }
        // The image is now at least as large as the frame, so on each axis at most one edge can
        // sit inside it, and the shift pulls that edge back to the frame.
        float dx = image.left > frame.left ? frame.left - image.left : image.right < frame.right ? frame.right - image.right : 0;
        float dy = image.top > frame.top ? frame.top - image.top : image.bottom < frame.bottom ? frame.bottom - image.bottom : 0;
        matrix.postTranslate(dx, dy);
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        scaleDetector.onTouchEvent(event);
        // The image moves only under one finger while no pinch is under way. lastX and lastY are
        // updated on every event, the down event included, so the first move is measured from the
        // touch point.
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && event.getPointerCount() == 1 && !scaleDetector.isInProgress()) {
            matrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            keepCovered();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrix, null);
        }
        RectF frame = frame();
        // Four bands, above, below, left of and right of the frame, dim everything outside it.
        canvas.drawRect(0, 0, getWidth(), frame.top, shadePaint);
        canvas.drawRect(0, frame.bottom, getWidth(), getHeight(), shadePaint);
        canvas.drawRect(0, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, getWidth(), frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    /** The part of the image inside the frame, at screen size. */
    public Bitmap clip() {
        RectF frame = frame();
        // The result has the frame's size in view pixels, truncated to whole pixels; translating
        // the canvas puts the frame's top-left corner at the origin.
        Bitmap clipped = Bitmap.createBitmap((int) frame.width(), (int) frame.height(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(clipped);
        canvas.translate(-frame.left, -frame.top);
        canvas.drawBitmap(bitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return clipped;
    }

    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
