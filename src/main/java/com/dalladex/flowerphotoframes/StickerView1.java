/*
 * Draws one bitmap through a Matrix that touch gestures change, over the full area of the view. A
 * touch inside the transformed bitmap starts a drag and tells the listener to select and raise the
 * sticker; in edit mode the bottom-right handle starts a combined scale and rotate about the
 * bitmap centre, and the top-left handle asks the listener to delete. The first placement waits
 * until both a bitmap and a laid-out size exist, and happens once per bitmap.
 */
package com.dalladex.flowerphotoframes;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * An image sticker. The view covers the whole photo and draws its bitmap through its own matrix.
 * In edit mode it also draws a border, a delete handle at the top-left corner and a resize/rotate
 * handle at the bottom-right corner. Touches outside the bitmap and the handles are not consumed,
 * so they reach the views below.
 */
public class StickerView1 extends View {

    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_RESIZE = 2;

    private Bitmap mBitmap;
    private Matrix mMatrix = new Matrix();
    /**
     * Snapshot taken when a resize starts; each resize move rebuilds from it, so scale and
     * rotation do not compound.
     */
    private Matrix mStartMatrix = new Matrix();
    private Paint mBitmapPaint;
    private Paint mBorderPaint;
    private Drawable mDeleteDrawable;
    private Drawable mResizeDrawable;
    /**
     * Side of the square handle, in pixels, used both for drawing and for hit tests.
     */
    private int mHandleSize;
    private boolean isInEdit;
    /**
     * Set once the bitmap has its initial placement, so later size changes do not undo the user's
     * moves.
     */
    private boolean isPlaced;
    /**
     * Gesture begun by the last ACTION_DOWN; it decides how moves and the up event are handled.
     */
    private int mode = MODE_NONE;

    private float lastX, lastY;
    /**
     * Bitmap centre in view coordinates, fixed at the start of a resize; distance and angle
     * measure from it.
     */
    private float centerX, centerY;
    private float startDistance;
    private float startAngle;

    private OperationListener operationListener;

