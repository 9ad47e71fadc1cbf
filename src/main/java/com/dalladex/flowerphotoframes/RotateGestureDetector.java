package com.dalladex.flowerphotoframes;

import android.content.Context;
import android.view.MotionEvent;

/**
 * Reports the turn of the line between the first two fingers while two or more are down.
 */
public class RotateGestureDetector {

    public interface OnRotateGestureListener {
        boolean onRotate(RotateGestureDetector detector);
    }

    public static class SimpleOnRotateGestureListener implements OnRotateGestureListener {
        public boolean onRotate(RotateGestureDetector detector) {
            return false;
        }
    }

    private final OnRotateGestureListener mListener;
    private float mPrevAngle = Float.NaN;
    private float mDelta;

    public RotateGestureDetector(Context context, OnRotateGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // A move with one finger leaves the reference angle untouched.
        if (action == MotionEvent.ACTION_MOVE && event.getPointerCount() >= 2) {
            float angle = angle(event);
            mDelta = Float.isNaN(mPrevAngle) ? 0 : mPrevAngle - angle;
            // Wraps into -180..180 so crossing the atan2 boundary stays small: 179 to -179 gives
            // 358, then -2.
            if (mDelta > 180) mDelta -= 360;
            if (mDelta < -180) mDelta += 360;
            mPrevAngle = angle;
            return mListener.onRotate(this);
        }
        // A second finger going down sets the reference, so the next move turns from there.
        if (action == MotionEvent.ACTION_POINTER_DOWN && event.getPointerCount() >= 2) {
            mPrevAngle = angle(event);
        } else if (action != MotionEvent.ACTION_MOVE) {
            // Any lift clears the reference; the next move then reports 0, avoiding a jump when
            // pointers 0 and 1 change.
            mPrevAngle = Float.NaN;
        }
        return true;
    }

    private static float angle(MotionEvent event) {
        // Uses pointers 0 and 1 only; further fingers are ignored.
        return (float) Math.toDegrees(Math.atan2(event.getY(1) - event.getY(0), event.getX(1) - event.getX(0)));
    }

    /**
     * Previous minus current atan2(dy, dx) in screen coordinates (y down), so a clockwise turn of
     * the fingers gives a negative delta and "rotation -= delta" turns the picture clockwise too.
     */
    public float getRotationDegreesDelta() {
        return mDelta;
    }
}
