// Replacement for the markushi circle-button library's CircleButton, written for this project: a colour
// swatch whose content (its android:src) is drawn clipped to a circle inside the padding, so a
// background set by the app shows around it as a ring.
package at.markushi.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleButton extends ImageView {
    private final Path circle = new Path();

    public CircleButton(Context context) {
        super(context);
    }

    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Draws only the src, clipped round; the library also paints a fill colour and press ring.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable content = getDrawable();
        if (content == null) {
            return;
        }
        int left = getPaddingLeft();
        int top = getPaddingTop();
        int right = getWidth() - getPaddingRight();
        int bottom = getHeight() - getPaddingBottom();
        if (right <= left || bottom <= top) {
            return;
        }
        float radius = Math.min(right - left, bottom - top) / 2f;
        circle.reset();
        circle.addCircle((left + right) / 2f, (top + bottom) / 2f, radius, Path.Direction.CW);
        canvas.save();
        canvas.clipPath(circle);
        content.setBounds(left, top, right, bottom);
        content.draw(canvas);
        canvas.restore();
    }
}
