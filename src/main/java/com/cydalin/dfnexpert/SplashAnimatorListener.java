/*
 * Runs when the splash slide-in animation ends. It reloads the saved login session, then either
 * checks the existing login or plays the entry animation for a user who is not logged in.
 */
package com.cydalin.dfnexpert;

import com.nineoldandroids.animation.Animator;
import com.cydalin.dfnexpert.personal.LoginSession;

class SplashAnimatorListener implements Animator.AnimatorListener{
    final SplashLayoutListener layoutListener;

    SplashAnimatorListener(SplashLayoutListener layoutListener){
        this.layoutListener=layoutListener;
    }


    @Override
    public void onAnimationStart(Animator animation){

    }

    @Override
    public void onAnimationEnd(Animator animation){
        // load runs before isLoggedIn, so the check sees the stored session rather than whatever
        // was in memory before.
        LoginSession.getInstance().load(layoutListener.activity.getApplicationContext());
        if(LoginSession.getInstance().isLoggedIn(layoutListener.activity.getApplicationContext())) {
            layoutListener.activity.checkLogin();
        }
        else{
            layoutListener.activity.playEntryAnimation();
        }

    }

    @Override
    public void onAnimationCancel(Animator animation){}

    @Override
    public void onAnimationRepeat(Animator animation){}
}
