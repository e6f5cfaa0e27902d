// Plain stand-in for the GIF library's drawable (the real library needs its native code): it shows
// the resource's first frame as a bitmap and plays one loop of LOOP_MS, at whose end it tells its
// listeners, as a GIF that loops once does.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class GifDrawable extends BitmapDrawable implements Runnable {
    static final long LOOP_MS = 1500;
    private final List<AnimationListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean completed;

    public GifDrawable(Resources res, int id) {
        super(res, BitmapFactory.decodeResource(res, id));
        handler.postDelayed(this, LOOP_MS);
    }

    public void addAnimationListener(AnimationListener listener) {
        listeners.add(listener);
        if (completed) {
            handler.post(this);
        }
    }

    @Override
    public void run() {
        completed = true;
        for (AnimationListener listener : listeners) {
            listeners.remove(listener);
            listener.onAnimationCompleted(0);
        }
    }
}
