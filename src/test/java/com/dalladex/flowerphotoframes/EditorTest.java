/*
 * Robolectric tests of the FhotoFrameLayout editor: the photo in the bottom image view, the frame
 * over it in the top one, the frame, effect and sticker strips, flip, touch gestures, sticker and
 * text items, and the static flip and resize helpers. Most tests open an editor for a category
 * through Support.editor and keep it in field a. The helpers v, shown and click all read from that
 * field, so a test that opens a second editor simply reassigns it. Touches go through
 * Support.touch, and geometry is checked through the image matrix or by drawing a view offscreen.
 */
package com.dalladex.flowerphotoframes;

import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_MOVE;
import static android.view.MotionEvent.ACTION_UP;
import static android.view.View.INVISIBLE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditorTest {
    /**
     * The editor under test; reassigning it redirects every helper at once.
     */
    private FhotoFrameLayout a;

    /**
     * The generic return lets callers assign to any view type; a wrong type throws
     * ClassCastException at the call site.
     */
    private <T extends View> T v(int id) {
        return a.findViewById(id);
    }

    /**
     * Reads the bitmap behind an image view's BitmapDrawable; for Gif_Frames the top view's
     * drawable carries no bitmap, so this gives null.
     */
    private Bitmap shown(int id) {
        return ((BitmapDrawable) ((ImageView) v(id)).getDrawable()).getBitmap();
    }

    private void click(int id) {
        v(id).performClick();
    }

    /**
     * Returns the image matrix as nine floats, indexed by Matrix.MTRANS_X and the like.
     */
    private static float[] m(ImageView iv) {
        float[] f = new float[9];
        iv.getImageMatrix().getValues(f);
        return f;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // Job 7: photo fitted to the root, first frame over it; Gif_Frames opens with no frame.
    @Test
    public void opensPhotoFittedWithFirstFrame() throws Exception {
        a = Support.editor("Photo_Frames");
        View root = v(R.id.rootRelative);
        Bitmap p = shown(R.id.bottom), f = shown(R.id.top);
        Bitmap f1 = BitmapFactory.decodeResource(a.getResources(), R.drawable.frame_1);
        // The photo takes the root's width with a height within 1 of two thirds of it, a 3:2
        // picture, red on the left and blue on the right.
        assertEquals(root.getWidth(), p.getWidth());
        assertEquals(root.getWidth() * 2 / 3, p.getHeight(), 1);
        assertEquals(Color.RED, p.getPixel(40, p.getHeight() / 2));
        assertEquals(Color.BLUE, p.getPixel(p.getWidth() - 40, p.getHeight() / 2));
        // The frame is scaled to the root's height, takes frame_1's corner pixel, and is
        // transparent in the middle so the photo shows through.
        assertEquals(root.getHeight(), f.getHeight());
        assertEquals(f1.getPixel(3, 3), f.getPixel(3, 3));
        assertEquals(0, Color.alpha(f.getPixel(f.getWidth() / 2, f.getHeight() / 2)));
        a = Support.editor("Gif_Frames");
        assertNull(shown(R.id.top));
        assertEquals(Color.RED, shown(R.id.bottom).getPixel(40, 100));
    }

    // Job 8: the frames button toggles the strip; a frame pick shows that frame and moves the highlight.
    @Test
    public void frameStripTogglesAndFramePickMovesHighlight() throws Exception {
        a = Support.editor("Photo_Frames");
        View strip = v(R.id.scrollViewImages_frames);
        assertEquals(VISIBLE, strip.getVisibility());
        click(R.id.selectsuitbutton);
        assertEquals(INVISIBLE, strip.getVisibility());
        click(R.id.selectsuitbutton);
        assertEquals(VISIBLE, strip.getVisibility());
        // The view frame3 shows the frame_4 drawable, so the view ids count from 0 and the
        // drawables from 1.
        click(R.id.frame3);
        Bitmap f4 = BitmapFactory.decodeResource(a.getResources(), R.drawable.frame_4);
        // This makes sure frame_4's corner differs from frame_1's, otherwise the next check would
        // prove nothing.
        assertNotEquals(f4.getPixel(3, 3), BitmapFactory.decodeResource(a.getResources(), R.drawable.frame_1).getPixel(3, 3));
        assertEquals(f4.getPixel(3, 3), shown(R.id.top).getPixel(3, 3));
        // The picked frame gets the transparent_bg resource, while frame0 falls back to a plain
        // transparent colour.
        assertEquals(R.drawable.transparent_bg, shadowOf(v(R.id.frame3).getBackground()).getCreatedFromResId());
        assertEquals(Color.TRANSPARENT, ((ColorDrawable) v(R.id.frame0).getBackground()).getColor());
        a = Support.editor("Rose_Frames");
        click(R.id.roseframe2);
        assertEquals(BitmapFactory.decodeResource(a.getResources(), R.drawable.roseframe_2).getPixel(3, 3), shown(R.id.top).getPixel(3, 3));
    }

    // Job 9: the effects strip toggles; each filter changes the photo as its subfilter says, without stacking.
    @Test
    public void filtersChangePhotoAndReplaceEachOther() throws Exception {
        Support.grantStorage();
        // Mid-range colours leave room for each filter to move the sampled pixel either way.
        File photo = Support.picture("mid.png", 300, 200, Color.rgb(100, 60, 180), Color.rgb(200, 120, 40));
        Intent i = new Intent(RuntimeEnvironment.getApplication(), FhotoFrameLayout.class)
                .putExtra("image_Uri", Uri.fromFile(photo).toString()).putExtra("Category_Choose", "Photo_Frames");
        // This is built directly rather than through Support.editor so that the photo's colours
        // are known.
        a = Robolectric.buildActivity(FhotoFrameLayout.class, i).setup().get();
        idle();
        click(R.id.Photo);
        assertEquals(VISIBLE, v(R.id.effectsScroll).getVisibility());
        click(R.id.Photo);
        assertEquals(INVISIBLE, v(R.id.effectsScroll).getVisibility());
        Bitmap o = shown(R.id.bottom);
        // x = 60 lies in the left half of the 320-wide photo, whose colour is (100, 60, 180).
        int x = 60, y = o.getHeight() / 2, c = o.getPixel(x, y);
        // Index 0 is unused; out[n] holds the result of FilterN.
        Bitmap[] out = new Bitmap[21];
        for (int n = 1; n <= 20; n++) {
            // The ids Filter1 to Filter20 are looked up by name.
            click(a.getResources().getIdentifier("Filter" + n, "id", a.getPackageName()));
            out[n] = shown(R.id.bottom);
            assertNotEquals("Filter" + n, c, out[n].getPixel(x, y));
        }
        // Filter5 adds 30 to each channel: (100, 60, 180) becomes (130, 90, 210). Filter17 adds 80
        // to red alone.
        assertEquals(Color.rgb(130, 90, 210), out[5].getPixel(x, y));
        assertEquals(Color.rgb(180, 60, 180), out[17].getPixel(x, y));
        assertEquals(159, Color.red(out[16].getPixel(x, y)));
        assertEquals(200, Color.red(out[19].getPixel(x, y)));
        // Filter15 darkens the corner's red by more than 50 and leaves the centre column exactly
        // as it was.
        assertTrue(Color.red(out[15].getPixel(2, 2)) < Color.red(o.getPixel(2, 2)) - 50);
        assertEquals(o.getPixel(160, y), out[15].getPixel(160, y));
        // Filter1 then Filter5 must equal Filter5 alone, so each filter starts from the original
        // photo and not from the last result.
        click(R.id.Filter1);
        click(R.id.Filter5);
        assertTrue(out[5].sameAs(shown(R.id.bottom)));
    }

    // Job 10: flip mirrors the shown photo and a second press restores it.
    @Test
    public void flipMirrorsAndRestores() throws Exception {
        a = Support.editor("Photo_Frames");
        click(R.id.flipview);
        // The photo is 320 wide, so after the mirror x = 40 is blue and x = 280 is red.
        assertEquals(Color.BLUE, shown(R.id.bottom).getPixel(40, 100));
        assertEquals(Color.RED, shown(R.id.bottom).getPixel(280, 100));
        click(R.id.flipview);
        assertEquals(Color.RED, shown(R.id.bottom).getPixel(40, 100));
    }

    // Job 11: drag moves, pinch scales, twist rotates the photo; strips hide on down and return on up.
    @Test
    public void photoGesturesScaleRotateMoveAndHideStrips() throws Exception {
        a = Support.editor("Photo_Frames");
        ImageView p = v(R.id.bottom);
        View bar = v(R.id.buttonlayout1), strip = v(R.id.scrollViewImages_frames);
        // POINTER_DOWN for pointer index 1, which is carried in the action's pointer-index bits.
        int down2 = MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT);
        Support.touch(p, ACTION_DOWN, 100, 150);
        assertEquals(INVISIBLE, bar.getVisibility());
        assertEquals(INVISIBLE, strip.getVisibility());
        float[] m0 = m(p);
        Support.touch(p, ACTION_MOVE, 140, 180);
        float[] m1 = m(p);
        // A one-finger drag of (40, 30) moves the matrix translation by the same amount, within 2
        // px.
        assertEquals(40, m1[Matrix.MTRANS_X] - m0[Matrix.MTRANS_X], 2);
        assertEquals(30, m1[Matrix.MTRANS_Y] - m0[Matrix.MTRANS_Y], 2);
        Support.touch(p, ACTION_UP, 140, 180);
        assertEquals(VISIBLE, bar.getVisibility());
        assertEquals(VISIBLE, strip.getVisibility());
        // The pinch starts with the fingers 200 px apart on one row.
        Support.touch(p, ACTION_DOWN, 60, 200);
        Support.touch(p, down2, 60, 200, 260, 200);
        // Each step spreads the fingers 20 px further, so the span grows from 200 to 300, a 1.5
        // scale; the check only asks for more than 1.1.
        for (int k = 1; k <= 5; k++) {
            Support.touch(p, ACTION_MOVE, 60 - 10 * k, 200, 260 + 10 * k, 200);
        }
        assertTrue(m(p)[Matrix.MSCALE_X] > 1.1f);
        // The finger line now tilts by atan(80/300), about 15 degrees; in a rotation matrix
        // MSKEW_X is minus the sine, about 0.26 in size.
        Support.touch(p, ACTION_MOVE, 10, 160, 310, 240);
        assertTrue(Math.abs(m(p)[Matrix.MSKEW_X]) > 0.1f);
    }

    /**
     * Draws the view into an offscreen bitmap and returns the bounding box of its pixels that are
     * not fully transparent, in the view's own coordinates.
     */
    private static Rect drawn(View sv) {
        Bitmap b = Bitmap.createBitmap(sv.getWidth(), sv.getHeight(), Bitmap.Config.ARGB_8888);
        sv.draw(new Canvas(b));
        Rect r = new Rect(b.getWidth(), b.getHeight(), -1, -1);
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                if (Color.alpha(b.getPixel(x, y)) > 0) {
                    r.union(x, y);
                }
            }
        }
        return r;
    }

    /**
     * Counts the ImageButtons in a view tree, recursing through every ViewGroup.
     */
    private static int count(View g) {
        int n = g instanceof ImageButton ? 1 : 0;
        for (int i = 0; g instanceof ViewGroup && i < ((ViewGroup) g).getChildCount(); i++) {
            n += count(((ViewGroup) g).getChildAt(i));
        }
        return n;
    }

    // Job 12: the sticker grid toggles with 25 picks; a sticker drags, resizes from its handle and deletes.
    @Test
    public void stickerPickDragResizeDelete() throws Exception {
        a = Support.editor("Photo_Frames");
        ViewGroup root = v(R.id.rootRelative), grid = v(R.id.scrollView_stickers);
        click(R.id.sticker);
        assertEquals(VISIBLE, v(R.id.rel_grid).getVisibility());
        click(R.id.sticker);
        assertEquals(INVISIBLE, v(R.id.rel_grid).getVisibility());
        click(R.id.sticker);
        assertEquals(25, count(grid));
        // The new sticker is appended after the existing children, at index n.
        int n = root.getChildCount();
        // findViewWithTag compares with equals, so the button's tag must be the Integer 3.
        grid.findViewWithTag(3).performClick();
        idle();
        StickerView1 s = (StickerView1) root.getChildAt(n);
        Rect r0 = drawn(s);
        // Touches go to the root, which must pass them to the sticker under the point.
        Support.touch(root, ACTION_DOWN, r0.centerX(), r0.centerY());
        Support.touch(root, ACTION_MOVE, r0.centerX() + 30, r0.centerY() + 20);
        Support.touch(root, ACTION_UP, r0.centerX() + 30, r0.centerY() + 20);
        Rect r1 = drawn(s);
        assertEquals(r0.left + 30, r1.left, 1);
        assertEquals(r0.top + 20, r1.top, 1);
        // 16 px inside the bottom-right corner lands on the resize handle; the drag then goes 40
        // px past the corner on each axis.
        Support.touch(root, ACTION_DOWN, r1.right - 16, r1.bottom - 16);
        Support.touch(root, ACTION_MOVE, r1.right + 24, r1.bottom + 24);
        Support.touch(root, ACTION_UP, r1.right + 24, r1.bottom + 24);
        Rect r2 = drawn(s);
        assertTrue(r2.width() > r1.width() + 50);
        // The handle near the top-left corner deletes the sticker from the root.
        Support.touch(root, ACTION_DOWN, r2.left + 16, r2.top + 16);
        assertEquals(-1, root.indexOfChild(s));
    }

    // Job 13: a text item is edited by double tap and formatted by the text controls; edit and delete handles work.
    @Test
    public void textItemEditsAndFormats() throws Exception {
        a = Support.editor("Photo_Frames");
        ViewGroup root = v(R.id.rootRelative);
        click(R.id.add_text);
        StickerTextView t = (StickerTextView) root.getChildAt(root.getChildCount() - 1);
        TextView m = (TextView) t.getMainView();
        assertEquals("Double tap to edit", m.getText().toString());
        // Down, up, down at one point, within the double-tap time, opens the edit dialog.
        Support.touch(t, ACTION_DOWN, 75, 75);
        Support.touch(t, ACTION_UP, 75, 75);
        Support.touch(t, ACTION_DOWN, 75, 75);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(d.isShowing());
        ((EditText) shadowOf(d).getView()).setText("Roses");
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("Roses", m.getText().toString());
        ((SeekBar) v(R.id.textOpacoty_seek)).setProgress(40);
        assertEquals(40f, m.getTextSize(), 0.5f);
        click(R.id.color3);
        assertEquals(Color.RED, m.getCurrentTextColor());
        Typeface f = m.getTypeface();
        // btn2 changes the typeface to one that is not bold; bold may be a real bold face or fake
        // bold, so either counts.
        click(R.id.btn2);
        assertNotSame(f, m.getTypeface());
        assertFalse(m.getTypeface().isBold() || m.getPaint().isFakeBoldText());
        click(R.id.bold);
        assertTrue(m.getTypeface().isBold() || m.getPaint().isFakeBoldText());
        click(R.id.right_align);
        assertEquals(Gravity.RIGHT, m.getGravity() & Gravity.HORIZONTAL_GRAVITY_MASK);
        click(R.id.underline);
        assertTrue((m.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
        click(R.id.shadow_color3);
        assertEquals(Color.RED, m.getShadowColor());
        ((SeekBar) v(R.id.seek_shadowColor)).setProgress(12);
        assertEquals(12f, m.getShadowRadius(), 0);
        // The handles carry the tags "iv_edit" and "iv_delete"; edit opens a new dialog, and
        // delete removes the item from the root.
        t.findViewWithTag("iv_edit").performClick();
        assertNotSame(d, ShadowAlertDialog.getLatestAlertDialog());
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());
        t.findViewWithTag("iv_delete").performClick();
        assertEquals(-1, root.indexOfChild(t));
    }

    // Rules: vertical flip, unknown flip type, aspect-fit resizing.
    @Test
    public void flipTypesAndAspectFit() {
        Bitmap b = Bitmap.createBitmap(4, 2, Bitmap.Config.ARGB_8888);
        b.setPixel(1, 0, Color.RED);
        // In a 4x2 bitmap a vertical flip moves (1, 0) to (1, 1) and leaves (1, 0) empty.
        Bitmap f = FhotoFrameLayout.flip(b, FhotoFrameLayout.FLIP_VERTICAL);
        assertEquals(Color.RED, f.getPixel(1, 1));
        assertEquals(0, f.getPixel(1, 0));
        // An unknown flip type, 3, gives null.
        assertNull(FhotoFrameLayout.flip(b, 3));
        // The resize helper needs no lifecycle, so a bare instance is enough.
        FhotoFrameLayout e = new FhotoFrameLayout();
        // 400x100 into 200x200 scales by 0.5 to 200x50; 100x400 into 200x300 scales by 0.75 to
        // 75x300.
        Bitmap w = e.resizeImageToNewSize(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888), 200, 200);
        Bitmap t = e.resizeImageToNewSize(Bitmap.createBitmap(100, 400, Bitmap.Config.ARGB_8888), 200, 300);
        assertEquals("200x50 75x300", w.getWidth() + "x" + w.getHeight() + " " + t.getWidth() + "x" + t.getHeight());
    }
}