    public StickerView1(Context context) {
        super(context);
        mBitmapPaint = new Paint();
        mBitmapPaint.setAntiAlias(true);
        mBitmapPaint.setFilterBitmap(true);

        mBorderPaint = new Paint();
        mBorderPaint.setAntiAlias(true);
        mBorderPaint.setColor(Color.WHITE);
        mBorderPaint.setStyle(Paint.Style.STROKE);
        mBorderPaint.setStrokeWidth(3);

        mDeleteDrawable = getResources().getDrawable(R.drawable.cancel);
        mResizeDrawable = getResources().getDrawable(R.drawable.zoominout);
        mHandleSize = (int) (32 * getResources().getDisplayMetrics().density);
    }

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // A new bitmap is placed afresh; if the view has no size yet, onSizeChanged places it
        // instead.
        isPlaced = false;
        if (getWidth() > 0 && getHeight() > 0) {
            placeBitmap(getWidth(), getHeight());
        }
        invalidate();
    }

    public void setInEdit(boolean isInEdit) {
        this.isInEdit = isInEdit;
        invalidate();
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (!isPlaced && w > 0 && h > 0) {
            placeBitmap(w, h);
        }
    }

    /**
     * Scales the bitmap so its longer side is half the view's shorter side and centres it.
     */
    private void placeBitmap(int w, int h) {
        if (mBitmap == null) {
            return;
        }
        // Example: a 400x200 bitmap in a 1080x1920 view gets scale 540 / 400 = 1.35, is drawn
        // 540x270 and is translated by (270, 825).
        float scale = (Math.min(w, h) / 2f) / Math.max(mBitmap.getWidth(), mBitmap.getHeight());
        mMatrix.reset();
        mMatrix.postScale(scale, scale);
        mMatrix.postTranslate((w - mBitmap.getWidth() * scale) / 2f, (h - mBitmap.getHeight() * scale) / 2f);
        isPlaced = true;
    }

    /**
     * Returns the four corners of the bitmap mapped through the matrix: top-left, top-right,
     * bottom-right, bottom-left.
     */
    private float[] getCorners() {
        float[] pts = {0, 0, mBitmap.getWidth(), 0, mBitmap.getWidth(), mBitmap.getHeight(), 0, mBitmap.getHeight()};
        mMatrix.mapPoints(pts);
        return pts;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mBitmap == null) {
            return;
        }
        canvas.drawBitmap(mBitmap, mMatrix, mBitmapPaint);

        // The border joins the four mapped corners, so it follows rotation; the handles sit on the
        // top-left and bottom-right corners.
        if (isInEdit) {
            float[] pts = getCorners();
            canvas.drawLine(pts[0], pts[1], pts[2], pts[3], mBorderPaint);
            canvas.drawLine(pts[2], pts[3], pts[4], pts[5], mBorderPaint);
            canvas.drawLine(pts[4], pts[5], pts[6], pts[7], mBorderPaint);
            canvas.drawLine(pts[6], pts[7], pts[0], pts[1], mBorderPaint);

            int half = mHandleSize / 2;
            mDeleteDrawable.setBounds((int) pts[0] - half, (int) pts[1] - half, (int) pts[0] + half, (int) pts[1] + half);
            mDeleteDrawable.draw(canvas);
            mResizeDrawable.setBounds((int) pts[4] - half, (int) pts[5] - half, (int) pts[4] + half, (int) pts[5] + half);
            mResizeDrawable.draw(canvas);
        }
    }

    private boolean isOnHandle(float x, float y, float handleX, float handleY) {
        // The hit area is the same square as the drawn handle, centred on its corner.
        float half = mHandleSize / 2f;
        return x >= handleX - half && x <= handleX + half && y >= handleY - half && y <= handleY + half;
    }

    /**
     * Maps the touch point back into bitmap coordinates, so the test follows rotation and scale.
     */
    private boolean isInBitmap(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix scaled to zero cannot be inverted; such a sticker counts as not touched.
        if (!mMatrix.invert(inverse)) {
            return false;
        }
        float[] pt = {x, y};
        inverse.mapPoints(pt);
        return pt[0] >= 0 && pt[0] <= mBitmap.getWidth() && pt[1] >= 0 && pt[1] <= mBitmap.getHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a bitmap no touch is consumed, so it passes to the views below.
        if (mBitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();

        // getAction is not masked, so second-finger down and up events match no case and reach the
        // final return.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                float[] pts = getCorners();
                // The delete handle is tested first, so where the handles overlap, delete wins;
                // the event is consumed but mode stays NONE, so later moves return false.
                if (isInEdit && isOnHandle(x, y, pts[0], pts[1])) {
                    mode = MODE_NONE;
                    if (operationListener != null) {
                        operationListener.onDeleteClick();
                    }
                    return true;
                }
                if (isInEdit && isOnHandle(x, y, pts[4], pts[5])) {
                    mode = MODE_RESIZE;
                    // The pivot is the bitmap's own centre mapped through the current matrix, so
                    // it follows the sticker wherever it has been moved.
                    float[] center = {mBitmap.getWidth() / 2f, mBitmap.getHeight() / 2f};
                    mMatrix.mapPoints(center);
                    centerX = center[0];
                    centerY = center[1];
                    startDistance = distance(x, y);
                    startAngle = angle(x, y);
                    mStartMatrix.set(mMatrix);
                    return true;
                }
                if (isInBitmap(x, y)) {
                    mode = MODE_DRAG;
                    lastX = x;
                    lastY = y;
                    if (operationListener != null) {
                        // Dragging selects the sticker and then raises it.
                        operationListener.onEdit(this);
                        operationListener.onTop(this);
                    }
                    return true;
                }
                // Returning false on a down event means this view gets no more events of the
                // gesture, which go to the views below.
                mode = MODE_NONE;
                return false;
            }
            case MotionEvent.ACTION_MOVE: {
                if (mode == MODE_DRAG) {
                    // Moves are applied as increments from the previous point, so the offset where
                    // the finger grabbed the bitmap is kept.
                    mMatrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                    return true;
                }
                if (mode == MODE_RESIZE) {
                    float newDistance = distance(x, y);
                    // A finger on the centre would scale the bitmap to nothing.
                    if (newDistance < 1 || startDistance < 1) {
                        return true;
                    }
                    // Both are relative to the start: 100 px at the start and 150 px now give
                    // scale 1.5, and an angle going from 30 to 75 degrees turns the bitmap 45
                    // degrees, clockwise on screen since y points down.
                    float scale = newDistance / startDistance;
                    mMatrix.set(mStartMatrix);
                    mMatrix.postScale(scale, scale, centerX, centerY);
                    mMatrix.postRotate(angle(x, y) - startAngle, centerX, centerY);
                    invalidate();
                    return true;
                }
                return false;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                // The up event is consumed only when a drag or resize was running.
                boolean handled = mode != MODE_NONE;
                mode = MODE_NONE;
                return handled;
            }
        }
        return mode != MODE_NONE;
    }

    /**
     * Measures from the centre stored at the start of a resize, so the result only means something
     * during one.
     */
    private float distance(float x, float y) {
        float dx = x - centerX;
        float dy = y - centerY;
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    private float angle(float x, float y) {
        // Degrees from atan2 in view coordinates, where y grows downwards, so a rising angle is a
        // clockwise turn.
        return (float) Math.toDegrees(Math.atan2(y - centerY, x - centerX));
    }

    /**
     * Callbacks to the owner: a delete request from the handle, and select then raise when a drag
     * begins.
     */
    public interface OperationListener {
        void onDeleteClick();

        void onEdit(StickerView1 stickerView);

        void onTop(StickerView1 stickerView);
    }
}
