/*
 * Drives the frame editor and the share screen under Robolectric with native graphics. Each editor
 * test opens FhotoFrameLayout through Support.editor on a 300 x 200 photo that is red on the left
 * and blue on the right, presses save through save(), and checks the written PNG or GIF against
 * the editor's own views and the frame drawable. Before saving, earlier() fills FlowerPhotoFrames/
 * with empty files under the names 0 to 999. Afterwards, untouched() checks that every one of them
 * still has length 0. The field a must be set before save() or photoPoint() is called.
 */
package com.dalladex.flowerphotoframes;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {
    private FhotoFrameLayout a;

    /** Presses save in the editor; returns the file written to FlowerPhotoFrames/ whose Uri the share screen gets. */
    private File save(boolean gif) throws Exception {
        a.findViewById(R.id.shareimagebutton).performClick();
        // A GIF save is waited for by polling until an activity start is queued, for up to 20 s
        // through Support.idleUntil. A PNG save only advances the main looper clock by 1000 ms, so
        // it must start ShareImage within that time.
        if (gif) {
            Support.idleUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        } else {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        }
        // Unlike peekNextStartedActivity above, this call removes the intent, so a second save in
        // the same test reads its own new intent.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ShareImage.class.getName(), next.getComponent().getClassName());
        // The extra holds a Uri string, and its path turns back into the saved file.
        File saved = new File(Uri.parse(next.getStringExtra("imageTosave-uri")).getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "FlowerPhotoFrames"), saved.getParentFile());
        assertTrue(saved.isFile());
        return saved;
    }

    /** Empty files in FlowerPhotoFrames/ under every name 0..999 that a save can draw: earlier saves. */
    private static File[] earlier(String extension) throws Exception {
        File[] files = new File[1000];
        for (int i = 0; i < files.length; i++) {
            files[i] = new File(Environment.getExternalStorageDirectory(), "FlowerPhotoFrames/flowerphotoframes_" + i + extension);
            // The non-short-circuit | runs createNewFile even when mkdirs made the folder. After
            // the first pass mkdirs gives false, so the assertion fails only when createNewFile
            // also gives false, as for a file that already existed.
            assertTrue(files[i].getParentFile().mkdirs() | files[i].createNewFile());
        }
        return files;
    }

    private static void untouched(File[] files) {
        for (File f : files)
            assertEquals(0, f.length());
    }

    /** Where the photo's blue half shows in the editor: x, y. */
    private float[] photoPoint() {
        ImageView photo = a.findViewById(R.id.bottom);
        // The point is three quarters across and halfway down the drawable. For the 300 x 200
        // photo of Support.editor that is (225, 100), inside the blue right half that starts at x
        // = 150. The image matrix then moves it to where the photo is drawn.
        float[] p = {photo.getDrawable().getIntrinsicWidth() * 3 / 4f, photo.getDrawable().getIntrinsicHeight() / 2f};
        photo.getImageMatrix().mapPoints(p);
        return p;
    }

    // Job 14: save hides the strip, writes the framed photo as a PNG of the editor's size and shares its Uri,
    // writing over no earlier save.
    @Test
    public void saveWritesTheComposedPngAndShares() throws Exception {
        a = Support.editor("Photo_Frames");
        File[] earlier = earlier(".png");
        File png = save(false);
        untouched(earlier);
        assertEquals(View.INVISIBLE, a.findViewById(R.id.scrollViewImages_frames).getVisibility());
        Bitmap b = BitmapFactory.decodeFile(png.getPath());
        View root = a.findViewById(R.id.rootRelative);
        assertEquals(root.getWidth(), b.getWidth());
        assertEquals(root.getHeight(), b.getHeight());
        // (12, 200) is a pixel of the frame_1 drawable. It is mapped the same way through the top
        // view's matrix, so it can be compared below with that drawable's own pixel.
        float[] p = photoPoint(), f = {12, 200};
        ((ImageView) a.findViewById(R.id.top)).getImageMatrix().mapPoints(f);
        assertEquals(Color.BLUE, b.getPixel((int) p[0], (int) p[1]));
        int frame = BitmapFactory.decodeResource(a.getResources(), R.drawable.frame_1).getPixel(12, 200);
        assertEquals(frame, b.getPixel((int) f[0], (int) f[1]));
    }

    // Job 15: each GIF save (twice here) writes 8 looping 150 ms frames of the editor picture and shares their Uri,
    // writing over no earlier save.
    @Test
    public void gifSaveWritesEightLoopingFramesAndShares() throws Exception {
        a = Support.editor("Gif_Frames");
        File[] earlier = earlier(".gif");
        View root = a.findViewById(R.id.rootRelative);
        float[] p = photoPoint();
        for (int i = 0; i < 2; i++) {
            File gif = save(true);
            assertTrue(gif.getName().endsWith(".gif"));
            List<BufferedImage> frames = new ArrayList<>();
            // The GIF must read as 8 frames, 15 and 0. GIF delays count in hundredths of a second,
            // so 15 is the 150 ms of the job note, and a loop count of 0 means repeat forever.
            assertArrayEquals(new int[]{8, 15, 0}, GestureAndGifTest.readGif(new FileInputStream(gif), frames));
            for (BufferedImage f : frames) {
                assertEquals(root.getWidth(), f.getWidth());
                assertEquals(root.getHeight(), f.getHeight());
                assertEquals(Color.BLUE, f.getRGB((int) p[0], (int) p[1]));
            }
        }
        // This is checked once, after both saves, so neither save wrote over an earlier file.
        untouched(earlier);
    }

    // Job 16: back shows the exit box; No hides it and stays, Yes closes the editor.
    @Test
    public void backAsksBeforeLeaving() throws Exception {
        a = Support.editor("Photo_Frames");
        View box = a.findViewById(R.id.exit_layout);
        a.onBackPressed();
        assertEquals(View.VISIBLE, box.getVisibility());
        a.findViewById(R.id.no).performClick();
        assertEquals(View.INVISIBLE, box.getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        a.findViewById(R.id.yes).performClick();
        assertTrue(a.isFinishing());
    }

    // Job 17: the share screen shows the picture and sends it through a chooser with ACTION_SEND.
    @Test
    public void shareScreenShowsAndSendsThePicture() throws Exception {
        Support.grantStorage();
        Uri uri = Uri.fromFile(Support.picture("s.png", 60, 40, Color.GREEN, Color.RED));
        ShareImage s = Robolectric.buildActivity(ShareImage.class,
                new Intent().putExtra("imageTosave-uri", uri.toString())).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) s.findViewById(R.id.share_image)).getDrawable()).getBitmap();
        assertEquals(60, shown.getWidth());
        assertEquals(40, shown.getHeight());
        // The 60 x 40 picture is green for x below 30 and red from x = 30, so (10, 20) and (50,
        // 20) fall on either half.
        assertEquals(Color.GREEN, shown.getPixel(10, 20));
        assertEquals(Color.RED, shown.getPixel(50, 20));
        s.findViewById(R.id.share_button).performClick();
        Intent chooser = shadowOf(s).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        assertEquals(uri, send.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
