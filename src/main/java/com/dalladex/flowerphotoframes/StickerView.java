/*
 * A sticker frame that the user can drag, rotate and resize over a photo. Subclasses supply the
 * content through getMainView, and init stacks it under a translucent border and four 42dp corner
 * buttons: edit top-left, delete top-right, rotate bottom-left and scale bottom-right. One touch
 * listener, mTouchListener, serves the frame itself, the rotate button and the scale button, and
 * picks a branch by the view tag that init assigns, so those tags and the string checks must stay
 * in step. Dragging moves the frame with setX/setY, rotating follows the finger around a centre
 * kept in static fields, and scaling edits the layout width and height. Every handled touch and
 * the delete button also change the visibility and colours of shared widgets held in static fields
 * of SlideApplication, and OperationListener hears of edits, raises and double taps.
 */
package com.dalladex.flowerphotoframes;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * A subclass must implement getMainView and getCurrentTextView. init calls getMainView from these
 * constructors, so it runs before the subclass's own field initializers and constructor body have
 * executed.
 */
public abstract class StickerView extends FrameLayout {
    public static final String TAG = "com.dalladex.couplephotosuit";
    /**
     * Starting width and height of the frame. Half of it in pixels (MIN_SIZE / 2) is also the size
     * below which the scale handler stops shrinking.
     */
    private static final int SELF_SIZE_DP = 170;
    /**
     * Half of this size becomes the margin around the main view and the border, so the centre of
     * each corner button sits on a corner of the content.
     */
    private static final int BUTTON_SIZE_DP = 42;

    private BorderView iv_border;
    private ImageView iv_scale;
    private ImageView iv_delete;
    private ImageView iv_edit;
    private ImageView iv_rotate;
    public StickerTextView textView;
    /**
     * Inset that BorderView uses when it first builds its rectangle.
     */
    int offset;
    public View.OnTouchListener mTouchlistener;
    private long preClicktime;
    /**
     * Two ACTION_DOWNs on the frame no more than this many milliseconds apart count as a double
     * tap.
     */
    private final long doubleClickTimeLimit = 200L;
    int fallbackHeight;

    /**
     * Frame position captured on the scale button's ACTION_DOWN, used to place the scale centre.
     */
    private float this_orgX = -1;
    private float this_orgY = -1;
    private float this_orgZ = -1;

    /**
     * Last raw pointer position seen by the scale branch. The rotate branch also writes it.
     */
    private float scale_orgX = -1;
    private float scale_orgY = -1;
    private float scale_orgZ = -1;
    /**
     * Layout width and height recorded when a scale gesture starts.
     */
    private double scale_orgWidth = -1;
    private double scale_orgHeight = -1;

    private float rotate_orgX = -1;
    private float rotate_orgY = -1;
    private float rotate_newX = -1;
    private float rotate_newY = -1;

    /**
     * Last raw pointer position during a drag. Each move applies the step since the previous
     * event, not the offset since ACTION_DOWN.
     */
    private float move_orgX = -1;
    private float move_orgY = -1;

    boolean rotates = false;

