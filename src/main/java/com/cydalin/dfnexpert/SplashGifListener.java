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
     * After the first loop (loopNr 0) only: sets a 500 ms delay and starts the splash set once.
     */
    @Override
    public void onAnimationCompleted(int loopNr){
        if (loopNr == 0) {
            animations.setStartDelay(500);
            animations.start();
        }
    }
}
