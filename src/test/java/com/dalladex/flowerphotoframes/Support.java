package com.dalladex.flowerphotoframes;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** What the tests share: pictures made on the device's storage, the looper, and touches. */
final class Support {
    private Support() {
    }

    static void grantStorage() {
        Application app = RuntimeEnvironment.getApplication();
        // Both permissions are granted to the application before any activity is built. editor and
        // the share test call this first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** A w x h PNG in external storage: left half `left`, right half `right`. */
    static File picture(String name, int w, int h, int left, int right) throws Exception {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        b.eraseColor(left);
        // The right colour starts at w / 2, so an odd width gives the right half the extra column.
        // For example, 300 colours x 150 to 299.
        for (int x = w / 2; x < w; x++) {
            for (int y = 0; y < h; y++) {
                b.setPixel(x, y, right);
            }
        }
        File f = new File(Environment.getExternalStorageDirectory(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f;
    }

    /** Runs the main looper, 100 ms of its clock at a time, until the condition holds (20 s at most). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline runs on the wall clock, not the looper clock.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            // This is checked before each pass, so a condition that already holds returns without
            // idling.
            assertTrue("timed out", System.currentTimeMillis() < deadline);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // This gives real time to other threads as well, since the looper clock alone does not
            // move them.
            Thread.sleep(10);
        }
    }

    /** The editor as ChooseOption opens it, on a 300 x 200 picture, red left half and blue right half. */
    static FhotoFrameLayout editor(String category) throws Exception {
        grantStorage();
        File photo = picture("photo.png", 300, 200, Color.RED, Color.BLUE);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FhotoFrameLayout.class)
                .putExtra("image_Uri", Uri.fromFile(photo).toString())
                .putExtra("Category_Choose", category);
        FhotoFrameLayout editor = Robolectric.buildActivity(FhotoFrameLayout.class, intent).setup().get();
        // This runs what setup posted to the main looper before the editor is handed back.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** A touch event of pointers at (x0, y0) and, if given, (x1, y1). */
    static MotionEvent event(int action, float... xy) {
        // An odd count drops the last value, and no values give an event with no pointers.
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            props[i] = new MotionEvent.PointerProperties();
            // Pointer ids follow argument order: 0 for the first pair, 1 for the second.
            props[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /** Dispatches that event to the view, in the view's coordinates. */
    static boolean touch(View v, int action, float... xy) {
        MotionEvent e = event(action, xy);
        boolean handled = v.dispatchTouchEvent(e);
        // The event goes back to the pool, so neither the caller nor the view may use it after
        // dispatch.
        e.recycle();
        return handled;
    }
}
