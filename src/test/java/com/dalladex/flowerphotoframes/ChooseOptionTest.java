/*
 * Robolectric tests that drive the ChooseOption screen through its lifecycle with native graphics,
 * so pixel checks on bitmaps are real. They check picking from the gallery, the camera, cropping,
 * the back key, the storage refusal, the more-apps grid, a malformed feed, and the static resize
 * and delete helpers. Most tests open the screen through start or open, or through picked, which
 * also feeds a gallery answer back through onActivityResult. The more-apps tests share the server
 * field with serve and stop, which starts and ends a local HTTP feed between tests.
 */
package com.dalladex.flowerphotoframes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChooseOptionTest {
    /**
     * Local feed server; stays null until serve binds it. The bind loop in serve runs only while
     * it is null, and stop sets it back to null.
     */
    private HttpServer server;

    @After
    public void stop() {
        // Most tests never serve, hence the null check. unreadableFeedLeavesLogo also calls stop
        // directly before each pass, so a second call must do nothing.
        if (server != null) server.stop(0);
        server = null;
    }

    /**
     * Passes the category as the "Category" extra and runs the activity up to resumed and visible
     * through setup(); callers that need posted work done use open instead.
     */
    private static ActivityController<ChooseOption> start(String category) {
        Intent i = new Intent(RuntimeEnvironment.getApplication(), ChooseOption.class).putExtra("Category", category);
        return Robolectric.buildActivity(ChooseOption.class, i).setup();
    }

    /**
     * Drains the main looper after setup, so work posted during creation has run before the test
     * looks at views.
     */
    private static ChooseOption open(String category) {
        ChooseOption a = start(category).get();
        idle();
        return a;
    }

    /**
     * Under Robolectric's paused looper, runnables posted to the main thread run only when the
     * looper is idled like this.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** ChooseOption (storage granted) with the gallery's answer `uri` handed in. */
    private static ChooseOption picked(String category, Uri uri) {
        // Permission is granted before the screen is built, so it sees storage as allowed from the
        // start.
        Support.grantStorage();
        ChooseOption a = open(category);
        a.findViewById(R.id.gallery).performClick();
        // Pops the intent the gallery button started for a result; receiveResult below matches on
        // that same intent to route the answer to onActivityResult.
        IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, r.intent.getAction());
        shadowOf(a).receiveResult(r.intent, Activity.RESULT_OK, new Intent().setData(uri));
        idle();
        return a;
    }

    private static ChooseOption picked(String category, int w, int h) throws Exception {
        // Writes a w by h red and blue test picture and hands its file Uri back as the gallery
        // answer.
        return picked(category, Uri.fromFile(Support.picture("p.png", w, h, Color.RED, Color.BLUE)));
    }

    /**
     * Checks the size, then samples quarter points: red at (w/4, h/4), and blue at (3w/4, h/4)
     * when across is true, else at (w/4, 3h/4). For 320x160 across, red is read at (80, 40) and
     * blue at (240, 40).
     */
    private static void assertHalves(Bitmap b, int w, int h, boolean across) {
        assertEquals(w, b.getWidth());
        assertEquals(h, b.getHeight());
        assertEquals(Color.RED, b.getPixel(w / 4, h / 4));
        assertEquals(Color.BLUE, across ? b.getPixel(3 * w / 4, h / 4) : b.getPixel(w / 4, 3 * h / 4));
    }

    private static CropImageView crop(ChooseOption a) {
        return a.findViewById(R.id.CropImageView);
    }

    /**
     * Every path ending in .png gets an 8x8 green PNG; any other path gets the feed text. Both are
     * sent with the same status code.
     */
    private void serve(String feed, int code) throws Exception {
        Bitmap icon = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        icon.eraseColor(Color.GREEN);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        icon.compress(Bitmap.CompressFormat.PNG, 100, png);
        // The fixed port can still be held by an earlier server, so binding retries every 100 ms;
        // the assert fails the test after 100 failed tries, about ten seconds.
        for (int t = 0; server == null; t++) {
            try {
                server = HttpServer.create(new InetSocketAddress("127.0.0.1", 18080), 0);
            } catch (BindException e) {
                assertTrue(t < 100);
                Thread.sleep(100);
            }
        }
        // The "/" context catches every request path, icons and feed alike.
        server.createContext("/", x -> {
            byte[] body = x.getRequestURI().getPath().endsWith(".png") ? png.toByteArray() : feed.getBytes();
            // A fixed Content-Length of the body's size; with code 404 the body is still sent.
            x.sendResponseHeaders(code, body.length);
            x.getResponseBody().write(body);
            x.close();
        });
        server.start();
    }

    /** Gallery: ACTION_PICK's picture shows fitted to the screen width in the crop view. */
    @Test
    public void galleryShowsFittedPicture() throws Exception {
        // Fitting is inside 320x420: a 200x100 picture scales by min(320/200, 420/100) = 1.6 to
        // 320x160.
        ChooseOption a = picked("Photo_Frames", 200, 100);
        assertEquals(View.VISIBLE, a.findViewById(R.id.Crop_Activity).getVisibility());
        CropImageView c = crop(a);
        assertEquals(320, c.getLayoutParams().width);
        assertEquals(160, c.getLayoutParams().height);
        assertHalves(c.getCroppedImage(), 320, 160, true);
    }

    /**
     * Camera: the photo written to EXTRA_OUTPUT shows fitted in the crop view, also when the screen was
     * rebuilt while the camera was in front. On API 19 and below the camera's thumbnail shows.
     */
    @Test
    public void cameraShowsPhoto() throws Exception {
        Support.grantStorage();
        // The second pass rebuilds the activity between starting the camera and its answer.
        for (boolean rebuilt : new boolean[]{false, true}) {
            ActivityController<ChooseOption> c = start("Photo_Frames");
            ChooseOption a = c.get();
            a.findViewById(R.id.camera).performClick();
            IntentForResult r = shadowOf(a).getNextStartedActivityForResult();
            assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, r.intent.getAction());
            // Only the file name of the output Uri is reused to write the fake camera photo.
            Uri out = r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            // An 80x210 photo scales by min(320/80, 420/210) = 2 to 160x420.
            Support.picture(new File(out.getPath()).getName(), 80, 210, Color.RED, Color.BLUE);
            if (rebuilt)
                a = c.recreate().get();
            // The data intent is null, as when the camera wrote the photo to EXTRA_OUTPUT.
            a.onActivityResult(r.requestCode, Activity.RESULT_OK, null);
            idle();
            assertEquals(View.VISIBLE, a.findViewById(R.id.Crop_Activity).getVisibility());
            assertHalves(crop(a).getCroppedImage(), 160, 420, true);
        }
        ChooseOption old = open("Photo_Frames");
        // Forcing the API level field to 19 takes the path that asks for a thumbnail and gives no
        // output file.
        old.currentapiVersion = 19;
        old.findViewById(R.id.camera).performClick();
        IntentForResult r = shadowOf(old).getNextStartedActivityForResult();
        assertNull(r.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // A 40x105 thumbnail scales by min(8, 4) = 4, to the same 160x420.
        Bitmap thumb = BitmapFactory.decodeFile(Support.picture("t.png", 40, 105, Color.RED, Color.BLUE).getPath());
        // There is no idle here, so the thumbnail must reach the crop view within onActivityResult
        // itself.
        old.onActivityResult(r.requestCode, Activity.RESULT_OK, new Intent().putExtra("data", thumb));
        assertHalves(crop(old).getCroppedImage(), 160, 420, true);
    }

    /** Each resume starts the orientation timer and each pause stops it, so none outlives the screen. */
    @Test
    public void pauseStopsOrientationTimer() throws Exception {
        // java.util.Timer names its threads "Timer-N"; the snapshot excludes timers left by other
        // code.
        Set<Thread> before = timers();
        ActivityController<ChooseOption> c = start("Photo_Frames");
        for (int i = 0; i < 3; i++)
            c.pause().resume();
        Set<Thread> started = timers();
        started.removeAll(before);
        assertFalse(started.isEmpty());
        c.pause().stop().destroy();
        for (Thread t : started) {
            // Each new timer thread must end within two seconds of destroy; a Timer thread ends
            // once it is cancelled.
            t.join(2000);
            assertFalse(t.isAlive());
        }
    }

    private static Set<Thread> timers() {
        // The keys of getAllStackTraces are the live threads.
        Set<Thread> all = new HashSet<>(Thread.getAllStackTraces().keySet());
        all.removeIf(t -> !t.getName().startsWith("Timer-"));
        return all;
    }

    /** Crop: square makes the crop square; rotate turns the free crop; Done saves it and opens the editor. */
    @Test
    public void cropAndDone() throws Exception {
        // Rose_Frames is checked again below on the intent to the editor, so the category must
        // travel through the crop.
        ChooseOption a = picked("Rose_Frames", 200, 100);
        // In the 320x160 crop view a square crop is bounded by the height, giving 160x160.
        a.findViewById(R.id.square).performClick();
        Bitmap sq = crop(a).getCroppedImage();
        assertEquals(160, sq.getWidth());
        assertEquals(160, sq.getHeight());
        a.findViewById(R.id.free_size).performClick();
        // After the turn the red left half lies on top, so the result is 160x320 with blue below.
        a.findViewById(R.id.rotate).performClick();
        assertHalves(crop(a).getCroppedImage(), 160, 320, false);
        a.findViewById(R.id.done).performClick();
        // Done writes the crop to this fixed path under external storage.
        File f = new File(Environment.getExternalStorageDirectory(), "Temp/temp_100.png");
        assertHalves(BitmapFactory.decodeFile(f.getPath()), 160, 320, false);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(FhotoFrameLayout.class.getName(), next.getComponent().getClassName());
        assertEquals(Uri.fromFile(f.getAbsoluteFile()).toString(), next.getStringExtra("image_Uri"));
        assertEquals("Rose_Frames", next.getStringExtra("Category_Choose"));
        assertEquals(View.INVISIBLE, a.findViewById(R.id.Crop_Activity).getVisibility());
    }

    /** Back closes the crop screen first, then leaves. */
    @Test
    public void backClosesCropThenLeaves() throws Exception {
        ChooseOption a = picked("Photo_Frames", 200, 100);
        // The first back hides the crop panel but keeps the activity; only the second back
        // finishes it.
        a.onBackPressed();
        assertEquals(View.INVISIBLE, a.findViewById(R.id.Crop_Activity).getVisibility());
        assertFalse(a.isFinishing());
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }

    /** Storage is asked on start; a refusal shows the snackbar whose ENABLE opens the app's settings. */
    @Test
    public void refusalShowsSnackbar() {
        ChooseOption a = open("Photo_Frames");
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        // Request code 51 answered with a denial; the idle lets the snackbar show.
        a.onRequestPermissionsResult(51, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        idle();
        View decor = a.getWindow().getDecorView();
        // The snackbar's text and action views carry the design support library's ids inside the
        // window's decor view.
        TextView text = decor.findViewById(android.support.design.R.id.snackbar_text);
        assertEquals("App Requires Storage Permissions Please Enable it", text.getText().toString());
        decor.findViewById(android.support.design.R.id.snackbar_action).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, next.getAction());
        assertEquals("package:com.dalladex.flowerphotoframes", next.getDataString());
    }

    /** More apps: the feed's apps fill the grid with name and icon; a tap opens the market page. */
    @Test
    public void moreAppsGrid() throws Exception {
        // Each %s fills the package suffix, the name and the icon file; icon URLs point back at
        // the local server, which answers .png with the green icon.
        String app = "<application><apkid>com.example.%s</apkid><appname>%s</appname>"
                + "<imageurl>http://127.0.0.1:18080/%s.png</imageurl></application>";
        serve("<?xml version=\"1.0\"?><apps>" + String.format(app, "one", "One", "one")
                + String.format(app, "two", "Two", "two") + "</apps>", 200);
        ChooseOption a = open("Photo_Frames");
        assertTrue(a.isConnectingToInternet());
        GridView g = a.findViewById(R.id.gridView1);
        // The feed loads off the main thread, so this polls until both entries are in the adapter
        // and laid out as children.
        Support.idleUntil(() -> g.getAdapter() != null && g.getAdapter().getCount() == 2 && g.getChildCount() == 2);
        TextView name = g.getChildAt(1).findViewById(R.id.textView1);
        assertEquals("Two", name.getText().toString());
        assertNotEquals(Typeface.DEFAULT, name.getTypeface());
        // The logo hides once the grid has apps.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.logo).getVisibility());
        ImageView icon = g.getChildAt(0).findViewById(R.id.imageView1);
        // Icons also load later; green at the centre (4, 4) of the 8x8 icon shows it came from the
        // server.
        Support.idleUntil(() -> icon.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) icon.getDrawable()).getBitmap().getPixel(4, 4) == Color.GREEN);
        g.performItemClick(g.getChildAt(0), 0, 0);
        // The tap opens a market URL built from the tapped entry's apkid.
        assertEquals("market://details?id=com.example.one", shadowOf(a).getNextStartedActivity().getDataString());
    }

    /** A gallery answer that is no image (text file, missing file) keeps the crop screen hidden. */
    @Test
    public void nonImageKeepsCropHidden() throws Exception {
        File txt = new File(Environment.getExternalStorageDirectory(), "note.txt");
        try (FileWriter w = new FileWriter(txt)) {
            w.write("not a picture");
        }
        // A text file and a missing file must both leave the crop panel hidden.
        assertEquals(View.INVISIBLE, picked("Photo_Frames", Uri.fromFile(txt)).findViewById(R.id.Crop_Activity).getVisibility());
        Uri missing = Uri.fromFile(new File(txt.getParent(), "none.png"));
        assertEquals(View.INVISIBLE, picked("Photo_Frames", missing).findViewById(R.id.Crop_Activity).getVisibility());
    }

    /** A feed that is no XML, or a 404, leaves the grid empty and the logo shown. */
    @Test
    public void unreadableFeedLeavesLogo() throws Exception {
        // AsyncTask work now runs on the calling thread, so the feed load finishes during open and
        // the null-adapter check does not race it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        for (int code : new int[]{200, 404}) {
            // The port is freed before each rebind.
            stop();
            serve("not xml", code);
            ChooseOption a = open("Photo_Frames");
            assertNull(((GridView) a.findViewById(R.id.gridView1)).getAdapter());
            assertEquals(View.VISIBLE, a.findViewById(R.id.logo).getVisibility());
            assertEquals(View.VISIBLE, a.findViewById(R.id.text_moreapps).getVisibility());
        }
    }

    /** resizeImageToNewSize fits the picture inside the wanted size, keeping its aspect. */
    @Test
    public void resizeFits() {
        ChooseOption a = open("Photo_Frames");
        // Rows are {in w, in h, out w, out h} fitted into 320x420; the sizes are truncated, not
        // rounded. For 100x400 the factor is 420/400 = 1.05, and the float products 104.99… and
        // 419.99… cut to 104x419. For 300x200 the factor is 320/300, giving 320x213.
        int[][] cases = {{400, 100, 320, 80}, {100, 400, 104, 419}, {300, 200, 320, 213}, {320, 420, 320, 420}};
        for (int[] c : cases) {
            Bitmap r = a.resizeImageToNewSize(Bitmap.createBitmap(c[0], c[1], Bitmap.Config.ARGB_8888), 320, 420);
            assertEquals(c[2], r.getWidth());
            assertEquals(c[3], r.getHeight());
        }
    }

    /** deleteDir removes a nested tree, fails on a missing path; deleteCache empties the cache. */
    @Test
    public void deleteDirAndCache() throws Exception {
        File root = new File(RuntimeEnvironment.getApplication().getFilesDir(), "tree");
        assertTrue(new File(root, "a/b").mkdirs());
        assertTrue(new File(root, "a/b/c.txt").createNewFile());
        assertTrue(new File(root, "d.txt").createNewFile());
        // A nested tree with files is removed whole, and true is returned.
        assertTrue(ChooseOption.deleteDir(root));
        assertFalse(root.exists());
        // The path is gone now, so a second call returns false.
        assertFalse(ChooseOption.deleteDir(root));
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "x/y.txt");
        // The && creates the file only once its directory exists.
        assertTrue(cached.getParentFile().mkdirs() && cached.createNewFile());
        ChooseOption.deleteCache(RuntimeEnvironment.getApplication());
        assertFalse(cached.exists());
    }
}
