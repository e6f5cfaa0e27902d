package com.cydalin.dfnlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Movie;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.io.InputStream;

/**
 * Plays a GIF resource with android.graphics.Movie, scaled to fit and centred, looping while the
 * view is shown.
 */
public class GifView extends View {
    private Movie movie;
    private long movieStart;

    public GifView(Context context) {
        super(context);
    }

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Decodes the raw GIF resource and starts playing it from its first frame. */
    public void setMovieResource(int resId) {
        // Movie draws through the software canvas only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        InputStream in = getResources().openRawResource(resId);
        movie = Movie.decodeStream(in);
        try {
            in.close();
        } catch (Exception ignored) {
        }
        movieStart = 0;
        if (movie == null) {
            // No GIF decoder on this system: its first frame stands still.
            setBackgroundResource(resId);
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        setMeasuredDimension(resolveSize(movie.width(), widthMeasureSpec),
                resolveSize(movie.height(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (movie == null || movie.width() <= 0 || movie.height() <= 0) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (movieStart == 0) {
            movieStart = now;
        }
        int duration = movie.duration();
        movie.setTime(duration > 0 ? (int) ((now - movieStart) % duration) : 0);

        float scale = Math.min((float) getWidth() / movie.width(), (float) getHeight() / movie.height());
        canvas.save();
        canvas.translate((getWidth() - movie.width() * scale) / 2f, (getHeight() - movie.height() * scale) / 2f);
        canvas.scale(scale, scale);
        movie.draw(canvas, 0, 0);
        canvas.restore();
        // A single-frame GIF has nothing more to play.
        if (duration > 0 && getVisibility() == VISIBLE) {
            postInvalidateOnAnimation();
        }
    }
}
