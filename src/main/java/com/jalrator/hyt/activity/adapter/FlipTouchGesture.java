/*
 * Gesture listener that claims every fling, plus a factory for touch listeners that pass events to
 * a GestureDetector built on it. Each getOnTouchListener call replaces the stored detector, and
 * every returned listener reads that field at touch time, so all of them use the newest detector.
 */
package com.jalrator.hyt.activity.adapter;

import android.app.Activity;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class FlipTouchGesture extends GestureDetector.SimpleOnGestureListener {

    private GestureDetector mTouchGesture;
    Activity act;

    public FlipTouchGesture(Activity act) {
        this.act = act;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {

        return true;
    }

    public View.OnTouchListener getOnTouchListener() {
        mTouchGesture = new GestureDetector(act, this);
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mTouchGesture.onTouchEvent(event);
            }
        };
    }
}
