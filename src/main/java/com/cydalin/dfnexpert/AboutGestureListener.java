/*
 * Turns a downward fling on the about screen into a call to About.goBack. Every other gesture
 * callback does nothing and reports the event as not consumed.
 */
package com.cydalin.dfnexpert;

import android.view.MotionEvent;

public class AboutGestureListener implements android.view.GestureDetector.OnGestureListener{
    final About about;

    public AboutGestureListener(About about){
        this.about=about;
    }

    @Override
    public boolean onDown(MotionEvent e){
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
    {
        // a downward fling of more than 200px closes the screen
        if(e1.getY()+200 < e2.getY())
            about.goBack();
        // The fling is reported as unconsumed even when it closes the screen. The test is strict:
        // a start at y=100 closes at an end of y=301 but not at y=300.
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
