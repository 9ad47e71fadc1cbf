/*
 * Tracks the average position of the fingers that are down and, on each move event, hands the
 * listener the focus change since the previous event. Down and up events only move the reference
 * point, so adding or lifting a finger produces no jump.
 */
package com.dalladex.flowerphotoframes;

import android.content.Context;
import android.graphics.PointF;
import android.view.MotionEvent;

/**
 * Reports the move of the fingers' focus (average position) on every move event.
 */
public class MoveGestureDetector {

    public interface OnMoveGestureListener {
        boolean onMove(MoveGestureDetector detector);
    }

    public static class SimpleOnMoveGestureListener implements OnMoveGestureListener {
        public boolean onMove(MoveGestureDetector detector) {
            return false;
        }
    }

    private final OnMoveGestureListener mListener;
    private PointF mPrevFocus;
    /**
     * Zero until the first move; replaced, not mutated, on each move.
     */
    private PointF mDelta = new PointF();

    public MoveGestureDetector(Context context, OnMoveGestureListener listener) {
        mListener = listener;
    }

    public boolean onTouchEvent(MotionEvent event) {
        PointF focus = focus(event);
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            // With no earlier reference the first move reports zero.
            mDelta = mPrevFocus == null ? new PointF()
                    : new PointF(focus.x - mPrevFocus.x, focus.y - mPrevFocus.y);
            mPrevFocus = focus;
            return mListener.onMove(this);
        }
        // A finger going down or up moves the reference, so the focus does not jump.
        mPrevFocus = focus;
        return true;
    }

    private static PointF focus(MotionEvent event) {
        // On a finger going up, that pointer is still in the event but left out of the average;
        // POINTER_UP only occurs with two or more pointers, so n is never zero.
        int skip = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        float x = 0, y = 0;
        int n = 0;
        for (int i = 0; i < event.getPointerCount(); i++) {
            if (i != skip) {
                x += event.getX(i);
                y += event.getY(i);
                n++;
            }
        }
        return new PointF(x / n, y / n);
    }

    public PointF getFocusDelta() {
        return mDelta;
    }
}
