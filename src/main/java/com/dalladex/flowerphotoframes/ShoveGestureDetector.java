/*
 * Reports a vertical move only while exactly two fingers are down and both moved the same way
 * since the previous event; any other event discards the stored positions.
 */
package com.dalladex.flowerphotoframes;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports a vertical move of two fingers going the same way.
 */
public class ShoveGestureDetector {

    public interface OnShoveGestureListener {
        boolean onShove(ShoveGestureDetector detector);
    }

    public static class SimpleOnShoveGestureListener implements OnShoveGestureListener {
        public boolean onShove(ShoveGestureDetector detector) {
            return false;
        }
    }

    private final OnShoveGestureListener mListener;
    private boolean mValid;
    private float mPrevY0, mPrevY1;
    private float mDelta;

    public ShoveGestureDetector(Context context, OnShoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        boolean two = event.getPointerCount() == 2
                && (action == MotionEvent.ACTION_MOVE || action == MotionEvent.ACTION_POINTER_DOWN);
        if (!two) {
            mValid = false;
            return true;
        }
        float y0 = event.getY(0), y1 = event.getY(1);
        float dy0 = y0 - mPrevY0, dy1 = y1 - mPrevY1;
        // Needs an earlier two-finger sample, so a pointer-down event only records positions;
        // products of zero or below, such as dy0 = 4 and dy1 = -2, are not shoves.
        boolean shove = mValid && action == MotionEvent.ACTION_MOVE && dy0 * dy1 > 0;
        mPrevY0 = y0;
        mPrevY1 = y1;
        mValid = true;
        if (shove) {
            // The average of the two moves: dy0 = 4 and dy1 = 6 give 5.
            mDelta = (dy0 + dy1) / 2;
            return mListener.onShove(this);
        }
        return true;
    }

    public float getShovePixelsDelta() {
        return mDelta;
    }
}
