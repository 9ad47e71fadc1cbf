/*
 * Checks AnimatedGifEncoder by decoding what it writes with the JDK's javax.imageio GIF reader,
 * and checks the rotate, move and shove gesture detectors against a scripted series of touch
 * events. readGif turns encoded bytes into frames plus a frame count, the shared delay and the
 * loop count. encode writes frames with a 150 ms delay and a chosen repeat value. The detector
 * test feeds the same events to all three detectors and compares their deltas after each event.
 */
package com.dalladex.flowerphotoframes;

import static org.junit.Assert.*;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.w3c.dom.Node;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GestureAndGifTest {
    /** Decodes a GIF into out; returns {frames, delay shared by all frames or -1, NETSCAPE2.0 loop count or -1}. */
    static int[] readGif(InputStream in, List<BufferedImage> out) throws Exception {
        ImageReader r = ImageIO.getImageReadersByFormatName("gif").next();
        r.setInput(ImageIO.createImageInputStream(in));
        // delay -2 means not yet seen, and -1 means the frames disagree; loop stays -1 when no
        // NETSCAPE2.0 block is found.
        int n = r.getNumImages(true), delay = -2, loop = -1;
        for (int i = 0; i < n; i++) {
            out.add(r.read(i));
            IIOMetadataNode m = (IIOMetadataNode) r.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            // GIF delays are in hundredths of a second, so the encoder's 150 ms reads back as 15.
            int d = Integer.parseInt(((IIOMetadataNode) m.getElementsByTagName("GraphicControlExtension").item(0)).getAttribute("delayTime"));
            delay = delay == -2 || delay == d ? d : -1;
            // Application extensions sit one level below the children of the root in this metadata
            // tree.
            for (Node e = m.getFirstChild(); e != null; e = e.getNextSibling()) {
                for (Node x = e.getFirstChild(); x != null; x = x.getNextSibling()) {
                    IIOMetadataNode a = (IIOMetadataNode) x;
                    byte[] u = (byte[]) a.getUserObject();
                    // getAttribute gives an empty string on other nodes, so u is read only for a
                    // NETSCAPE2.0 block. Sub-block 1 holds the loop count in two little-endian
                    // bytes, and 0 means loop forever.
                    if ("NETSCAPE".equals(a.getAttribute("applicationID")) && "2.0".equals(a.getAttribute("authenticationCode")) && u[0] == 1) {
                        loop = (u[1] & 255) | (u[2] & 255) << 8;
                    }
                }
            }
        }
        return new int[]{n, delay, loop};
    }

    private static byte[] encode(int repeat, Bitmap... frames) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        AnimatedGifEncoder e = new AnimatedGifEncoder();
        e.setDelay(150);
        e.setRepeat(repeat);
        e.start(out);
        for (Bitmap b : frames) {
            // Each frame and the finish must be accepted, otherwise the bytes are not checked at
            // all.
            assertTrue(e.addFrame(b));
        }
        assertTrue(e.finish());
        return out.toByteArray();
    }

    // Encoder: frames, delay, loop extension (none for -1), exact colours up to 256, close colours beyond.
    @Test
    public void gifEncoderWritesLoopingFramesWithTheirColours() throws Exception {
        int w = 128, h = 96;
        Bitmap grid = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888), grad = grid.copy(Bitmap.Config.ARGB_8888, true);
        Bitmap flat = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        flat.eraseColor(0xff336699);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                // k numbers the 16x16 cells of 8x6 pixels from 0 to 255, so grid uses at most 256
                // colours.
                int k = x / 8 + 16 * (y / 6);
                grid.setPixel(x, y, 0xff000000 | k * 0x010305);
                // Red is 2x, green is 8y/3 and blue is x + y, far more colours than one palette
                // holds, so this frame must be approximated.
                grad.setPixel(x, y, 0xff000000 | (x * 2) << 16 | (y * 8 / 3) << 8 | (x + y));
            }
        }
        List<BufferedImage> f = new ArrayList<>();
        // Expected: 3 frames, a delay of 15 hundredths, loop 0.
        assertArrayEquals(new int[]{3, 15, 0}, readGif(new ByteArrayInputStream(encode(0, grid, grad, flat)), f));
        long err = 0;
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                assertEquals(grid.getPixel(x, y), f.get(0).getRGB(x, y));
                assertEquals(flat.getPixel(x, y), f.get(2).getRGB(x, y));
                int a = grad.getPixel(x, y), b = f.get(1).getRGB(x, y);
                // s = 0, 8 and 16 pick out the blue, green and red bytes.
                for (int s = 0; s < 24; s += 8) {
                    err += Math.abs((a >> s & 255) - (b >> s & 255));
                }
            }
        }
        assertEquals(w, f.get(1).getWidth());
        assertEquals(h, f.get(1).getHeight());
        // The mean absolute error per channel must stay below 6.
        assertTrue("mean error " + err / (3.0 * w * h), err < 3L * w * h * 6);
        // Repeat -1 writes no loop block, so loop reads back as -1.
        assertArrayEquals(new int[]{1, 15, -1}, readGif(new ByteArrayInputStream(encode(-1, flat)), new ArrayList<>()));
    }

    // Detectors: twist (clockwise negative, wrapping at 180), focus move with no jump as fingers come and go, shove only when both fingers go one way.
    @Test
    public void detectorsReportFingerDeltas() {
        int[] calls = new int[3];
        Context app = RuntimeEnvironment.getApplication();
        // Each listener counts its calls and returns true.
        RotateGestureDetector r = new RotateGestureDetector(app, d -> ++calls[0] > 0);
        MoveGestureDetector m = new MoveGestureDetector(app, d -> ++calls[1] > 0);
        ShoveGestureDetector s = new ShoveGestureDetector(app, d -> ++calls[2] > 0);
        // c and t are 50·cos 30° and 50·sin 30°, which puts the fingers 100 apart about the same
        // centre (160, 115), tilted 30° clockwise on screen, where y grows downward.
        float c = 50 * (float) Math.cos(Math.PI / 6), t = 25;
        MotionEvent[] evs = {
                Support.event(MotionEvent.ACTION_DOWN, 100, 100),
                Support.event(MotionEvent.ACTION_MOVE, 110, 105),
                Support.event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 110, 105, 210, 105),
                Support.event(MotionEvent.ACTION_MOVE, 110, 115, 210, 115),
                Support.event(MotionEvent.ACTION_MOVE, 160 - c, 115 - t, 160 + c, 115 + t),
                Support.event(MotionEvent.ACTION_POINTER_UP | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 110, 115, 210, 115),
                Support.event(MotionEvent.ACTION_MOVE, 111, 116)};
        // Per event: focus dx, focus dy, rotation delta, shove delta. The pointer down and pointer
        // up leave the values unchanged, and the last one-finger move gives (1, 1) with no jump.
        // Both fingers moving down 10 give a shove of 10; the twist gives -30 and no focus move.
        float[][] want = {{0, 0, 0, 0}, {10, 5, 0, 0}, {10, 5, 0, 0}, {0, 10, 0, 10}, {0, 0, -30, 10}, {0, 0, -30, 10}, {1, 1, -30, 10}};
        for (int i = 0; i < evs.length; i++) {
            r.onTouchEvent(evs[i]);
            m.onTouchEvent(evs[i]);
            s.onTouchEvent(evs[i]);
            PointF d = m.getFocusDelta();
            assertArrayEquals("event " + i, want[i], new float[]{d.x, d.y, r.getRotationDegreesDelta(), s.getShovePixelsDelta()}, 0.01f);
        }
        // Calls so far: rotate 2, move 4, shove 1.
        assertArrayEquals(new int[]{2, 4, 1}, calls);
        float a = (float) Math.toRadians(170), b = (float) Math.toRadians(-170);
        // The second finger goes from 170° to -170°; the raw difference of 340° wraps to -20.
        r.onTouchEvent(Support.event(MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 0, 0, 100 * (float) Math.cos(a), 100 * (float) Math.sin(a)));
        r.onTouchEvent(Support.event(MotionEvent.ACTION_MOVE, 0, 0, 100 * (float) Math.cos(b), 100 * (float) Math.sin(b)));
        assertEquals(-20, r.getRotationDegreesDelta(), 0.01f);
    }
}
