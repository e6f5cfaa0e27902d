/*
 * Touch listener that consumes every touch event by returning true. As a result, the view it is
 * attached to never gets its own onTouchEvent, so its click and scroll handling do not run.
 */
package com.cydalin.dfnexpert.experter;

import android.view.MotionEvent;
import android.view.View;

class TouchBlockListener  implements View.OnTouchListener {

    final ExperterApplyActivity activity;

    TouchBlockListener(ExperterApplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return true;
    }
}
