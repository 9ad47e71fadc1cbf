// Replacement for the android-image-cropper library's CropImageView, written for this project: shows a
// bitmap fitted inside the view with a movable crop window over it (outside darkened, white border),
// can turn the bitmap and keep the window at a fixed aspect ratio, and cuts out the pixels under the
// window. The window is kept in the (turned) bitmap's pixel coordinates.
package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class CropImageView extends View {
    private static final int DRAG_NONE = 0;
    private static final int DRAG_MOVE = 1;
    private static final int DRAG_CORNER = 2;

    private Bitmap source;
    private Bitmap bitmap;
    private int rotation;
    private final RectF window = new RectF();
    private int aspectX = 1;
    private int aspectY = 1;
    private boolean fixedAspectRatio;

    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final RectF viewRect = new RectF();
    private final RectF imageRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Paint shadePaint = new Paint();
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float touchRadius;

    private int dragMode = DRAG_NONE;
    private float anchorX;
    private float anchorY;
    private int dirX;
    private int dirY;
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        this(context, null);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        touchRadius = 24 * density;
        shadePaint.setColor(0x99000000);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(2 * density);
    }

    public void setImageBitmap(Bitmap bm) {
        source = bm;
        bitmap = bm;
        rotation = 0;
        resetWindow();
        invalidate();
    }

    public void setAspectRatio(int aspectRatioX, int aspectRatioY) {
        aspectX = aspectRatioX;
        aspectY = aspectRatioY;
        if (fixedAspectRatio && bitmap != null) {
            applyAspectRatio();
        }
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        if (fixed && bitmap != null) {
            applyAspectRatio();
        }
        invalidate();
    }

    /** Turns the original bitmap by the sum of all turns so far; the window covers the turned image again. */
    public void rotateImage(int degrees) {
        if (source == null) {
            return;
        }
        rotation = (rotation + degrees) % 360;
        if (rotation == 0) {
            bitmap = source;
        } else {
            Matrix m = new Matrix();
            m.setRotate(rotation);
            bitmap = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), m, true);
        }
        resetWindow();
        invalidate();
    }

    /** A new bitmap of the pixels under the window, in the (turned) bitmap's own pixel coordinates. */
    public Bitmap getCroppedImage() {
        if (bitmap == null) {
            return null;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        int x = Math.max(0, Math.min(bw - 1, Math.round(window.left)));
        int y = Math.max(0, Math.min(bh - 1, Math.round(window.top)));
        int w = Math.max(1, Math.min(bw, Math.round(window.right)) - x);
        int h = Math.max(1, Math.min(bh, Math.round(window.bottom)) - y);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, x, y, w, h);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    private void resetWindow() {
        if (bitmap == null) {
            window.setEmpty();
            return;
        }
        window.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        if (fixedAspectRatio) {
            applyAspectRatio();
        }
    }

    /** Shrinks the window to the largest centred rectangle of the aspect ratio inside it. */
    private void applyAspectRatio() {
        float ratio = aspectX / (float) aspectY;
        float w = window.width();
        float h = window.height();
        if (w / h > ratio) {
            w = h * ratio;
        } else {
            h = w / ratio;
        }
        float cx = window.centerX();
        float cy = window.centerY();
        window.set(cx - w / 2, cy - h / 2, cx + w / 2, cy + h / 2);
    }

    /** Fits the bitmap inside the padded view, centred; false while there is nothing to show. */
    private boolean updateMatrix() {
        if (bitmap == null) {
            return false;
        }
        int vw = getWidth() - getPaddingLeft() - getPaddingRight();
        int vh = getHeight() - getPaddingTop() - getPaddingBottom();
        if (vw <= 0 || vh <= 0) {
            return false;
        }
        int bw = bitmap.getWidth();
        int bh = bitmap.getHeight();
        float scale = Math.min(vw / (float) bw, vh / (float) bh);
        matrix.setScale(scale, scale);
        matrix.postTranslate(getPaddingLeft() + (vw - bw * scale) / 2, getPaddingTop() + (vh - bh * scale) / 2);
        matrix.invert(inverse);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (!updateMatrix()) {
            return;
        }
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        imageRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(imageRect);
        matrix.mapRect(viewRect, window);
        canvas.drawRect(imageRect.left, imageRect.top, imageRect.right, viewRect.top, shadePaint);
        canvas.drawRect(imageRect.left, viewRect.bottom, imageRect.right, imageRect.bottom, shadePaint);
        canvas.drawRect(imageRect.left, viewRect.top, viewRect.left, viewRect.bottom, shadePaint);
        canvas.drawRect(viewRect.right, viewRect.top, imageRect.right, viewRect.bottom, shadePaint);
        canvas.drawRect(viewRect, borderPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!updateMatrix()) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getActionMasked()) {
            // Here only a corner within touchRadius, or the inside of the window, can be grabbed.
            // The library's crop window can also be resized by dragging one of its edges, which
            // this stub does not do.
            case MotionEvent.ACTION_DOWN:
                dragMode = DRAG_NONE;
                matrix.mapRect(viewRect, window);
                float best = touchRadius;
                for (int i = 0; i < 4; i++) {
                    float cornerX = i % 2 == 0 ? viewRect.left : viewRect.right;
                    float cornerY = i < 2 ? viewRect.top : viewRect.bottom;
                    float d = (float) Math.hypot(event.getX() - cornerX, event.getY() - cornerY);
                    if (d <= best) {
                        best = d;
                        dragMode = DRAG_CORNER;
                        dirX = i % 2 == 0 ? -1 : 1;
                        dirY = i < 2 ? -1 : 1;
                    }
                }
                if (dragMode == DRAG_CORNER) {
                    anchorX = dirX < 0 ? window.right : window.left;
                    anchorY = dirY < 0 ? window.bottom : window.top;
                } else if (window.contains(x, y)) {
                    dragMode = DRAG_MOVE;
                } else {
                    return false;
                }
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragMode == DRAG_CORNER) {
                    dragCorner(x, y);
                } else if (dragMode == DRAG_MOVE) {
                    moveWindow(x - lastX, y - lastY);
                }
                lastX = x;
                lastY = y;
                invalidate();
                return dragMode != DRAG_NONE;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragMode = DRAG_NONE;
                return true;
            default:
                return dragMode != DRAG_NONE;
        }
    }

    private void moveWindow(float dx, float dy) {
        dx = Math.max(-window.left, Math.min(bitmap.getWidth() - window.right, dx));
        dy = Math.max(-window.top, Math.min(bitmap.getHeight() - window.bottom, dy));
        window.offset(dx, dy);
    }

    /** The grabbed corner follows the finger while the opposite corner stays put. */
    private void dragCorner(float x, float y) {
        float bw = bitmap.getWidth();
        float bh = bitmap.getHeight();
        float scale = matrix.mapRadius(1f);
        float minSize = Math.min(touchRadius / scale, Math.min(bw, bh));
        float maxW = dirX > 0 ? bw - anchorX : anchorX;
        float maxH = dirY > 0 ? bh - anchorY : anchorY;
        float w = Math.max(dirX * (x - anchorX), minSize);
        float h = Math.max(dirY * (y - anchorY), minSize);
        if (fixedAspectRatio) {
            float ratio = aspectX / (float) aspectY;
            if (w / h > ratio) {
                h = w / ratio;
            } else {
                w = h * ratio;
            }
            if (w > maxW) {
                w = maxW;
                h = w / ratio;
            }
            if (h > maxH) {
                h = maxH;
                w = h * ratio;
            }
        } else {
            w = Math.min(w, maxW);
            h = Math.min(h, maxH);
        }
        window.left = dirX > 0 ? anchorX : anchorX - w;
        window.right = dirX > 0 ? anchorX + w : anchorX;
        window.top = dirY > 0 ? anchorY : anchorY - h;
        window.bottom = dirY > 0 ? anchorY + h : anchorY;
    }
}
