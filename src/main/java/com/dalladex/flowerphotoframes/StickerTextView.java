package com.dalladex.flowerphotoframes;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * A text item for the editor. The text is shown in a TextView that fills the sticker.
 */
public class StickerTextView extends StickerView {

    // These have no initialisers: StickerView's constructor calls getMainView() before the
    // fields of this class are initialised, so an initialiser would overwrite the view.
    private TextView tv_main;
    private Typeface fontType;
    private int shadowColor;

    public StickerTextView(Context context) {
        super(context);
    }

    @Override
    protected View getMainView() {
        // Created lazily because StickerView's constructor calls this before the body of this
        // class's constructor runs.
        if (tv_main == null) {
            tv_main = new TextView(getContext());
            // Centred both ways by default.
            tv_main.setGravity(Gravity.CENTER);
        }
        return tv_main;
    }

    public void setText(String text) {
        tv_main.setText(text);
    }

    public String getText() {
        return tv_main.getText().toString();
    }

    public void setTextColor(int color) {
        tv_main.setTextColor(color);
    }

    public void setFontFace(Typeface typeface, int style) {
        // Kept here because the getter returns the typeface as set, not the one the TextView
        // resolved for the style.
        fontType = typeface;
        tv_main.setTypeface(typeface, style);
    }

    public Typeface getFontType() {
        return fontType;
    }

    public void setShadowColor(int color, int radius) {
        // Only the colour is kept; the radius is not stored.
        shadowColor = color;
        // Zero offsets give a glow around the text; a radius of 0 removes the shadow.
        tv_main.setShadowLayer(radius, 0, 0, color);
    }

    public int getShadowColor() {
        return shadowColor;
    }

    public void setTextSize(float size) {
        // TextView takes this size in sp.
        tv_main.setTextSize(size);
    }

    /**
     * Sets the horizontal alignment. The text stays centred vertically.
     */
    public void setText_Allignment(int gravity) {
        // Meant for horizontal gravity; any vertical bits passed in are combined with
        // CENTER_VERTICAL.
        tv_main.setGravity(gravity | Gravity.CENTER_VERTICAL);
    }

    public void setUnderline() {
        // Only adds the flag; this class never clears it.
        tv_main.setPaintFlags(tv_main.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public StickerTextView getCurrentTextView() {
        return this;
    }
}
