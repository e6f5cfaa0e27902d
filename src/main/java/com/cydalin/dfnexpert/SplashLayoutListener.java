/*
 * Waits for the splash layout pass so view sizes are known, then builds the slide-and-fade
 * animation and hands it to a GIF listener. That listener starts the animation after the GIF's
 * first loop. When the animation ends, SplashAnimatorListener picks the next splash step. The
 * listener unregisters itself on its first call, so this setup happens once.
 */
package com.cydalin.dfnexpert;

import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.cydalin.utils.DisplayUtils;

import pl.droidsonroids.gif.GifImageView;

class SplashLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener{
    final SplashActivity activity;
    final GifImageView gifView;
    final View contentView;
    final pl.droidsonroids.gif.GifDrawable gifDrawable;

    SplashLayoutListener(SplashActivity activity,GifImageView gifView,View contentView,pl.droidsonroids.gif.GifDrawable gifDrawable){
        this.activity=activity;
        this.gifView=gifView;
        this.contentView=contentView;
        this.gifDrawable=gifDrawable;
    }

    @Override
    public void onGlobalLayout() {
        Log.i("SplashDebug", "width:  " + gifView.getWidth() + "-----" + contentView.getWidth());
        ViewTreeObserver observer = gifView.getViewTreeObserver();
        // removeOnGlobalLayoutListener exists only from API 16; older versions use the deprecated
        // method name, which has the same effect.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // Unregistering first keeps later layout passes from adding another GIF listener and
            // animation set.
            observer.removeOnGlobalLayoutListener(this);

        } else {
            observer.removeGlobalOnLayoutListener(this);
        }
        AnimatorSet animatorSet = new AnimatorSet();
        // The GIF slides 69 dp to the left while the content slides 45 dp to the right and fades
        // in from fully transparent.
        ObjectAnimator picTranslationObj = ObjectAnimator.ofFloat(gifView, "translationX", 0,-DisplayUtils.dpToPx(activity,69));
        ObjectAnimator contentTranslationObj = ObjectAnimator.ofFloat(contentView, "translationX", 0, DisplayUtils.dpToPx(activity,45));
        ObjectAnimator contentAlphaObj = ObjectAnimator.ofFloat(contentView, "alpha", 0, 1.0f);
        picTranslationObj.setInterpolator(new AccelerateDecelerateInterpolator());
        contentTranslationObj.setInterpolator(new AccelerateDecelerateInterpolator());
        contentAlphaObj.setInterpolator(new AccelerateInterpolator());
        // The fade starts 100 ms late. setDuration on the set gives every animator 1000 ms, so the
        // fade ends 100 ms after both slides.
        contentAlphaObj.setStartDelay(100);
        animatorSet.playTogether(picTranslationObj, contentTranslationObj,contentAlphaObj);
        animatorSet.setDuration(1000);
        animatorSet.addListener(new SplashAnimatorListener(this));
        // The set is not started here. SplashGifListener starts it, after a 500 ms delay, once the
        // GIF's first loop completes.
        gifDrawable.addAnimationListener(new SplashGifListener(this, animatorSet));
    }
}