    /**
     * Each constructor sets the same defaults. It installs mTouchlistener, which returns false for
     * every event and is a separate field from mTouchListener, the listener init attaches.
     */
    public StickerView(Context context) {
        super(context);
        offset = 70;
        fallbackHeight = 0;

        mTouchlistener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        };
        // Java runs the initializer of the mTouchListener field right after super(...) and before
        // this line, so that listener already exists when init attaches it.
        init(context);
    }


    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        offset = 70;
        fallbackHeight = 0;

        mTouchlistener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        };
        init(context);
    }

    public StickerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        offset = 70;
        fallbackHeight = 0;

        mTouchlistener = new View.OnTouchListener() {

            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                return false;
            }
        };
        init(context);
    }

    /**
     * Builds the child views, sizes them from dp and wires the touch and click handlers.
     */
    private void init(Context context) {
        iv_border = new BorderView(context);
        iv_scale = new ImageView(context);
        iv_delete = new ImageView(context);
        iv_edit = new ImageView(context);
        iv_rotate = new ImageView(context);

        iv_scale.setImageResource(R.drawable.zoominout);
        iv_delete.setImageResource(R.drawable.cancel);
        iv_edit.setImageResource(R.drawable.edit);
        iv_rotate.setImageResource(R.drawable.rotation);

        setTag("DraggableViewGroup");

        iv_border.setTag("iv_border");
        iv_scale.setTag("iv_scale");
        iv_delete.setTag("iv_delete");
        iv_edit.setTag("iv_edit");
        iv_rotate.setTag("iv_rotate");
        iv_border.setBackgroundDrawable(getResources().getDrawable(R.drawable.gray_back));

        iv_border.setAlpha(0.3f);

        // Worked example: at densityDpi 360, 42dp gives 84 px, so the margin is 42 px, and 170dp
        // gives a 340 px square frame.
        final int margin = convertDpToPixel(BUTTON_SIZE_DP, getContext()) / 2;
        final int size = convertDpToPixel(SELF_SIZE_DP, getContext());
        final LayoutParams params = new LayoutParams(size, size);
        final LayoutParams iv_main_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv_main_params.setMargins(margin, margin, margin, margin);

        final LayoutParams iv_border_params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        iv_border_params.setMargins(margin, margin, margin, margin);

        final LayoutParams iv_scale_params = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_scale_params.gravity = Gravity.BOTTOM | Gravity.RIGHT;

        final LayoutParams iv_delete_params = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_delete_params.gravity = Gravity.TOP | Gravity.RIGHT;

        final LayoutParams iv_edit_params = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_edit_params.gravity = Gravity.TOP | Gravity.LEFT;

        final LayoutParams iv_rotate_params = new LayoutParams(convertDpToPixel(BUTTON_SIZE_DP, getContext()), convertDpToPixel(BUTTON_SIZE_DP, getContext()));
        iv_rotate_params.gravity = Gravity.BOTTOM | Gravity.LEFT;

        // The scale handler later changes width and height on this same params object.
        setLayoutParams(params);

        // The order of addView sets the z-order. The main view is at the bottom, the border sits
        // above it, and the buttons are on top, so they get touches first inside their corners.
        addView(getMainView(), iv_main_params);

        addView(iv_border, iv_border_params);

        addView(iv_scale, iv_scale_params);
        addView(iv_delete, iv_delete_params);
        addView(iv_edit, iv_edit_params);
        addView(iv_rotate, iv_rotate_params);

        // A single listener object handles three views and chooses its behaviour from v.getTag().
        // Delete and edit use click listeners instead.
        setOnTouchListener(this.mTouchListener);
        iv_rotate.setOnTouchListener(this.mTouchListener);
        iv_scale.setOnTouchListener(this.mTouchListener);

        iv_delete.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sticker is removed, and the shared panels are hidden, only while it is still
                // attached to a parent.
                if ((StickerView.this.getParent() != null)) {
                    ((ViewGroup) StickerView.this.getParent()).removeView(StickerView.this);
                    SlideApplication.getUrFont.setVisibility(View.INVISIBLE);
                    SlideApplication.getUrColor.setVisibility(View.INVISIBLE);
                    SlideApplication.linearLayout.setVisibility(View.INVISIBLE);

                    SlideApplication.forTextFormatLayout.setVisibility(View.INVISIBLE);
                    SlideApplication.seekBar.setVisibility(View.INVISIBLE);
                    SlideApplication.shadow_seekbar.setVisibility(View.INVISIBLE);
                    SlideApplication.shadowColorScrollView.setVisibility(View.INVISIBLE);
                    SlideApplication.addText_text.setTextColor(Color.WHITE);
                    SlideApplication.addonText.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        iv_edit.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text view of this sticker is stored on the shared img_effect before
                // showTextForEdit runs.
                My_Application.img_effect.textView = getCurrentTextView();
                My_Application.img_effect.showTextForEdit();
            }
        });

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);


    }

    @SuppressLint("ClickableViewAccessibility")
    public View.OnTouchListener mTouchListener = new OnTouchListener() {

        @SuppressLint("LongLogTag")
        @Override
        public boolean onTouch(View v, MotionEvent event) {

            // These widget changes run on every event from any of the three views, moves included,
            // before the tag is checked.
            SlideApplication.rel_grid.setVisibility(View.INVISIBLE);
            SlideApplication.sticker_text.setTextColor(Color.WHITE);
            SlideApplication.linearLayout.setVisibility(View.VISIBLE);
            SlideApplication.addText_text.setTextColor(Color.parseColor("#af000000"));
            SlideApplication.addonText.setColorFilter(Color.parseColor("#af000000"), PorterDuff.Mode.MULTIPLY);

            // These tag strings must match the ones init sets. A touched view whose tag matches
            // none of the branches falls through and still returns true.
            if (v.getTag().equals("DraggableViewGroup")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.v(TAG, "sticker view action down");
                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();
                        if (operationListener != null) {
                            // The argument is this anonymous listener, not the StickerView itself.
                            operationListener.onEdit(this);
                        }
                        if (operationListener != null) {
                            operationListener.onTop(this);
                        }
                        // Worked example: taps at 1000 ms and 1150 ms differ by 150, which is at
                        // most 200, so onClick fires. preClicktime stays at 1000 in that branch,
                        // so a third tap at 1180 ms also fires.
                        long currentTime = System.currentTimeMillis();
                        Log.d(TAG, "" + (currentTime - preClicktime));
                        if (currentTime - preClicktime > doubleClickTimeLimit) {
                            preClicktime = currentTime;
                        } else {
                            //click event has occurred
                            if (operationListener != null) {
                                operationListener.onClick(event);
                            }
                        }

                        break;
                    }
                    case MotionEvent.ACTION_MOVE: {
                        Log.v(TAG, "sticker view action move");

                        // The delta is measured against the previous event's raw position, which
                        // the next two lines then replace.
                        float xMoveDistance = event.getRawX() - move_orgX;
                        float yMoveDistance = event.getRawY() - move_orgY;

                        move_orgX = event.getRawX();
                        move_orgY = event.getRawY();

                        System.out.println("########## move_orgX " + move_orgX);
                        System.out.println("########## move_orgY " + move_orgY);

                        float newX = getX() + xMoveDistance;
                        float newY = getY() + yMoveDistance;

                        // newX is kept within [-100, bit_width - 200] and newY within [-100,
                        // bit_height - 250]. For example, with bit_width 1080, an x of 950 becomes
                        // 880. The upper bound is checked second, so it wins if the range is
                        // empty.
                        if (newX < -100) {
                            newX = -100;
                        }
                        if (newX > SlideApplication.bit_width - 200) {
                            newX = SlideApplication.bit_width - 200;
                        }
                        if (newY < -100) {
                            newY = -100;
                        }
                        if (newY > SlideApplication.bit_height - 250) {
                            newY = SlideApplication.bit_height - 250;
                        }

                        setX(newX);
                        setY(newY);

                        break;
                    }
                    case MotionEvent.ACTION_UP: {
                        Log.v(TAG, "sticker view action up");


                        break;
                    }
                }
            } else if (v.getTag().equals("iv_rotate")) {
                // This is set on every event from the rotate button, including ACTION_DOWN and
                // ACTION_UP.
                rotates = true;

                switch (event.getAction()) {
                    case MotionEvent.ACTION_MOVE: {
                        // Only ACTION_MOVE turns the frame. Returning true for ACTION_DOWN is what
                        // keeps the later moves arriving. The centre is converted to screen space
                        // as frame position plus parent position plus half the size, so that it
                        // can be compared with the raw coordinates.
                        centerX = getX() + ((View) StickerView.this.getParent()).getX() + getWidth() / 2f;
                        int statusBarHeight = 0;
                        // The platform's status_bar_height dimen is looked up by name. If the
                        // identifier is not found, the height stays 0.
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        centerY = (double) (getY() + ((View) StickerView.this.getParent()).getY()) + statusBarHeight + getHeight() / 2f;
                        // Pointer angle around the centre in degrees, from -180 to 180, with y
                        // growing downward. For example, a point down and to the left at equal
                        // distances gives 135.
                        angle = (Math.atan2(event.getRawY()
                                        - centerY,
                                event.getRawX() - centerX)
                                * 180.0 / Math.PI);
                        Log.v(TAG, "log angle: " + angle);
                        // The rotate button rests at the bottom-left corner, so a finger on that
                        // diagonal (135°) gives rotation 0. A finger straight to the right (0°)
                        // gives -135.
                        setRotation((float) angle - 135f);
                        Log.v(TAG, "getRotation(): " + getRotation());
                        onRotating();
                        // The pointer position is stored into the scale fields, and the rotate_new
                        // values, which nothing here updates, are copied into rotate_org.
                        scale_orgX = event.getRawX();
                        scale_orgY = event.getRawY();
                        rotate_orgX = rotate_newX;
                        rotate_orgY = rotate_newY;
                        break;
                    }
                }
            } else if (v.getTag().equals("iv_scale")) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        Log.v(TAG, "iv_scale action down");

                        // The start position and size of the gesture are recorded, and the scale
                        // centre is fixed for the rest of the gesture.
                        this_orgX = StickerView.this.getX();
                        this_orgY = StickerView.this.getY();
                        scale_orgX = event.getRawX();
                        scale_orgY = event.getRawY();

                        scale_orgWidth = StickerView.this.getLayoutParams().width;
                        scale_orgHeight = StickerView.this.getLayoutParams().height;

                        rotate_orgX = event.getRawX();
                        rotate_orgY = event.getRawY();

                        // The centre lies a quarter of the width and height in from the frame's
                        // top-left corner, shifted into screen space by the parent position and
                        // the status bar height.
                        centerX = this_orgX + ((View) StickerView.this.getParent()).getX() + getWidth() / 4f;
                        int statusBarHeight = 0;
                        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
                        if (resourceId > 0) {
                            statusBarHeight = getResources().getDimensionPixelSize(resourceId);
                        }
                        centerY = (double) (this_orgY + ((View) StickerView.this.getParent()).getY()) + statusBarHeight + getHeight() / 4f;
                        break;
                    }

                    case MotionEvent.ACTION_MOVE: {
                        Log.v(TAG, "iv_scale action move");
                        // Both helpers return the same Euclidean distance. The first value of each
                        // pair measures to the previous pointer position and the second to the
                        // current one, so "current greater" means the finger moved away from the
                        // centre.
                        double d_height = getLength(centerX, centerY, scale_orgX, scale_orgY);
                        double d_rawX_rawY = getLength(centerX, centerY, event.getRawX(), event.getRawY());

                        double d_width = getWidth(centerX, centerY, scale_orgX, scale_orgY);
                        double w_rawX_rawY = getWidth(centerX, centerY, event.getRawX(), event.getRawY());

                        // A dimension may shrink only while it is above MIN_SIZE / 2, so one last
                        // step can take it slightly below that size.
                        int MIN_SIZE = convertDpToPixel(SELF_SIZE_DP, getContext());

                        // Resizing happens only while the pointer is right of and below the
                        // centre.
                        if ((event.getRawX() > centerX) && (event.getRawY() > centerY)) {
                            if (d_rawX_rawY > d_height) {
                                System.out.println("@@@@@@@@@@@");
                                double y_diff = Math.abs(event.getRawY() - scale_orgY);
                                ViewGroup.LayoutParams layoutParams = StickerView.this.getLayoutParams();
                                // The compound assignment narrows the double back to int, so
                                // fractions are dropped. Example: with height 340, previous y 900
                                // and current y 912 farther from the centre, the height becomes
                                // 352.
                                layoutParams.height += y_diff;
                                onScaling(true);
                            } else if (d_rawX_rawY < d_height) {
                                if ((StickerView.this.getLayoutParams().height) > (MIN_SIZE / 2)) {
                                    System.out.println("!!!!!!!");
                                    double y_diff = Math.abs(event.getRawY() - scale_orgY);
                                    ViewGroup.LayoutParams layoutParams = StickerView.this.getLayoutParams();
                                    layoutParams.height -= y_diff;
                                    onScaling(false);
                                }
                            }
                            // Width follows the same rule as height, using the horizontal step
                            // |dx|. Each change fires onScaling, so one move can call it twice.
                            if (w_rawX_rawY > d_width) {
                                System.out.println("^^^^^^^");
                                double x_diff = Math.abs(event.getRawX() - scale_orgX);
                                ViewGroup.LayoutParams params = StickerView.this.getLayoutParams();
                                params.width += x_diff;
                                onScaling(true);
                            } else if (w_rawX_rawY < d_width) {
                                if ((StickerView.this.getLayoutParams().width) > (MIN_SIZE / 2)) {
                                    System.out.println("%%%%%%");
                                    double x_diff = Math.abs(event.getRawX() - scale_orgX);
                                    ViewGroup.LayoutParams params = StickerView.this.getLayoutParams();
                                    params.width -= x_diff;
                                    onScaling(false);
                                }
                            }

                            // The point is stored so that the next move measures only its own
                            // increment.
                            scale_orgX = event.getRawX();
                            scale_orgY = event.getRawY();
                            StickerView.this.postInvalidate();
                            // requestLayout makes the edited width and height take effect.
                            StickerView.this.requestLayout();
                        } else {
                            // The point is still stored, so a return to the area resizes from here.
                            scale_orgX = event.getRawX();
                            scale_orgY = event.getRawY();
                            // The scale button has already consumed ACTION_DOWN, so returning
                            // false here does not stop the following moves from reaching it.
                            return false;
                        }
                        break;
                    }

                    case MotionEvent.ACTION_UP: {
                        Log.v(TAG, "iv_scale action up");
                        System.out.println("%%%%%%%%%%%%%%%%%%%%%%");
                        break;
                    }
                }
            }
            return true;
        }
    };

    /**
     * Euclidean distance from (centerX, centerY) to (x, y).
     */
    private double getLength(double centerX, double centerY, double x, double y) {
        return Math.sqrt(Math.pow((y - centerY), 2) + Math.pow((x - centerX), 2));
    }

    /**
     * Euclidean distance, the same value that getLength returns for the same arguments.
     */
    private double getWidth(double centerX, double centerY, double x, double y) {
        return Math.sqrt(Math.pow((x - centerX), 2) + Math.pow((y - centerY), 2));
    }


    @SuppressLint("LongLogTag")
    private float[] getRelativePos(float absX, float absY) {
        Log.v("dev", "getRelativePos getX:" + ((View) StickerView.this.getParent()).getX());
        Log.v("dev", "getRelativePos getY:" + ((View) StickerView.this.getParent()).getY());
        float relativeX = absX - ((View) StickerView.this.getParent()).getX();
        float relativeY = absY - ((View) StickerView.this.getParent()).getY();
        Log.v(TAG, "getRelativePos absY:" + absY);
        Log.v(TAG, "getRelativePos relativeY:" + relativeY);

        return new float[]{relativeX, relativeY};
    }

    /**
     * These fields are static, so one centre and one angle are shared by every StickerView, and
     * each gesture overwrites them.
     */
    static double centerX, centerY, angle;

    /**
     * The content view, added once by init beneath the border and the buttons.
     */
    protected abstract View getMainView();

    /**
     * Hook called after every setRotation in the rotate branch.
     */
    protected void onRotating() {
    }

    /**
     * Hook called after each single grow (true) or shrink (false) of width or height.
     */
    protected void onScaling(boolean scaleUp) {
    }

    /**
     * Toggles the border and the four buttons only. The main view is left as it is, and INVISIBLE
     * keeps their layout space.
     */
    public void setControlItemsHidden(boolean isHidden) {
        if (isHidden) {
            iv_border.setVisibility(View.INVISIBLE);
            iv_scale.setVisibility(View.INVISIBLE);
            iv_delete.setVisibility(View.INVISIBLE);
            iv_edit.setVisibility(View.INVISIBLE);
            iv_rotate.setVisibility(View.INVISIBLE);
        } else {
            iv_border.setVisibility(View.VISIBLE);
            iv_scale.setVisibility(View.VISIBLE);
            iv_delete.setVisibility(View.VISIBLE);
            iv_edit.setVisibility(View.VISIBLE);
            iv_rotate.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The divisor is 180, so pixels equal dp × densityDpi / 180, truncated. For example, 42dp at
     * densityDpi 480 gives 112 px.
     */
    private static int convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return (int) (dp * (metrics.densityDpi / 180f));
    }

    public void setOperationListener(OperationListener operationListener) {
        this.operationListener = operationListener;
    }

    public OperationListener operationListener;

    /**
     * Callbacks from a touch on the frame. onEdit and onTop receive the touch listener, and
     * onClick fires on a double tap.
     */
    public interface OperationListener {
        void onEdit(OnTouchListener onTouchListener);

        void onClick(MotionEvent event);

        void onTop(OnTouchListener onTouchListener);

    }

    /**
     * Used only by the edit button, to hand this sticker's text view to the editor.
     */
    public abstract StickerTextView getCurrentTextView();

    /**
     * Overlay child with the gray background at 30% alpha, inset by the button margin over the
     * main view.
     */
    private class BorderView extends View {
        public BorderView(Context context) {
            super(context);
        }

        public BorderView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public BorderView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }

        @SuppressLint("LongLogTag")
        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) getLayoutParams();
            Log.v(TAG, "params.leftMargin: " + params.leftMargin);
            // The four lines below replace these offset-based corners.
            Rect rect = new Rect(offset, offset, canvas.getWidth() - offset, canvas
                    .getHeight() - offset);
            // Each edge is the view's own position, from getLeft, getTop, getRight and getBottom,
            // minus its layout margin on that side.
            rect.left = getLeft() - params.leftMargin;
            rect.top = getTop() - params.topMargin;
            rect.right = getRight() - params.rightMargin;
            rect.bottom = getBottom() - params.bottomMargin;
            Paint paint = new Paint();
            paint.setStrokeWidth(7);
            paint.setColor(Color.TRANSPARENT);
            paint.setStyle(Paint.Style.STROKE);
            canvas.drawRect(rect, paint);

        }

    }
}
