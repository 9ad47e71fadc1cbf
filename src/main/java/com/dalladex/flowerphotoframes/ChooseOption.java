/*
 * Lets the user take or pick a photo, crop it in an overlay, and pass the saved crop and the
 * chosen category to FhotoFrameLayout. Camera and gallery results arrive in onActivityResult,
 * where they are decoded, scaled by resizeImageToNewSize to fit the screen minus a 50dp strip, and
 * shown in the CropImageView. The done button saves the crop through saveBitmap into resultUri. An
 * interstitial ad can come first, and two flags decide whether the done button, onAdClosed or
 * onResume starts the next screen. In the background, a list of other apps is downloaded to
 * external storage, parsed into three parallel arrays, and shown in a grid whose cells open each
 * app's store page.
 */
package com.dalladex.flowerphotoframes;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.design.widget.Snackbar;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;
import com.theartofdev.edmodo.cropper.CropImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class ChooseOption extends AppCompatActivity {

    RelativeLayout Crop_Activity;
    CropImageView cropImageView;
    LinearLayout Header_Layout;
    ImageView logo;
    /**
     * Boolean.parseBoolean(null) returns false, so this starts false. It becomes true only when
     * the write-storage request is granted in onRequestPermissionsResult.
     */
    boolean Permission_Granted = Boolean.parseBoolean(null);
    Bitmap OriginalImages;
    /**
     * Screen size in pixels, read once in onCreate. Each picked image is fitted into D_width by
     * D_height minus a 50dp strip.
     */
    int D_width, D_height;
    int degrees = 0;
    ImageButton camera, gallery;
    private static final String FOLDER_NAME = "photoedit/Image/";
    private static final int CHECK_PERMISSION_REQUEST_WRITE_STORAGE = 51;
    public static final int MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE = 1;
    private static final int IMAGE_GALLERY_REQUEST = 20;
    private static final int CAMERA_REQUEST = 1888;
    int currentapiVersion = android.os.Build.VERSION.SDK_INT;
    private Uri selectedImageUri = null;
    AdView adView;
    TextView text_moreapps;
    /**
     * URI of the saved crop. The done button sets it before any ad is shown, and it is read at
     * each of the three places that start FhotoFrameLayout.
     */
    Uri resultUri;
    String category_text;
    // The "more apps" feed address is a setting (system property startadUrl1); the default is the given one.
    String startadUrl1 = System.getProperty("startadUrl1", "http://203.0.113.10/ads/startad_version1_new.xml");
    /**
     * Parallel arrays, where index i of each describes the same app. ReadUrlTask sizes them
     * together in doInBackground and fills them in onPostExecute, and the grid adapter and the
     * item click listener index them by grid position.
     */
    String[] appidUrl = null;
    String[] appname = null;
    String[] appiconUrl = null;
    Context context = this;
    GridView gridView1;
    boolean isSelectedEcho;
    InterstitialAd mInterstitialAd_choose;
    /**
     * Set when the interstitial is clicked. onAdClosed then skips the hand-off, and onResume
     * performs it when the user returns and clears the flag.
     */
    boolean isAdOpened_Admob_choose = false;
    /**
     * Becomes false once FhotoFrameLayout has been started and true again in onResume. The done
     * button shows the interstitial only while this is true.
     */
    boolean isInSameActivity_choose = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView, because the platform
        // throws if it is requested later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_choose_option);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Called early so the interstitial has as much time as possible to load before done is
        // pressed.
        loadAdmobFullScreenAd();

        StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
        StrictMode.setVmPolicy(policy);
        logo = (ImageView) findViewById(R.id.logo);
        text_moreapps = (TextView) findViewById(R.id.text_moreapps);
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        D_width = metrics.widthPixels;
        D_height = metrics.heightPixels;
        camera = (ImageButton) findViewById(R.id.camera);
        camera.setColorFilter(Color.parseColor("#af000000"));
        gallery = (ImageButton) findViewById(R.id.gallery);
        gallery.setColorFilter(Color.parseColor("#af000000"));

        Animation myanim = AnimationUtils.loadAnimation(this, R.anim.heartpulseanimation);
        camera.startAnimation(myanim);
        gallery.startAnimation(myanim);


        gridView1 = (GridView) findViewById(R.id.gridView1);


        // The launching intent must carry extras, since getExtras returns null without them. The
        // Category value is later forwarded as Category_Choose.
        Bundle b = getIntent().getExtras();
        category_text = b.getString("Category");


        camera.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The && stops at the first missing permission, which is then requested. The tap
                // does nothing, and the user has to tap again after granting.
                if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE) && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                    StrictMode.VmPolicy policy = new StrictMode.VmPolicy.Builder().build();
                    StrictMode.setVmPolicy(policy);

                    // KitKat and older use the plain capture intent, which returns the picture in
                    // the result intent. Newer versions have the camera write the full photo to a
                    // known file instead.
                    if (currentapiVersion <= Build.VERSION_CODES.KITKAT) {
                        Camera(v);
                    } else {
                        openCamera(v);
                    }
                }
            }
        });

        gallery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE) && checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE)) {
                    isSelectedEcho = true;
                    openGallery(view);
                }
            }
        });

        // Both permissions are requested once at start so the pick buttons usually work on the
        // first tap.
        checkPermissionWriteExtStorage(CHECK_PERMISSION_REQUEST_WRITE_STORAGE);
        checkPermissionReadExtStorage(MY_PERMISSIONS_REQUEST_READ_EXTERNAL_STORAGE);

        adView = (AdView) this.findViewById(R.id.bannerAd);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int errorCode) {
                System.out.println("on adfailedtoload" + errorCode);

            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLeftApplication() {

            }

            @Override
            public void onAdClosed() {

            }

            @Override
            public void onAdLoaded() {
            }

        });

        Crop_Activity = (RelativeLayout) findViewById(R.id.Crop_Activity);
        // The crop overlay stays hidden until onActivityResult has an image to show. The done
        // button and the back button hide it again.
        Crop_Activity.setVisibility(View.INVISIBLE);

        cropImageView = (CropImageView) findViewById(R.id.CropImageView);
        Header_Layout = (LinearLayout) findViewById(R.id.Header_Layout);
        findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#af000000"));
        // Free and square act as a two-way toggle. The active button is tinted #af000000 and the
        // other one is made transparent.
        findViewById(R.id.free_size).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#af000000"));
                cropImageView.setFixedAspectRatio(false);
            }
        });

        findViewById(R.id.square).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cropImageView.setFixedAspectRatio(true);
                findViewById(R.id.square).setBackgroundColor(Color.parseColor("#af000000"));
                findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#00ffffff"));
            }
        });

        findViewById(R.id.rotate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // degrees is never raised in this class, so each press passes 90 to rotateImage.
                int degrees1 = degrees + 90;
                if (degrees == 360)

                    degrees = 0;

                cropImageView.rotateImage(degrees1);
            }
        });

        findViewById(R.id.done).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Reads the crop from whatever image and frame the overlay currently holds.
                Bitmap bitmap = cropImageView.getCroppedImage();
                resultUri = saveBitmap(bitmap);

                // The interstitial is created in onCreate. When it is shown, the hand-off moves to
                // onAdClosed, or to onResume after a click. Otherwise the frame screen is started
                // at once.
                if (isInSameActivity_choose && mInterstitialAd_choose.isLoaded()) {
                    //Show ad.
                    mInterstitialAd_choose.show();

                } else {
                    isInSameActivity_choose = false;
                    Intent intent = new Intent(ChooseOption.this, FhotoFrameLayout.class);
                    intent.putExtra("image_Uri", resultUri.toString());
                    intent.putExtra("Category_Choose", category_text);
                    startActivity(intent);
                }
                // Hidden in both branches, so coming back to this screen shows the pick buttons
                // rather than the old crop.
                Crop_Activity.setVisibility(View.INVISIBLE);
            }
        });
        gridView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    // The market: URI opens the store app. If no activity handles it, the same app
                    // id is opened through the store's web address.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appidUrl[position])));
                } catch (ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appidUrl[position])));
                }
            }
        });
        // The task's background work is just parseUrl, which starts the download and parse tasks.
        new AsyncTaskCompanyApps().execute();

    }

    public void openCamera(View v) {
        Intent cameraIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        File imageDir = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            imageDir = new File(Environment.getExternalStorageDirectory(), FOLDER_NAME + File.separator + timeStamp + ".jpeg");
        } else {
            imageDir = new File(getCacheDir(), FOLDER_NAME + File.separator + timeStamp + ".jpeg");
        }

        // The photo goes to the root of external storage, named by the current millisecond count,
        // so each capture gets a new file.
        File photo = new File(Environment.getExternalStorageDirectory(), System.currentTimeMillis() + ".jpeg");

        cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photo));
        // Kept so onActivityResult can open the photo, because this path does not receive the
        // image in the result intent.
        selectedImageUri = Uri.fromFile(photo);
        startActivityForResult(cameraIntent, CAMERA_REQUEST);
    }

    /**
     * Without EXTRA_OUTPUT, the camera answers in the result intent, which is read by the KitKat
     * branch of onActivityResult.
     */
    public void Camera(View v) {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        startActivityForResult(intent, CAMERA_REQUEST);
    }

    public void openGallery(View v) {
        Intent i = new Intent(Intent.ACTION_PICK);
        Uri data = Uri.parse(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath());
        i.setDataAndType(data, "image/*");
        startActivityForResult(i, IMAGE_GALLERY_REQUEST);

    }

    public void loadAdmobFullScreenAd() {
        // A fresh interstitial is made on each onCreate. Its listener reloads it after every
        // close, so a later done press can show another one.
        mInterstitialAd_choose = new InterstitialAd(ChooseOption.this);
        AdSettings.addTestDevice(MyApplicationClass.hashCode);
        mInterstitialAd_choose.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adrequest1 = new AdRequest.Builder().addTestDevice(MyApplicationClass.hashCode).build();
        mInterstitialAd_choose.loadAd(adrequest1);
        mInterstitialAd_choose.setAdListener(new AdListener() {

            @Override
            public void onAdClosed() {
                System.out.println("^^^^^^ ADclosed");
                super.onAdClosed();
                // Reloaded before the early return, so the next ad is requested even after a
                // click.
                AdRequest adrequest1 = new AdRequest.Builder().addTestDevice(MyApplicationClass.hashCode).build();
                mInterstitialAd_choose.loadAd(adrequest1);
                // After a click the user has left for the ad's target, so onResume finishes the
                // hand-off on return instead.
                if (isAdOpened_Admob_choose) return;
                isInSameActivity_choose = false;
                Intent intent = new Intent(ChooseOption.this, FhotoFrameLayout.class);
                intent.putExtra("image_Uri", resultUri.toString());
                intent.putExtra("Category_Choose", category_text);
                startActivity(intent);
            }

            @Override
            public void onAdOpened() {
                System.out.println("^^^^^^ onAdOpened  admob");
                super.onAdOpened();

            }

            @Override
            public void onAdClicked() {
                isAdOpened_Admob_choose = true;
                System.out.println("^^^^^^ onAdClicked  admob");
                super.onAdClicked();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdLeftApplication() {
                System.out.println("^^^^^^ onAdLeftApplication  admob");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
            }
        });
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the camera file URI so it is still known after the activity is recreated.
        outState.putParcelable("picUri", selectedImageUri);
    }

    @Override
    protected void onRestoreInstanceState(@NonNull Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        selectedImageUri = savedInstanceState.getParcelable("picUri");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            if (currentapiVersion <= Build.VERSION_CODES.KITKAT) {
                // A non-null data URI is opened and decoded. Otherwise the thumbnail bitmap in the
                // "data" extra is used.
                Uri selectedImage = data.getData();
                InputStream is = null;
                try {
                    if (selectedImage != null)
                        is = getContentResolver().openInputStream(selectedImage);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                // Without an output URI the camera answers with a thumbnail in the "data" extra.
                OriginalImages = selectedImage != null ? BitmapFactory.decodeStream(is) : (Bitmap) data.getParcelableExtra("data");

                float density = this.getResources().getDisplayMetrics().density;
                // Converts 50dp to pixels. For example, density 3.0 gives 150, so on a 1080x1920
                // screen images are fitted into 1080x1770.
                int heightInPixel = (int) (50 * density);

                // Bitmaps of 10 pixels or fewer on a side are ignored, and the overlay is not
                // shown for them.
                if (OriginalImages != null && OriginalImages.getWidth() > 10 && OriginalImages.getHeight() > 10) {
                    try {
                        // If scaling throws an exception, the unscaled bitmap is kept.
                        OriginalImages = resizeImageToNewSize(OriginalImages, D_width, D_height - heightInPixel);
                    } catch (Exception oom) {
                    }
                    Crop_Activity.setVisibility(View.VISIBLE);
                    // The crop view is sized to the bitmap exactly, so the crop frame covers only
                    // the image.
                    cropImageView.getLayoutParams().width = OriginalImages.getWidth();
                    cropImageView.getLayoutParams().height = OriginalImages.getHeight();
                    System.out.println("###################" + OriginalImages.getWidth() + " ### " + OriginalImages.getHeight());
                    cropImageView.setImageBitmap(OriginalImages);
                    // Prepares a 1:1 ratio for the square button but starts in free mode, and
                    // resets the toggle colours to match.
                    cropImageView.setAspectRatio(5, 5);
                    findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                    findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#af000000"));
                    cropImageView.setFixedAspectRatio(false);

                }
            } else if (currentapiVersion >= Build.VERSION_CODES.KITKAT_WATCH && requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

                Uri selectedImageUri = this.selectedImageUri;
                InputStream is = null;
                try {
                    is = getContentResolver().openInputStream(selectedImageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                OriginalImages = BitmapFactory.decodeStream(is);

                // A null bitmap ends the handling here, without showing the overlay.
                if (OriginalImages == null)
                    return;

                // On this path the overlay is shown before the size check, so a tiny image leaves
                // an empty overlay visible.
                Crop_Activity.setVisibility(View.VISIBLE);
                float density = this.getResources().getDisplayMetrics().density;
                int heightInPixel = (int) (50 * density);

                if (OriginalImages != null && OriginalImages.getWidth() > 10 && OriginalImages.getHeight() > 10) {
                    try {
                        OriginalImages = resizeImageToNewSize(OriginalImages, D_width, D_height - heightInPixel);
                    } catch (Exception oom) {
                    }

                    cropImageView.getLayoutParams().width = OriginalImages.getWidth();
                    cropImageView.getLayoutParams().height = OriginalImages.getHeight();

                    System.out.println("###################" + OriginalImages.getWidth() + " ### " + OriginalImages.getHeight());

                    cropImageView.setImageBitmap(OriginalImages);
                    cropImageView.setAspectRatio(5, 5);
                    findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                    findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#af000000"));
                    cropImageView.setFixedAspectRatio(false);
                }
            }
        }

        if (requestCode == IMAGE_GALLERY_REQUEST && resultCode == RESULT_OK) {
            // A gallery result without a URI is ignored.
            Uri selectedGalleryImageUri = data.getData();

            if (selectedGalleryImageUri == null)
                return;
            try {
                InputStream is = null;
                try {
                    is = getContentResolver().openInputStream(selectedGalleryImageUri);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }

                try {
                    // An out-of-memory error during decoding is swallowed, which leaves
                    // OriginalImages as it was before.
                    OriginalImages = BitmapFactory.decodeStream(is);
                } catch (OutOfMemoryError oom) {
                }

                if (OriginalImages == null)
                    return;

                Crop_Activity.setVisibility(View.VISIBLE);
                float density = this.getResources().getDisplayMetrics().density;
                int heightInPixel = (int) (50 * density);

                if (OriginalImages != null && OriginalImages.getWidth() > 10 && OriginalImages.getHeight() > 10) {
                    try {
                        OriginalImages = resizeImageToNewSize(OriginalImages, D_width, D_height - heightInPixel);
                    } catch (Exception oom) {
                    }
                    cropImageView.getLayoutParams().width = OriginalImages.getWidth();
                    cropImageView.getLayoutParams().height = OriginalImages.getHeight();
                    System.out.println("###################" + OriginalImages.getWidth() + " ### " + OriginalImages.getHeight());
                    cropImageView.setImageBitmap(OriginalImages);
                    cropImageView.setAspectRatio(5, 5);
                    findViewById(R.id.square).setBackgroundColor(Color.parseColor("#00ffffff"));
                    findViewById(R.id.free_size).setBackgroundColor(Color.parseColor("#af000000"));
                    cropImageView.setFixedAspectRatio(false);

                }

            } catch (Exception e) {
                // Any other exception while decoding or displaying the image ends in this short
                // toast.
                Toast.makeText(ChooseOption.this, "Incompatable Image", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Scales by one factor, so the aspect ratio is kept and the result fits inside the wanted box.
     * The smaller ratio wins, and small images are enlarged too. For example, 4000x3000 into
     * 1080x1770 gives ratios 0.27 and 0.59 and a result of about 1080x810, while 500x500 gives
     * scale 2.16 and 1080x1080.
     */
    public Bitmap resizeImageToNewSize(Bitmap img, int wantedWidth, int wantedHeight) {
        float newWidth = wantedWidth;
        float newHeight = wantedHeight;
        int originalWidth = img.getWidth();
        int originalHeight = img.getHeight();
        // When the image already has exactly the wanted size, the wanted values are used
        // unchanged.
        if (originalHeight != wantedHeight || originalWidth != wantedWidth) {
            // scale by the smaller ratio so the image fits inside the wanted size
            float widthRatio = newWidth / originalWidth;
            float scale = newHeight / originalHeight;
            if (widthRatio < scale) {
                scale = widthRatio;
            }
            newWidth = originalWidth * scale;
            newHeight = originalHeight * scale;
        }

        // The casts truncate, so fractional pixel sizes round down.
        return Bitmap.createScaledBitmap(img, (int) newWidth, (int) newHeight, true);

    }

    public Uri saveBitmap(Bitmap bitmap) {
        Uri uri = null;
        if (bitmap != null && !bitmap.isRecycled()) {
            File dir = new File(Environment.getExternalStorageDirectory() + "/Temp");
            if (!dir.exists())
                dir.mkdirs();

            // The name is always temp_100.png in the Temp folder, so each save replaces the
            // previous crop.
            File file = new File(dir, String.format("%s_%d.png", "temp", 100));
            if (file.exists())
                if (file.delete()) {
                    try {
                        file.createNewFile();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            FileOutputStream fOut = null;
            try {
                fOut = new FileOutputStream(file);
                // PNG is lossless and ignores the quality value.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
                fOut.close();
            } catch (Exception e) {
            }

            ContentValues values = new ContentValues(3);
            values.put(MediaStore.Images.Media.TITLE, "temp");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
            values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
            uri = Uri.fromFile((file).getAbsoluteFile());

            // Android 10 and later refuse the _data column from apps; the file stays written all the same.
            try {
                getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            } catch (IllegalArgumentException e) {
            }
        }
        // Returns null when the bitmap is null or recycled.
        return uri;
    }


    /**
     * Nothing is loaded without a connected network, and the grid then stays empty. ReadUrlTask
     * first parses any file left by an earlier download. DownloadurlTask refreshes that file and
     * then starts another ReadUrlTask.
     */
    public void parseUrl() {
        if (isConnectingToInternet()) {
            System.out.println("++++++++Entered");
            new ReadUrlTask().execute();
            new DownloadurlTask().execute();

        }
    }

    /**
     * Below API 23 permissions are granted at install, so this returns true. On newer versions a
     * missing permission starts an asynchronous request, returns false, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private boolean checkPermissionWriteExtStorage(int CHECK_PERMISSION_REQUEST) {
        boolean PermissionGranted = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        CHECK_PERMISSION_REQUEST);
                PermissionGranted = false;

            }
        }
        return PermissionGranted;
    }

    /**
     * Works like the write check, for the read permission.
     */
    private boolean checkPermissionReadExtStorage(int CHECK_PERMISSION_REQUEST) {
        boolean PermissionGranted = true;
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                        CHECK_PERMISSION_REQUEST);
                PermissionGranted = false;

            }
        }
        return PermissionGranted;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only the write request code is handled here, so results for the read request lead to no
        // action.
        switch (requestCode) {
            case CHECK_PERMISSION_REQUEST_WRITE_STORAGE: {

                // grantResults[0] is the answer for the single permission requested with this
                // code.
                if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    Environment.getExternalStorageDirectory().canWrite();
                    Permission_Granted = true;
                } else {

                    Handler handler = new Handler();
                    handler.removeMessages(0);
                    final Snackbar snackBar = Snackbar.make(findViewById(android.R.id.content), "App Requires Storage Permissions Please Enable it", Snackbar.LENGTH_INDEFINITE).setAction("ENABLE", new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent();
                            intent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                            intent.addCategory(Intent.CATEGORY_DEFAULT);
                            intent.setData(Uri.parse("package:" + getPackageName()));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                            intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                            startActivity(intent);
                        }
                    });

                    snackBar.setActionTextColor(Color.RED);
                    View sbView = snackBar.getView();
                    TextView textView = (TextView) sbView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.WHITE);
                    snackBar.show();
                    // LENGTH_INDEFINITE would keep the snackbar up, but this runnable dismisses it
                    // after 2 seconds, so ENABLE has to be tapped within that time.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            snackBar.dismiss();
                        }
                    }, 2000);
                }
                break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back closes the crop overlay first and only leaves the screen when the overlay is
        // already hidden.
        if (Crop_Activity.getVisibility() == View.VISIBLE) {
            Crop_Activity.setVisibility(View.INVISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Returns true at the first network reported as CONNECTED. Returns false when there is no
     * connectivity service or no connected network.
     */
    public boolean isConnectingToInternet() {
        ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity != null) {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null)

                for (int i = 0; i < info.length; i++)
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        if (adView != null) {
            adView.destroy();
        }

        // Empties the app cache directory on each destroy. deleteDir removes the directory entry
        // itself as well.
        deleteCache(this);
        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();
        super.onDestroy();

    }

    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first. It stops at the first entry that cannot be deleted and returns false,
     * with the entries before it already gone. A plain file is deleted directly. Null, or a path
     * that is neither a directory nor a file, returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            int i = 0;
            while (true) {
                if (i < children.length) {
                    if (!deleteDir(new File(dir, children[i]))) {
                        return false;
                    }
                    i++;
                } else {
                    break;
                }
            }
            return dir.delete();
        } else if (dir == null || !dir.isFile()) {
            return false;
        }
        return dir.delete();
    }


    /**
     * Builds the grid cells from the three app arrays. The number of cells is appidUrl.length.
     */
    public class ImageAdapter extends BaseAdapter {
        LayoutInflater inflater = null;
        private Context con;

        public ImageAdapter(Context con) {
            this.con = con;
        }

        public int getCount() {
            return appidUrl.length;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public class Holder {
            TextView app_name;
            ImageView img;
            RelativeLayout layout_shape;
        }

        /**
         * Reuses convertView when given, but builds a new Holder on each call without storing it.
         * Drawing the first cell hides the logo and the more-apps label.
         */
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                inflater = (LayoutInflater) con.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                convertView = inflater.inflate(R.layout.gridimagelist, null);
            }
            logo.setVisibility(View.INVISIBLE);
            text_moreapps.setVisibility(View.INVISIBLE);
            Holder holder = new Holder();
            holder.layout_shape = (RelativeLayout) convertView.findViewById(R.id.layout_shape);
            holder.img = (ImageView) convertView.findViewById(R.id.imageView1);
            holder.app_name = (TextView) convertView.findViewById(R.id.textView1);
            holder.app_name.setText(appname[position]);
            // The font is loaded from assets every time a cell is bound.
            Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/MyriadPro-Cond.otf");
            holder.app_name.setTypeface(tf);
            // Picasso loads the icon asynchronously and shows ad_logo until it arrives. fit()
            // sizes the image to the ImageView.
            Picasso.with(con).load(appiconUrl[position]).placeholder(R.drawable.ad_logo).fit().centerInside().into(holder.img);

            return convertView;
        }
    }

    public class AsyncTaskCompanyApps extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... strings) {
            parseUrl();
            return null;
        }
    }

    /**
     * Downloads the app list XML to a file in external storage, then parses it again.
     */
    public class DownloadurlTask extends AsyncTask<String, Void, URLConnection> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected URLConnection doInBackground(String... aurl) {
            HttpURLConnection con1 = null;
            try {
                URL url = new URL(startadUrl1);
                con1 = (HttpURLConnection) url.openConnection();
                con1.connect();
                File SDCardRoot = Environment.getExternalStorageDirectory();
                @SuppressLint("SdCardPath") File file;
                // The name is the numeric value of R.string.choose_ads followed by choose_ads.xml.
                // ReadUrlTask builds the same name, and the two must stay in step.
                file = new File(SDCardRoot, R.string.choose_ads + "choose_ads.xml");
                if (file.exists()) {
                    if (file.delete()) {
                        System.out.println("******* file Deleted :");
                    } else {
                        System.out.println("******* file not Deleted :");

                    }
                }
                // The old file is deleted first, so a download that fails after this point leaves
                // an empty or partial file.
                file.createNewFile();
                FileOutputStream fileOutput = new FileOutputStream(file);
                InputStream inputStream = con1.getInputStream();
                @SuppressWarnings("unused") int totalSize = con1.getContentLength();

                byte[] buffer = new byte[1024];
                int bufferLength = 0;

                // Copies the response in 1 KB chunks until read returns -1.
                while ((bufferLength = inputStream.read(buffer)) > 0) {
                    fileOutput.write(buffer, 0, bufferLength);
                }
                fileOutput.close();

            } catch (final MalformedURLException e) {
                e.printStackTrace();
            } catch (final IOException e) {
                e.printStackTrace();
            } finally {
                if (con1 != null)
                    con1.disconnect();
            }

            // Always returns null. onPostExecute ignores the argument and starts ReadUrlTask even
            // after a failed download, so whatever file exists gets parsed.
            return null;
        }

        @Override
        protected void onPostExecute(URLConnection con1) {

            new ReadUrlTask().execute();
        }
    }

    public class ReadUrlTask extends AsyncTask<String, Void, NodeList> {

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected NodeList doInBackground(String... aUrl) {

            try {

                File SDCardRoot = Environment.getExternalStorageDirectory();
                File file = new File(SDCardRoot, R.string.choose_ads + "choose_ads.xml");
                FileInputStream fis = new FileInputStream(file.getPath());
                DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
                DocumentBuilder db = dbf.newDocumentBuilder();
                InputSource is = new InputSource(fis);
                Document doc = db.parse(is);
                fis.close();
                doc.getDocumentElement().normalize();
                NodeList nodeList = doc.getElementsByTagName("application");
                System.out.println("Node" + nodeList.getLength());
                appidUrl = new String[nodeList.getLength()];
                appname = new String[nodeList.getLength()];
                appiconUrl = new String[nodeList.getLength()];
                return nodeList;
            } catch (Exception e) {
                System.out.println("XML Pasing Excpetion = " + e);
            }
            return null;
        }

        @Override
        protected void onPostExecute(NodeList nodeList) {
            try {
                for (int i = 0; i < nodeList.getLength(); i++) {

                    Element appElement = (Element) nodeList.item(i);

                    NodeList apkidElementList = appElement.getElementsByTagName("apkid");
                    Element apkidElement = (Element) apkidElementList.item(0);
                    NodeList apkidNodes = apkidElement.getChildNodes();
                    appidUrl[i] = apkidNodes.item(0).getNodeValue();
                    System.out.println("+++++value1" + appidUrl.length);

                    NodeList appnameElementList = appElement.getElementsByTagName("appname");
                    Element appnameElement = (Element) appnameElementList.item(0);
                    NodeList appnameNodes = appnameElement.getChildNodes();
                    appname[i] = appnameNodes.item(0).getNodeValue();
                    System.out.println("++++++value2" + appname.length);

                    NodeList imageurlElementList = appElement.getElementsByTagName("imageurl");
                    Element imageurlElement = (Element) imageurlElementList.item(0);
                    NodeList imageurlNodes = imageurlElement.getChildNodes();
                    appiconUrl[i] = imageurlNodes.item(0).getNodeValue();
                    System.out.println("+++++++++++value3" + appiconUrl.length);
                }
                if (appidUrl == null || appiconUrl == null || appname == null) {
                } else {
                    // Each completed parse installs a new adapter, so the second ReadUrlTask
                    // replaces the grid built by the first.
                    gridView1.setAdapter(new ImageAdapter(ChooseOption.this));
                }
            } catch (Exception ex) {
            }
        }
    }

    // The orientation timer runs only while the screen is in front: onResume starts it, onPause cancels it.
    Timer t;

    @Override
    protected void onPause() {
        // t is always set here, because onResume runs before every onPause.
        t.cancel();
        super.onPause();
    }

    @Override
    protected void onResume() {
        t = new Timer();
        //Set the schedule function and rate
        t.scheduleAtFixedRate(new TimerTask() {

                                  @Override
                                  public void run() {
                                      // Runs on the timer thread immediately and then every 300
                                      // ms, reapplying sensor portrait orientation while the
                                      // screen is in front.
                                      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
                                  }

                              },
//Set how long before to start calling the TimerTask (in milliseconds)
                0,
//Set the amount of time between each execution (in milliseconds)
                300);

        // Marks the screen as front again, so the next done press can show the interstitial.
        isInSameActivity_choose = true;

        // When the user returns from a clicked ad, this finishes the hand-off that onAdClosed
        // skipped.
        if (isAdOpened_Admob_choose) {
            isAdOpened_Admob_choose = false;

            Intent intent = new Intent(ChooseOption.this, FhotoFrameLayout.class);
            intent.putExtra("image_Uri", resultUri.toString());
            intent.putExtra("Category_Choose", category_text);
            startActivity(intent);
        }
        super.onResume();
    }

}
