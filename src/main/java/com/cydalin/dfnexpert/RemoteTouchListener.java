/*
 * Converts touches on the mirrored-screen view into text touch commands and queues them on the
 * activity's pendingMessages. A finger landing queues nothing. Its down is deferred until the
 * first move or lift and is sent at that position; primaryPointerDown and secondaryPointerDown act
 * as the pending flags. While multiTouch is set, moves also send the second pointer with id 1.
 */
package com.cydalin.dfnexpert;

import android.view.MotionEvent;
import android.view.View;

public class RemoteTouchListener  implements View.OnTouchListener{
    final RemoteControlActivity activity;
    /**
     * Set on ACTION_DOWN and cleared once the deferred down for the first pointer has been queued.
     */
    boolean primaryPointerDown;
    Boolean secondaryPointerDown;
    /**
     * Set when a second pointer goes down and cleared on any pointer-up; while it is set, moves
     * also report pointer index 1.
     */
    boolean multiTouch;

    public RemoteTouchListener(RemoteControlActivity activity){
        this.activity=activity;
        primaryPointerDown=false;
        secondaryPointerDown=false;
        multiTouch=false;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // scale from view coordinates to the remote screen
        float zoomRatio = activity.app.getApiClient().getRemoteScreenWidth()*1.0f / v.getWidth();
        // A remote width of 1080 on a 540 px wide view gives a ratio of 2.0, so a touch at (100,
        // 250) is sent as (200, 500). Y is scaled by the same width-based ratio.
        try {
            // Masking strips the pointer index bits, so pointer-down and pointer-up for any index
            // reach their cases.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    primaryPointerDown=true;
                    break;
                case MotionEvent.ACTION_UP:
                    int upX = (int)(event.getX(0) * zoomRatio);
                    int upY = (int)(event.getY(0) * zoomRatio);
                    if(primaryPointerDown) {
                        primaryPointerDown=false;
                        // A tap with no move queues a down and then an up at the same point, for
                        // example "touch down:200 500 0;" followed by "touch up:200 500 0;".
                        activity.pendingMessages.offer("touch down:" + upX +" "+ upY + " " +event.getPointerId(0)+";");
                    }
                    activity.pendingMessages.offer("touch up:" + upX +" "+ upY  + " " +event.getPointerId(0)+";");
                    break;
                case MotionEvent.ACTION_MOVE:
                    int moveX = (int)(event.getX(0) * zoomRatio);
                    int moveY = (int)(event.getY(0) * zoomRatio);
                    if(primaryPointerDown) {
                        primaryPointerDown=false;
                        activity.pendingMessages.offer("touch down:" + moveX+" "+moveY + " "  +event.getPointerId(0)+";");
                    }
                    activity.pendingMessages.offer("touch move:" + moveX +" "+ moveY+ " "+ event.getPointerId(0)+";");
                    if(multiTouch){
                        // Index 1 is the second pointer in this event. An exception anywhere in
                        // this block is printed, and the event still counts as consumed.
                        int secondX = (int)(event.getX(1) * zoomRatio);
                        int secondY = (int)(event.getY(1) * zoomRatio);
                        if(secondaryPointerDown) {
                            secondaryPointerDown = false;
                            activity.pendingMessages.offer("touch down:" + secondX + " " + secondY + " " + 1 + ";");
                        }
                        activity.pendingMessages.offer("touch move:" + secondX + " " +secondY +" " + 1 + ";");
                    }

                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    secondaryPointerDown=true;
                    multiTouch=true;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    // The lifted finger, the first or the second, goes up at its own position.
                    int lifted = event.getActionIndex();
                    int liftedX = (int)(event.getX(lifted) * zoomRatio);
                    int liftedY = (int)(event.getY(lifted) * zoomRatio);
                    // If the second finger lifts before it has moved, its deferred down is queued
                    // first, so the remote side sees a full press.
                    if(secondaryPointerDown){
                        secondaryPointerDown=false;
                        activity.pendingMessages.offer("touch down:" + liftedX +" " + liftedY+ " "+ event.getPointerId(lifted)+";");
                    }
                    activity.pendingMessages.offer("touch up:" + liftedX +" "+ liftedY + " "+ event.getPointerId(lifted)+";");
                    // After any pointer-up, later moves report only pointer index 0.
                    multiTouch=false;
                    break;
            }
        }catch (Exception ex){
            ex.printStackTrace();
        }
        // Returning true keeps the view receiving the rest of the gesture, even after an
        // exception.
        return true;
    }
}
