package com.dalladex.flowerphotoframes;

import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

/**
 * Shared state: the editor publishes its text-editing controls here so the stickers can show
 * and hide them, and the frame size used to limit sticker dragging.
 */
public class SlideApplication {

    /**
     * Static references to the editor's views; null until the editor sets them.
     */
    public static TextView sticker_text;
    public static ImageButton addonText;
    public static TextView addText_text;
    public static LinearLayout linearLayout;
    public static ImageButton formatfont;
    public static ImageButton text_size_format;
    public static HorizontalScrollView shadowColorScrollView;
    public static HorizontalScrollView getUrFont;
    public static HorizontalScrollView getUrColor;
    public static LinearLayout forTextFormatLayout;
    public static SeekBar shadow_seekbar;
    public static SeekBar seekBar;
    public static ImageButton textfont;
    public static ImageButton shadow_button;
    public static RelativeLayout rel_grid;

    /**
     * False until set.
     */
    public static boolean isDpCat;

    /**
     * Both 0 until the editor sets them.
     */
    public static int bit_width;
    public static int bit_height;
}
