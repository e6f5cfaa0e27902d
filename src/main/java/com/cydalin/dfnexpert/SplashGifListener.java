package com.cydalin.dfnexpert;

import com.nineoldandroids.animation.AnimatorSet;

class SplashGifListener implements pl.droidsonroids.gif.AnimationListener{

    final SplashLayoutListener layoutListener;
    final AnimatorSet animations;

    SplashGifListener(SplashLayoutListener layoutListener,AnimatorSet animations){
        this.layoutListener=layoutListener;
        this.animations=animations;
    }

    /**
     * loopNr is ignored. Every call sets a 500 ms delay and starts the splash set.
     */
    @Override
    public void onAnimationCompleted(int loopNr){
        animations.setStartDelay(500);
        animations.start();
    }
}
