package com.dalladex.flowerphotoframes;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AppCompatActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import at.markushi.ui.CircleButton;

import com.facebook.ads.AdSettings;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.zomato.photofilters.geometry.Point;
import com.zomato.photofilters.imageprocessors.Filter;
import com.zomato.photofilters.imageprocessors.subfilters.BrightnessSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ColorOverlaySubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ContrastSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.SaturationSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.ToneCurveSubfilter;
import com.zomato.photofilters.imageprocessors.subfilters.VignetteSubfilter;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Random;

public class FhotoFrameLayout extends AppCompatActivity {

    ImageView top1_image, bottom_image;
    /**
     * Root layout size, set only in the measured-layout callback in onCreate. Most frame buttons
     * fit their frame to it, and MoveListener uses it to bound the focus point.
     */
    int viewWidth, viewHeight;
    RelativeLayout exit_dialogBox;
    Button yes;
    /**
     * mViews lists sticker views in the order they were added; a sticker's onTop moves it to the
     * end and its delete button removes it. mViews1 is reordered the same way by a text view's
     * onTop.
     */
    private ArrayList<View> mViews, mViews1;
    /**
     * Set on a touch-down on the photo when that touch hid the effects strip or a frame strip, so
     * the matching touch-up can show that strip again. Both flags are cleared on every touch-up.
     */
    boolean toucheffectscroll = false,touchframescroll = false;
    /**
     * Drives ScaleLitener from the activity's own onTouchEvent; matrix below is the one that
     * listener writes into the photo view.
     */
    ScaleGestureDetector scaleGestureDetector;
    Matrix matrix;
    /**
     * Flip direction handed to flip(); the flip button only ever chooses FLIP_HORIZONTAL.
     */
    int type;
    static final int FLIP_VERTICAL = 1;
    static final int FLIP_HORIZONTAL = 2;
    RelativeLayout rel_grid;
    /**
     * Category from the "Category_Choose" intent extra. The switches handle "Rose_Frames",
     * "Mixed_Frames" and "Photo_Frames", each with its own frame strip, and "Gif_Frames", which
     * opens without a frame and saves as an animated GIF.
     */
    String category_selection;
    /**
     * selectedImage is parsed from the "image_Uri" extra and is read again by scaleImage and
     * getOrientation.
     */
    Uri selectedImage = null, temp_uri;
    LinearLayout linearLayout, forTextFormatLayout, buttonlayout;
    /**
     * selectedBitmap is the full-size decode. resizedBitmap is the display-sized photo that
     * filters start from and that flip mirrors. selected_temp_bitmap is the last unflipped result,
     * either the fitted photo or a filter's output. frame_bitmap is the overlay, bim the last
     * screenshot, and inputImage the copy a filter works on.
     */
    Bitmap selectedBitmap, selected_temp_bitmap, frame_bitmap, bim, inputImage, temp_bitmap, resizedBitmap;
    ImageButton[] sticker_imageButtons;
    ImageButton addOnText, shadow_button, textFont, text_size_format, formatfont, bold, underline, centre, left_align, right_align,
            textColor, effects, frames, sticker, flipview1, save, saveImage;
    Button no;
    HorizontalScrollView effectsScroll, framesScrollView, framesScrollView_rose, framesScrollView_mixed, getUrFont, getUrColor, shadowColorScrollView;
    /**
     * Marks the highlighted colour circle. Text-colour picks and shadow-colour picks move this
     * same highlight, so only one circle is marked at a time.
     */
    CircleButton setBackgrounButton1;
    /**
     * Marks the highlighted button in the frame strips and, once a filter is picked, in the filter
     * strip too: both kinds of handler clear whatever this points at and point it at their own
     * button.
     */
    ImageButton setBackgrounButton;
    /**
     * File URI of the last saved PNG or GIF, set by saveBitmap or saveGifBitmap and passed to
     * ShareImage under "imageTosave-uri".
     */
    Uri savedImageUri;
    RelativeLayout rootLayout, relativeLayout_main;
    String str;
    DialogView_Window dialog;
    /**
     * The text sticker that the colour, font, size, shadow and format controls act on. It is set
     * by setCurrentEdit1 and by a text view's onEdit, and stays null until the first text view is
     * added.
     */
    StickerTextView textView;
    SeekBar seekBar, shadow_seekbar;
    Typeface custom_font;
    ScrollView sticker_scrollview;
    /**
     * D_width and D_height are the display size in pixels. r_width and r_height are the root
     * layout's measured size, read by the first global-layout callback and used by some frame
     * buttons.
     */
    int D_width, D_height,r_width,r_height;
    float density;
    /**
     * Seventy density-independent pixels converted to pixels. It is subtracted from the display
     * height when the first frame is sized, before the root layout has been measured.
     */
    int valueofheight;
    Boolean isUnflipped = true;
    /**
     * Shadow radius shared by the shadow slider, new text views and every shadow-colour pick; 5 is
     * also the slider's starting position.
     */
    int shadowWidth = 5;
    int selectedShadowColor = Color.RED;
    /**
     * Last value from the text-size slider, written back to the slider when a drag ends.
     */
    int textSize = 10;
    TextView shadow_text, addText_text, textSize_text, color_text, format_text, font_text,
            sticker_text, done_text, effects_text, flip_text, frames_text;
    ImageView selectedImageView;
    ImageView wallpapers;
    ProgressDialog progressDialog;
    InterstitialAd mInterstitialAd;
    /**
     * This is never set. The ad gating uses the FlowerPhoto booleans declared further down.
     */
    boolean isAdShown = false;
    /**
     * The GIF frames of the current save, read in order by generateGIF.
     */
    ArrayList<Bitmap> gif_array = new ArrayList<Bitmap>();
    /**
     * Index of the last sticker tapped, read from the tapped button's tag.
     */
    int stickerIndex;
    final Context context = this;

    /**
     * Largest width or height that scaleImage decodes without downsampling. It is set to the
     * display width in onCreate before checkImageRotation runs.
     */
    static int MAX_IMAGE_DIMENSION;
    /**
     * Size of the full decode. The first matrix and the starting focus point are taken from its
     * centre.
     */
    private int mImageWidth;
    private int mImageHeight;

    /**
     * Gesture state. mTouchListener1 rebuilds mMatrix from mScaleFactor, mRotationDegrees and the
     * focus point on every event, so the detector listeners only change these fields; mAlpha is
     * passed to the photo view's image alpha.
     */
    private Matrix mMatrix = new Matrix();
    private float mScaleFactor = 1.f;
    private float mRotationDegrees = 0.f;
    private float mFocusX = 0.f;
    private float mFocusY = 0.f;
    private int mAlpha = 255;

    private ScaleGestureDetector mScaleDetector;
    private RotateGestureDetector mRotateDetector;
    private MoveGestureDetector mMoveDetector;
    private ShoveGestureDetector mShoveDetector;
    /**
     * Sticker currently in edit mode. setCurrentEdit turns the previous one off before switching,
     * and each panel handler turns it off when another tool opens.
     */
    private StickerView1 mCurrentView;

    /**
     * Builds the screen in one pass. It binds views, publishes some of them to static fields,
     * styles the font buttons, decodes and fits the photo, sets the first matrix, creates the
     * gesture detectors, opens the frame strip for the category, and installs every click and
     * slider listener. The photo is fitted to the root layout only after that layout is measured,
     * in the notifyWhenMeasured callback.
     */
    @Override
    @SuppressLint("ClickableViewAccessibility")
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, or the framework
        // throws. The fullscreen flag is set both before and after the layout is inflated.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fhoto_frame_layout);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // Ad loading starts first so an interstitial may be ready by the time the user saves;
        // saveImage only shows it once isLoaded() reports true.
        loadAdmobFullScreenAd();
        frames = (ImageButton) findViewById(R.id.selectsuitbutton);
        save = (ImageButton) findViewById(R.id.shareimagebutton);
        flipview1 = (ImageButton) findViewById(R.id.flipview);
        effects = (ImageButton) findViewById(R.id.Photo);
        done_text = (TextView) findViewById(R.id.save_text);
        effects_text = (TextView) findViewById(R.id.effects_text);
        flip_text = (TextView) findViewById(R.id.flip_text);
        frames_text = (TextView) findViewById(R.id.frames_text);
        wallpapers = (ImageView) findViewById(R.id.top);
        selectedImageView = (ImageView) findViewById(R.id.bottom);
        addOnText = (ImageButton) findViewById(R.id.add_text);
        buttonlayout = (LinearLayout) findViewById(R.id.buttonlayout1);
        framesScrollView = (HorizontalScrollView) findViewById(R.id.scrollViewImages_frames);
        framesScrollView_rose = (HorizontalScrollView) findViewById(R.id.scrollViewImages_roseFrames);
        framesScrollView_mixed = (HorizontalScrollView) findViewById(R.id.scrollViewImages_mixedframes);

        effectsScroll = (HorizontalScrollView) findViewById(R.id.effectsScroll);
        rootLayout = (RelativeLayout) findViewById(R.id.rootRelative);
        relativeLayout_main = (RelativeLayout) findViewById(R.id.rootRelative_main);
        sticker = (ImageButton) findViewById(R.id.sticker);
        sticker_text = (TextView) findViewById(R.id.sticker_text);
        sticker_scrollview = (ScrollView) findViewById(R.id.scrollView_stickers);
        rel_grid = (RelativeLayout) findViewById(R.id.rel_grid);
        color_text = (TextView) findViewById(R.id.color_text);
        format_text = (TextView) findViewById(R.id.format_text);
        font_text = (TextView) findViewById(R.id.font_text);
        left_align = (ImageButton) findViewById(R.id.leftAlign);
        centre = (ImageButton) findViewById(R.id.center_align);
        bold = (ImageButton) findViewById(R.id.bold);
        underline = (ImageButton) findViewById(R.id.underline);
        textColor = (ImageButton) findViewById(R.id.changeColor);
        getUrColor = (HorizontalScrollView) findViewById(R.id.color_test);
        // One dialog is created here and reused for every text view; setUpdateText binds it to the
        // view it should edit before each show.
        dialog = new DialogView_Window(this);
        // saveImage and save are bound to the same view id. The listener set on saveImage below is
        // therefore the save button's handler, and colour changes made through save affect that
        // same button.
        saveImage = (ImageButton) findViewById(R.id.shareimagebutton);
        no = (Button) findViewById(R.id.no);
        yes = (Button) findViewById(R.id.yes);
        exit_dialogBox = (RelativeLayout) findViewById(R.id.exit_layout);
        addText_text = (TextView) findViewById(R.id.add_text_text);
        linearLayout = (LinearLayout) findViewById(R.id.linear_modifytextButton);
        formatfont = (ImageButton) findViewById(R.id.font_alligment);
        text_size_format = (ImageButton) findViewById(R.id.Text_size);
        shadowColorScrollView = (HorizontalScrollView) findViewById(R.id.shadow_color_test);
        forTextFormatLayout = (LinearLayout) findViewById(R.id.format_allignment);
        seekBar = (SeekBar) findViewById(R.id.textOpacoty_seek);
        shadow_seekbar = (SeekBar) findViewById(R.id.seek_shadowColor);
        textSize_text = (TextView) findViewById(R.id.textSize_text);
        textFont = (ImageButton) findViewById(R.id.font_changing);
        shadow_button = (ImageButton) findViewById(R.id.shadow_btnID);
        shadow_text = (TextView) findViewById(R.id.shadow_text);
        right_align = (ImageButton) findViewById(R.id.right_align);
        getUrFont = (HorizontalScrollView) findViewById(R.id.font_test);
        // The shadow slider starts at the default shadowWidth.
        shadow_seekbar.setProgress(shadowWidth);

        // mViews is the sticker list and mViews1 the text list; both start empty.
        mViews = new ArrayList<>();
        mViews1 = new ArrayList<>();

        // Publishes the text-toolbar views through static fields of SlideApplication, and this
        // activity through My_Application.img_effect, so anything reading those fields works on
        // this screen's views.
        SlideApplication.sticker_text = this.sticker_text;
        SlideApplication.addonText = this.addOnText;
        SlideApplication.addText_text = this.addText_text;
        SlideApplication.linearLayout = this.linearLayout;
        SlideApplication.formatfont = this.formatfont;
        SlideApplication.text_size_format = this.text_size_format;
        SlideApplication.shadowColorScrollView = this.shadowColorScrollView;
        SlideApplication.getUrFont = this.getUrFont;
        SlideApplication.getUrColor = this.getUrColor;
        SlideApplication.forTextFormatLayout = this.forTextFormatLayout;
        SlideApplication.shadow_seekbar = this.shadow_seekbar;
        SlideApplication.seekBar = this.seekBar;
        SlideApplication.textfont = this.textFont;
        SlideApplication.shadow_button = this.shadow_button;
        SlideApplication.rel_grid = this.rel_grid;
        My_Application.img_effect = this;

        // Each font button is drawn in the typeface it applies. The asset paths repeat in
        // applyFonts, so a font must be changed in both places, and the asset must exist because
        // createFromAsset fails on a missing file.
        Button Button1 = (Button) findViewById(R.id.btn1);
        Typeface myCustomFont1 = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
        Button1.setTypeface(myCustomFont1);

        Button Button2 = (Button) findViewById(R.id.btn2);
        Typeface myCustomFont2 = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
        Button2.setTypeface(myCustomFont2);

        Button Button3 = (Button) findViewById(R.id.btn3);
        Typeface myCustomFont3 = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
        Button3.setTypeface(myCustomFont3);

        Button Button4 = (Button) findViewById(R.id.btn4);
        Typeface myCustomFont4 = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
        Button4.setTypeface(myCustomFont4);

        Button Button5 = (Button) findViewById(R.id.btn5);
        Typeface myCustomFont5 = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
        Button5.setTypeface(myCustomFont5);

        Button Button6 = (Button) findViewById(R.id.btn6);
        Typeface myCustomFont6 = Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF");
        Button6.setTypeface(myCustomFont6);

        Button Button7 = (Button) findViewById(R.id.btn7);
        Typeface myCustomFont7 = Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF");
        Button7.setTypeface(myCustomFont7);

        Button Button8 = (Button) findViewById(R.id.btn8);
        Typeface myCustomFont8 = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
        Button8.setTypeface(myCustomFont8);

        Button Button9 = (Button) findViewById(R.id.btn9);
        Typeface myCustomFont9 = Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF");
        Button9.setTypeface(myCustomFont9);

        Button Button10 = (Button) findViewById(R.id.btn10);
        Typeface myCustomFont10 = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
        Button10.setTypeface(myCustomFont10);

        Button Button11 = (Button) findViewById(R.id.btn11);
        Typeface myCustomFont11 = Typeface.createFromAsset(getAssets(), "fonts/CalendaryHands_PERSONAL_USE_ONLY.ttf");
        Button11.setTypeface(myCustomFont11);

        Button Button12 = (Button) findViewById(R.id.btn12);
        Typeface myCustomFont12 = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
        Button12.setTypeface(myCustomFont12);

        Button Button13 = (Button) findViewById(R.id.btn13);
        Typeface myCustomFont13 = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
        Button13.setTypeface(myCustomFont13);

        Button Button14 = (Button) findViewById(R.id.btn14);
        Typeface myCustomFont14 = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
        Button14.setTypeface(myCustomFont14);

        Button Button15 = (Button) findViewById(R.id.btn15);
        Typeface myCustomFont15 = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
        Button15.setTypeface(myCustomFont15);

        Button Button16 = (Button) findViewById(R.id.btn16);
        Typeface myCustomFont16 = Typeface.createFromAsset(getAssets(), "fonts/kitten.swash.ttf");
        Button16.setTypeface(myCustomFont16);

        Button Button17 = (Button) findViewById(R.id.btn17);
        Typeface myCustomFont17 = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");
        Button17.setTypeface(myCustomFont17);

        Button Button18 = (Button) findViewById(R.id.btn18);
        Typeface myCustomFont18 = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");
        Button18.setTypeface(myCustomFont18);

        Button Button19 = (Button) findViewById(R.id.btn19);
        Typeface myCustomFont19 = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");
        Button19.setTypeface(myCustomFont19);

        Button Button20 = (Button) findViewById(R.id.btn20);
        Typeface myCustomFont20 = Typeface.createFromAsset(getAssets(), "fonts/remachinescript_personal_use.ttf");
        Button20.setTypeface(myCustomFont20);

        Button Button21 = (Button) findViewById(R.id.btn21);
        Typeface myCustomFont21 = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
        Button21.setTypeface(myCustomFont21);

        Button Button22 = (Button) findViewById(R.id.btn22);
        Typeface myCustomFont22 = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
        Button22.setTypeface(myCustomFont22);

        Button Button23 = (Button) findViewById(R.id.btn23);
        Typeface myCustomFont23 = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
        Button23.setTypeface(myCustomFont23);

        Button Button24 = (Button) findViewById(R.id.btn24);
        Typeface myCustomFont24 = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
        Button24.setTypeface(myCustomFont24);

        Button Button25 = (Button) findViewById(R.id.btn25);
        Typeface myCustomFont25 = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
        Button25.setTypeface(myCustomFont25);

        Button Button26 = (Button) findViewById(R.id.btn26);
        Typeface myCustomFont26 = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");
        Button26.setTypeface(myCustomFont26);

        Button Button27 = (Button) findViewById(R.id.btn27);
        Typeface myCustomFont27 = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");
        Button27.setTypeface(myCustomFont27);

        Button Button28 = (Button) findViewById(R.id.btn28);
        Typeface myCustomFont28 = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");
        Button28.setTypeface(myCustomFont28);

        Button Button29 = (Button) findViewById(R.id.btn29);
        Typeface myCustomFont29 = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
        Button29.setTypeface(myCustomFont29);

        Button Button30 = (Button) findViewById(R.id.btn30);
        Typeface myCustomFont30 = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
        Button30.setTypeface(myCustomFont30);

        Button Button31 = (Button) findViewById(R.id.btn31);
        Typeface myCustomFont31 = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
        Button31.setTypeface(myCustomFont31);

        Button Button32 = (Button) findViewById(R.id.btn32);
        Typeface myCustomFont32 = Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF");
        Button32.setTypeface(myCustomFont32);

        Button Button33 = (Button) findViewById(R.id.btn33);
        Typeface myCustomFont33 = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
        Button33.setTypeface(myCustomFont33);

        Button Button34 = (Button) findViewById(R.id.btn34);
        Typeface myCustomFont34 = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
        Button34.setTypeface(myCustomFont34);

        // Loads the 25 sticker thumbnails into stickerimages. createStickerLayout reads them by
        // index, so this must run before the sticker grid is first opened.
        setStickersInImageButtons();

        // Returns true, so every touch that reaches the main layout itself is consumed there.
        relativeLayout_main.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                System.out.println("~~~~~ Entered into RootLayout");
                return true;
            }
        });
        SlideApplication.isDpCat = true;
        DisplayMetrics display = this.getResources().getDisplayMetrics();
        D_width = display.widthPixels;
        D_height = display.heightPixels;
        density = getResources().getDisplayMetrics().density;
        // Seventy dp in pixels; a density of 3.0, for example, gives 210.
        valueofheight = (int) (70 * density);


        // One-shot listener: it removes itself on the first layout pass, then records the root's
        // measured size in r_width and r_height for the frame buttons that use them.
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                r_width = rootLayout.getMeasuredWidth();
                r_height = rootLayout.getMeasuredHeight();
                System.out.println("@@@@@ Height in pixels root layout "+r_height);
                System.out.println("@@@@@ width in pixels root layout "+r_width);

            }
        });

        System.out.println("@@@@@ Height in pixels " + valueofheight);
        System.out.println("@@@@@ Height in pixels disp-lay " + (D_height - valueofheight));
        // Both extras are required. The URI string is parsed and decoded here and passed to
        // checkImageRotation, and category_selection is switched on below, so a missing extra
        // stops onCreate.
        String imgString = getIntent().getStringExtra("image_Uri");
        category_selection = getIntent().getStringExtra("Category_Choose");

        selectedImage = Uri.parse(imgString);
        InputStream imageStream = null;
        // If the stream cannot be opened, the exception is only printed and decoding continues
        // with a null stream.
        try {
            imageStream = getContentResolver().openInputStream(selectedImage);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        selectedBitmap = BitmapFactory.decodeStream(imageStream);
        // Until the layout callback runs, selected_temp_bitmap and temp_bitmap point at the full
        // decode, and mImageWidth and mImageHeight keep its size for the first matrix.
        selected_temp_bitmap = selectedBitmap;
        mImageWidth = selected_temp_bitmap.getWidth();
        mImageHeight = selected_temp_bitmap.getHeight();


        temp_bitmap = selected_temp_bitmap;
        // The root layout is sized to the whole display. The later layout callback measures it and
        // fits the photo and frame to that measured size.
        rootLayout.getLayoutParams().width = D_width;
        rootLayout.getLayoutParams().height = D_height;

        // The frames button starts highlighted because the switch below opens the category's frame
        // strip.
        frames.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
        frames_text.setTextColor(Color.parseColor("#af000000"));

        System.out.print("rel width " + rootLayout.getLayoutParams().width + " rel height " + rootLayout.getLayoutParams().height);

        // scaleImage, run by checkImageRotation, downsamples against this limit.
        MAX_IMAGE_DIMENSION = D_width;
        // Fills resizedBitmap with the photo downsampled and rotated by scaleImage and fitted to
        // the display, or with the full decode fitted the same way if that path throws.
        checkImageRotation(imgString);

        // Save closes every panel, takes the current sticker out of edit mode and hides the text
        // controls before the capture, then highlights the save button.
        saveImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                changeColors();
                effectsScroll.setVisibility(View.INVISIBLE);
                framesInvisible();
                rel_grid.setVisibility(View.INVISIBLE);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (textView != null) {
                    textView.setControlItemsHidden(true);
                }
                linearLayout.setVisibility(View.INVISIBLE);
                invisibleTextViewLayouts();
                save.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                done_text.setTextColor(Color.parseColor("#af000000"));
                // The GIF category shows its progress dialog here and captures on a background
                // task. The other categories go through saveImage, which shows its own dialog.
                if (category_selection.equals("Gif_Frames")) {
                    progressDialog = ProgressDialog.show(FhotoFrameLayout.this, "Please Wait", "Image is saving");
                    screenTask();
                } else {
                    saveImage(view);
                }
            }
        });


        // The focus point starts at the image centre. With mScaleFactor 1 the scaled centre equals
        // that point, so newX and newY are 0: for a 1080 by 1920 decode, focus (540, 960) minus
        // scaled centre (540, 960) gives a translation of (0, 0).
        mFocusX = mImageWidth / 2f;
        mFocusY = mImageHeight / 2f;

        // All photo gestures arrive through mTouchListener1, which feeds the detectors created
        // below.
        selectedImageView.setOnTouchListener(mTouchListener1);

        float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
        float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

        // mScaleFactor is still 1 here, so this scale keeps the size; the first touch replaces the
        // whole matrix anyway.
        mMatrix.postScale(mScaleFactor, mScaleFactor);

        float newX = mFocusX - scaledImageCenterX;
        float newY = mFocusY - scaledImageCenterY;

        System.out.println(" newX " + newX + " newY " + newY);
        // When the computed offset lies left of the screen or past its width, the photo is placed
        // at the screen centre instead. The focus point moves with it so the next rebuild in
        // mTouchListener1 gives the same position.
        if (newX < 0 || newX > D_width) {
            newX = D_width / 2f;
            newY = D_height / 2f;

            mFocusX = newX;
            mFocusY = newY;
        }

        mMatrix.postTranslate(newX, newY);

        selectedImageView.setImageMatrix(mMatrix);

        // Each detector reports to a listener that updates one field: ScaleListener the scale
        // factor, RotateListener the angle, MoveListener the focus point and ShoveListener the
        // alpha.
        mScaleDetector = new ScaleGestureDetector(getApplicationContext(), new ScaleListener());
        mRotateDetector = new RotateGestureDetector(getApplicationContext(), new RotateListener());
        mMoveDetector = new MoveGestureDetector(getApplicationContext(), new MoveListener());
        mShoveDetector = new ShoveGestureDetector(getApplicationContext(), new ShoveListener());

        // A second scale path: ScaleLitener writes an absolute scale into matrix for touches the
        // activity receives in onTouchEvent.
        matrix = new Matrix();
        scaleGestureDetector = new ScaleGestureDetector(this, new ScaleLitener());

        effectsScroll.setVisibility(View.INVISIBLE);

        // Highlights the first button of the category's frame strip, loads its frame fitted to the
        // display minus the 70 dp allowance, and opens the strip. The frame is fitted again to the
        // measured root size in the layout callback below.
        switch (category_selection) {
            case "Rose_Frames":
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe1);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_1);
                frame_bitmap = resizeImageToNewSize(frame_bitmap, D_width, (D_height - valueofheight));
                framesScrollView_rose.setVisibility(View.VISIBLE);
                break;
            case "Mixed_Frames":
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes1);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_0);
                frame_bitmap = resizeImageToNewSize(frame_bitmap, D_width, (D_height - valueofheight));
                framesScrollView_mixed.setVisibility(View.VISIBLE);
                break;
            case "Photo_Frames":
                setBackgrounButton = (ImageButton) findViewById(R.id.frame0);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                frame_bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.frame_1);
                frame_bitmap = resizeImageToNewSize(frame_bitmap, D_width, (D_height - valueofheight));
                framesScrollView.setVisibility(View.VISIBLE);
                break;
            case "Gif_Frames":
                // No frame is shown, but the filter picker still needs a highlighted button to clear.
                setBackgrounButton = (ImageButton) findViewById(R.id.frame0);
                break;
        }

        // The colour highlight starts on the indian-red circle; applycolor and applyShadowColor
        // clear whichever circle this points at.
        setBackgrounButton1 = (CircleButton) findViewById(R.id.color1_indian_red);

        // Runs once after the root layout has been measured. resizedBitmap must already hold the
        // photo from checkImageRotation, because it is fitted here to the measured size.
        notifyWhenMeasured(rootLayout, new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // viewWidth and viewHeight are assigned only here, so the frame buttons that use
                // them depend on this callback having run.
                viewWidth = rootLayout.getMeasuredWidth();
                viewHeight = rootLayout.getMeasuredHeight();

                // The fit keeps the aspect ratio: a 1080 by 1440 photo in a 1080 by 1800 root
                // gives scales 1.0 and 1.25, the smaller one wins, and the photo stays 1080 by
                // 1440.
                resizedBitmap = resizeImageToNewSize(resizedBitmap, viewWidth, viewHeight);
                // Gif_Frames opens with no frame, so frame_bitmap stays null there.
                if (frame_bitmap != null)
                    frame_bitmap = resizeImageToNewSize(frame_bitmap, viewWidth, viewHeight);

                // The photo view takes the whole root size, and the photo sits inside it under the
                // matrix set by mTouchListener1.
                selectedImageView.getLayoutParams().width = viewWidth;
                selectedImageView.getLayoutParams().height = viewHeight;

                selectedImageView.setImageBitmap(resizedBitmap);
                wallpapers.setImageBitmap(frame_bitmap);
                // From here on, selected_temp_bitmap is the fitted photo, which is the image the
                // flip button returns to.
                selected_temp_bitmap = resizedBitmap;

                // Stickers and text move within the frame, or within the photo when there is none.
                Bitmap bounds = frame_bitmap != null ? frame_bitmap : resizedBitmap;
                // The movement bounds handed to SlideApplication are the bitmap's own size with
                // 130 pixels taken off the height; with a 1080 by 1600 frame that is 1080 by 1470.
                SlideApplication.bit_width = bounds.getWidth();
                SlideApplication.bit_height = (bounds.getHeight()) - 130;

                System.out.print("~~~~~ rel_width: " + viewWidth + " rel_height: " + viewHeight);
                System.out.print("~~~~~ frame_bitmap.getHeight(): " + bounds.getWidth() + " frame_bitmap.getHeight(): " + bounds.getHeight());

            }
        });

        // Adds a new text sticker. It closes the other panels and the current sticker's edit mode
        // and opens the text toolbar, then creates the text view with default styling, adds it to
        // the root layout and makes it current.
        addOnText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mainLayoutColor();
                resetButtonColor();
                resetButtonColor1();
                changeColors();
                invisibleTextViewLayouts();
                rel_grid.setVisibility(View.INVISIBLE);
                framesInvisible();
                effectsScroll.setVisibility(View.INVISIBLE);
                // Both branches highlight the add-text button and only the toolbar's visibility
                // differs, so a second press keeps the toolbar open and adds another text view.
                if (linearLayout.getVisibility() == View.INVISIBLE) {
                    linearLayout.setVisibility(View.VISIBLE);
                    addText_text.setTextColor(Color.parseColor("#af000000"));
                    addOnText.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                } else {
                    addText_text.setTextColor(Color.parseColor("#af000000"));
                    addOnText.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                }

                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);

                // Defaults are placeholder text, black, the BELL font, a white shadow at the
                // current shadowWidth, and size 24. custom_font is overwritten here too, and
                // apply_format compares against it when bold is pressed.
                final StickerTextView newtextView = new StickerTextView(getApplicationContext());

                newtextView.setText("Double tap to edit");
                newtextView.setTextColor(Color.BLACK);
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
                newtextView.setFontFace(custom_font, Typeface.NORMAL);
                newtextView.setShadowColor(Color.WHITE, shadowWidth);
                newtextView.setTextSize(24f);
                // onEdit makes this text view current and hides the previous one's controls, onTop
                // moves it to the end of mViews1, and onClick opens the edit dialog bound to it.
                newtextView.setOperationListener(new StickerView.OperationListener() {

                    @Override
                    public void onEdit(View.OnTouchListener touchListener) {
                        changeColors();
                        effectsScroll.setVisibility(View.INVISIBLE);
                        framesInvisible();
                        if (mCurrentView != null)
                            mCurrentView.setInEdit(false);
                        if (textView != null) {
                            textView.setControlItemsHidden(true);
                        }
                        textView = newtextView;

                        textView.setControlItemsHidden(false);
                    }

                    @Override
                    public void onTop(View.OnTouchListener touchListener) {
                        // Already last means already on top; otherwise the view is taken out and
                        // appended.
                        int position = mViews1.indexOf(newtextView);
                        if (position == mViews1.size() - 1) {
                            return;
                        }
                        StickerTextView item = (StickerTextView) mViews1.remove(position);
                        mViews1.add(mViews1.size(), item);
                    }

                    // The API annotation only informs lint about callers; it does not change what
                    // runs.
                    @Override
                    @RequiresApi(api = 21)
                    public void onClick(MotionEvent e) {
                        dialog.setUpdateText(newtextView);
                        dialog.show();
                    }
                });
                // Added as a child of the root layout, so it is part of the view that
                // getScreenShot draws.
                rootLayout.addView(newtextView);
                // Making it current hides the controls of the previously current text view.
                setCurrentEdit1(newtextView);
            }
        });

        // Toggles the frame strip for the category and closes every other panel. Gif_Frames has no
        // case, so for that category the button only closes panels.
        frames.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (textView != null) {
                    textView.setControlItemsHidden(true);
                }
                changeColors();
                linearLayout.setVisibility(View.INVISIBLE);
                invisibleTextViewLayouts();
                effectsScroll.setVisibility(View.INVISIBLE);
                rel_grid.setVisibility(View.INVISIBLE);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);

                switch (category_selection) {
                    case "Rose_Frames":
                        if (framesScrollView_rose.getVisibility() == View.INVISIBLE) {
                            framesScrollView_rose.setVisibility(View.VISIBLE);
                            frames.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                            frames_text.setTextColor(Color.parseColor("#af000000"));
                        } else {
                            framesScrollView_rose.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "Mixed_Frames":
                        if (framesScrollView_mixed.getVisibility() == View.INVISIBLE) {
                            framesScrollView_mixed.setVisibility(View.VISIBLE);
                            frames.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                            frames_text.setTextColor(Color.parseColor("#af000000"));
                        } else {
                            framesScrollView_mixed.setVisibility(View.INVISIBLE);
                        }
                        break;
                    case "Photo_Frames":
                        if (framesScrollView.getVisibility() == View.INVISIBLE) {
                            framesScrollView.setVisibility(View.VISIBLE);
                            frames.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                            frames_text.setTextColor(Color.parseColor("#af000000"));
                        } else {
                            framesScrollView.setVisibility(View.INVISIBLE);
                        }
                        break;
                }
            }
        });

        // Toggles the filter strip. Opening it highlights the effects button; closing it leaves
        // every main button white after changeColors.
        effects.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeColors();

                framesInvisible();
                rel_grid.setVisibility(View.INVISIBLE);
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);

                if (textView != null) {
                    textView.setControlItemsHidden(true);
                }
                linearLayout.setVisibility(View.INVISIBLE);
                invisibleTextViewLayouts();
                if (effectsScroll.getVisibility() == View.INVISIBLE) {
                    effectsScroll.setVisibility(View.VISIBLE);
                    effects.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                    effects_text.setTextColor(Color.parseColor("#af000000"));
                } else {
                    effectsScroll.setVisibility(View.INVISIBLE);
                }

            }
        });

        // Flip shows its highlight for 300 ms, posted through a new Handler on the main thread,
        // then returns to white; it opens no panel.
        flipview1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                flipview1.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                flip_text.setTextColor(Color.parseColor("#af000000"));
                Handler h = new Handler();
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipview1.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                        flip_text.setTextColor(Color.WHITE);
                    }
                }, 300);

                // Nothing is shown yet, so there is nothing to flip.
                if (selectedImageView.getDrawable() == null) {
                    return;
                }
                // isUnflipped is true while the displayed image is unflipped. Each press alternates
                // between a horizontally mirrored copy and the stored selected_temp_bitmap.
                if (isUnflipped) {
                    isUnflipped = false;
                    type = FLIP_HORIZONTAL;
                    // resizedBitmap takes the mirrored copy so that a filter applied next starts
                    // from the mirrored image; the view receives a second mirrored copy made by
                    // another call.
                    resizedBitmap = flip(selected_temp_bitmap, type);
                    selectedImageView.setImageBitmap(flip(selected_temp_bitmap, type));
                    flipview1.setImageResource(R.drawable.flip_2);
                } else {
                    isUnflipped = true;
                    // applyFilter stores its output in selected_temp_bitmap, so after a filter
                    // this shows the filtered image and also makes it the base that later filters
                    // start from.
                    resizedBitmap = selected_temp_bitmap;
                    selectedImageView.setImageBitmap(selected_temp_bitmap);
                    flipview1.setImageResource(R.drawable.flip_1);
                }
            }
        });

        // Toggles the sticker grid. The scroll view is emptied on every press, and the 25 buttons
        // are rebuilt only when the grid opens.
        sticker.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                changeColors();
                framesInvisible();
                effectsScroll.setVisibility(View.INVISIBLE);
                linearLayout.setVisibility(View.INVISIBLE);
                invisibleTextViewLayouts();
                if (mCurrentView != null)
                    mCurrentView.setInEdit(false);
                if (textView != null) {
                    textView.setControlItemsHidden(true);
                }
                sticker_scrollview.removeAllViews();
                if (rel_grid.getVisibility() == View.INVISIBLE) {
                    rel_grid.setVisibility(View.VISIBLE);
                    sticker_text.setTextColor(Color.parseColor("#af000000"));
                    createStickerLayout(25);
                } else {
                    rel_grid.setVisibility(View.INVISIBLE);
                    sticker_text.setTextColor(Color.WHITE);
                }
            }

        });

        // Text-size panel: it hides the other text sub-panels, then toggles the size slider and
        // its highlight. The colour, format, font and shadow buttons below follow the same pattern
        // with their own panel.
        text_size_format.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonColor();
                shadowColorScrollView.setVisibility(View.INVISIBLE);
                getUrFont.setVisibility(View.INVISIBLE);
                getUrColor.setVisibility(View.INVISIBLE);
                forTextFormatLayout.setVisibility(View.INVISIBLE);
                shadow_seekbar.setVisibility(View.INVISIBLE);
                if (seekBar.getVisibility() == View.INVISIBLE) {
                    seekBar.setVisibility(View.VISIBLE);
                    textSize_text.setTextColor(Color.parseColor("#af000000"));
                    text_size_format.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                } else {
                    seekBar.setVisibility(View.INVISIBLE);
                    textSize_text.setTextColor(Color.WHITE);
                    text_size_format.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        textColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonColor();
                seekBar.setVisibility(View.INVISIBLE);
                shadowColorScrollView.setVisibility(View.INVISIBLE);
                getUrFont.setVisibility(View.INVISIBLE);
                forTextFormatLayout.setVisibility(View.INVISIBLE);
                shadow_seekbar.setVisibility(View.INVISIBLE);
                if (getUrColor.getVisibility() == View.INVISIBLE) {
                    getUrColor.setVisibility(View.VISIBLE);
                    color_text.setTextColor(Color.parseColor("#af000000"));
                    textColor.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                } else {
                    getUrColor.setVisibility(View.INVISIBLE);
                    color_text.setTextColor(Color.WHITE);
                    textColor.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        // Format also clears the highlight on the alignment and style buttons, so no format button
        // looks selected when the panel reopens.
        formatfont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonColor();
                resetButtonColor1();
                seekBar.setVisibility(View.INVISIBLE);
                shadowColorScrollView.setVisibility(View.INVISIBLE);
                getUrFont.setVisibility(View.INVISIBLE);
                getUrColor.setVisibility(View.INVISIBLE);
                shadow_seekbar.setVisibility(View.INVISIBLE);
                if (forTextFormatLayout.getVisibility() == View.INVISIBLE) {
                    forTextFormatLayout.setVisibility(View.VISIBLE);
                    format_text.setTextColor(Color.parseColor("#af000000"));
                    formatfont.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                } else {
                    forTextFormatLayout.setVisibility(View.INVISIBLE);
                    format_text.setTextColor(Color.WHITE);
                    formatfont.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        textFont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonColor();
                seekBar.setVisibility(View.INVISIBLE);
                shadowColorScrollView.setVisibility(View.INVISIBLE);
                forTextFormatLayout.setVisibility(View.INVISIBLE);
                getUrColor.setVisibility(View.INVISIBLE);
                shadow_seekbar.setVisibility(View.INVISIBLE);
                if (getUrFont.getVisibility() == View.INVISIBLE) {
                    textFont.setColorFilter(Color.parseColor("#af000000"), PorterDuff.Mode.MULTIPLY);
                    font_text.setTextColor(Color.parseColor("#af000000"));
                    getUrFont.setVisibility(View.VISIBLE);
                } else if (getUrFont.getVisibility() == View.VISIBLE) {
                    textFont.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                    getUrFont.setVisibility(View.INVISIBLE);
                    font_text.setTextColor(Color.WHITE);
                }
            }
        });

        // Shadow opens two controls together, the colour strip and the width slider, and closes
        // both if either one is showing.
        shadow_button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                resetButtonColor();
                seekBar.setVisibility(View.INVISIBLE);
                getUrFont.setVisibility(View.INVISIBLE);
                getUrColor.setVisibility(View.INVISIBLE);
                forTextFormatLayout.setVisibility(View.INVISIBLE);
                if (shadowColorScrollView.getVisibility() == View.INVISIBLE && shadow_seekbar.getVisibility() == View.INVISIBLE) {
                    shadowColorScrollView.setVisibility(View.VISIBLE);
                    shadow_seekbar.setVisibility(View.VISIBLE);
                    shadow_text.setTextColor(Color.parseColor("#af000000"));
                    shadow_button.setColorFilter(Color.parseColor("#af000000"), android.graphics.PorterDuff.Mode.MULTIPLY);
                } else {
                    shadowColorScrollView.setVisibility(View.INVISIBLE);
                    shadow_seekbar.setVisibility(View.INVISIBLE);
                    shadow_text.setTextColor(Color.WHITE);
                    shadow_button.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                }
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Progress is used directly as the text size of textView, so a text view must be
                // current whenever this slider is shown.
                textSize = progress;
                textView.setTextSize(textSize);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
                // Writes the last size back to the slider when a drag ends.
                seekBar.setProgress(textSize);
            }

        });

        shadow_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only the width changes: the colour is read back from the text view and
                // re-applied with the new width, and shadowWidth keeps the value for later colour
                // picks.
                shadowWidth = progress;
                selectedShadowColor = textView.getShadowColor();
                textView.setShadowColor(selectedShadowColor, shadowWidth);
            }

            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            public void onStopTrackingTouch(SeekBar seekBar) {
            }

        });

        // Each alignment or style button applies its format and then highlights itself alone,
        // clearing the other four, so bold and underline lose their highlight when an alignment is
        // chosen, and the reverse.
        right_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
                right_align.setColorFilter(Color.parseColor("#af000000"), PorterDuff.Mode.MULTIPLY);
                left_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                centre.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                bold.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                underline.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        });
        left_align.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
                right_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                left_align.setColorFilter(Color.parseColor("#af000000"), PorterDuff.Mode.MULTIPLY);
                centre.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                bold.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                underline.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        });
        centre.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
                right_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                left_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                centre.setColorFilter(Color.parseColor("#af000000"), PorterDuff.Mode.MULTIPLY);
                bold.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                underline.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        });
        bold.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
                right_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                left_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                centre.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                bold.setColorFilter(Color.parseColor("#af000000"), PorterDuff.Mode.MULTIPLY);
                underline.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
            }
        });
        underline.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply_format(v);
                right_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                left_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                centre.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                bold.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
                underline.setColorFilter(Color.parseColor("#af000000"), PorterDuff.Mode.MULTIPLY);
            }
        });

        // The exit panel is shown by onBackPressed. No only hides it; Yes hides it and finishes
        // the activity.
        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialogBox.setVisibility(View.INVISIBLE);
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exit_dialogBox.setVisibility(View.INVISIBLE);
                finish();
            }
        });
    }

    /**
     * Hides all three frame strips whatever the category, so callers need not switch on it.
     */
    public void framesInvisible() {
        framesScrollView.setVisibility(View.INVISIBLE);
        framesScrollView_rose.setVisibility(View.INVISIBLE);
        framesScrollView_mixed.setVisibility(View.INVISIBLE);
    }

    /**
     * Handles every touch on the photo. Each event ends text and sticker editing; a touch-down
     * hides the toolbar and any open effects or frame strip, noting which, and the touch-up
     * restores them. The event then goes to all four detectors, and the matrix is rebuilt from the
     * fields they update.
     */
    public View.OnTouchListener mTouchListener1 = new View.OnTouchListener() {
        @SuppressLint("LongLogTag")
        @Override
        public boolean onTouch(View view, MotionEvent ev) {
            // Every event on the photo whitens the add-text button, takes the current sticker out
            // of edit mode, and closes the text toolbar and its panels.
            addText_text.setTextColor(Color.WHITE);
            addOnText.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

            if (mCurrentView != null)
                mCurrentView.setInEdit(false);
            if (textView != null) {
                textView.setControlItemsHidden(true);
            }
            linearLayout.setVisibility(View.INVISIBLE);
            invisibleTextViewLayouts();
            sticker_text.setTextColor(Color.WHITE);
            // Touch-down hides the main toolbar, and hides an open effects or frame strip while
            // recording that it was open.
            if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                buttonlayout.setVisibility(View.INVISIBLE);
                if (effectsScroll.getVisibility() == View.VISIBLE) {
                    effectsScroll.setVisibility(View.INVISIBLE);
                    toucheffectscroll = true;

                }
                switch (category_selection) {
                    case "Rose_Frames":
                        if (framesScrollView_rose.getVisibility() == View.VISIBLE) {
                            framesScrollView_rose.setVisibility(View.INVISIBLE);
                            touchframescroll = true;
                        }
                        break;
                    case "Mixed_Frames":
                        if (framesScrollView_mixed.getVisibility() == View.VISIBLE) {
                            framesScrollView_mixed.setVisibility(View.INVISIBLE);
                            touchframescroll = true;
                        }
                        break;
                    case "Photo_Frames":
                        if (framesScrollView.getVisibility() == View.VISIBLE) {
                            framesScrollView.setVisibility(View.INVISIBLE);
                            touchframescroll=true;
                        }
                        break;
                }
            }
            // On touch-up the toolbar returns and any strip hidden at touch-down reappears.
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                buttonlayout.setVisibility(View.VISIBLE);
                if (toucheffectscroll) {
                    effectsScroll.setVisibility(View.VISIBLE);
                }
                switch (category_selection) {
                    case "Rose_Frames":
                        if (touchframescroll) {
                            framesScrollView_rose.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "Mixed_Frames":
                        if (touchframescroll) {
                            framesScrollView_mixed.setVisibility(View.VISIBLE);
                        }
                        break;
                    case "Photo_Frames":
                        if (touchframescroll) {
                            framesScrollView.setVisibility(View.VISIBLE);
                        }
                        break;
                }
                // Cleared so the next touch starts with nothing to restore.
                touchframescroll=false;
                toucheffectscroll = false;
            }

            // All four detectors see every event, so one two-finger motion can scale, rotate and
            // move the photo together.
            mScaleDetector.onTouchEvent(ev);
            mRotateDetector.onTouchEvent(ev);
            mMoveDetector.onTouchEvent(ev);
            mShoveDetector.onTouchEvent(ev);

            float scaledImageCenterX = (mImageWidth * mScaleFactor) / 2;
            float scaledImageCenterY = (mImageHeight * mScaleFactor) / 2;

            // Rebuilt from scratch on each event: scale, rotate about the scaled image centre,
            // then translate that centre onto the focus point. For a 1000 by 800 image at scale 2
            // the centre is (1000, 800); with focus (540, 960) the translation is (-460, 160).
            mMatrix.reset();
            mMatrix.postScale(mScaleFactor, mScaleFactor);
            mMatrix.postRotate(mRotationDegrees, scaledImageCenterX, scaledImageCenterY);

            mMatrix.postTranslate(mFocusX - scaledImageCenterX, mFocusY - scaledImageCenterY);

            ImageView view1 = (ImageView) view;
            view1.setImageMatrix(mMatrix);
            // The int overload of setAlpha sets the image alpha in the range 0 to 255, not the
            // view's own alpha.
            view1.setAlpha(mAlpha);

            // Returning true claims the touch-down, which is what lets the following move and up
            // events reach this listener.
            return true;
        }
    };


    /**
     * Moves text editing to mCurrentLView2: the previous text view's controls are hidden before
     * the new one's are shown.
     */
    private void setCurrentEdit1(StickerTextView mCurrentLView2) {
        if (textView != null) {
            textView.setControlItemsHidden(true);
        }
        textView = mCurrentLView2;
        textView.setControlItemsHidden(false);
    }

    /**
     * Moves the highlight to v: the previous button gets a white background and v gets the
     * button_pressed colour.
     */
    public void noNeedPnline(View v) {
        if (setBackgrounButton != null) {
            setBackgrounButton.setBackgroundColor(Color.parseColor("#ffffff"));
        }
        setBackgrounButton = (ImageButton) v;
        setBackgrounButton.setBackgroundColor(getResources().getColor(R.color.button_pressed));
    }

    /**
     * Each frame button decodes its drawable, fits it to the root size keeping the aspect ratio,
     * shows it over the photo and moves the strip highlight to itself. frame0 fits to r_width and
     * r_height and the rest to viewWidth and viewHeight; both pairs come from measuring the root
     * layout.
     */
    public void onClick_create(View view) {
        switch (view.getId()) {
            case R.id.frame0:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_1), r_width, r_height);
                System.out.println("@@@@@ r_width"+r_width+"r_height"+r_height);
                wallpapers.setImageBitmap(frame_bitmap);
                // The previous highlight is cleared before setBackgrounButton is pointed at the
                // new button, because the field is the only reference to it.
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame0);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                System.out.println("~~~~~ image widht and height" + frame_bitmap.getWidth() + " h: " + frame_bitmap.getHeight());
                System.out.println("~~~~~ layout widht and height" + r_width + " h: " + r_height);
                System.out.println("~~~~~ layout widht and height for viewwidthand heighy" + viewWidth + " h: " + viewHeight);
                break;
            case R.id.frame1:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_2), viewWidth, viewHeight);
                System.out.println("@@@@@ viewWidth"+viewWidth+"viewHeight"+viewHeight);

                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame1);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                System.out.println("~~~~~ image widht and height" + frame_bitmap.getWidth() + " h: " + frame_bitmap.getHeight());
                System.out.println("~~~~~ layout widht and height" + r_width + " h: " + r_height);
                System.out.println("~~~~~ layout widht and height for viewwidthand heighy" + viewWidth + " h: " + viewHeight);
                break;

            case R.id.frame2:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_3), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame2);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                System.out.println("~~~~~ image widht and height" + frame_bitmap.getWidth() + " h: " + frame_bitmap.getHeight());
                System.out.println("~~~~~ layout widht and height" + r_width + " h: " + r_height);
                System.out.println("~~~~~ layout widht and height for viewwidthand heighy" + viewWidth + " h: " + viewHeight);
                break;

            case R.id.frame3:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_4), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame3);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                System.out.println("~~~~~ image widht and height" + frame_bitmap.getWidth() + " h: " + frame_bitmap.getHeight());
                System.out.println("~~~~~ layout widht and height" + r_width + " h: " + r_height);
                System.out.println("~~~~~ layout widht and height for viewwidthand heighy" + viewWidth + " h: " + viewHeight);
                break;

            case R.id.frame4:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_5), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame4);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.frame5:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_6), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame5);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.frame6:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_7), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame6);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.frame7:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_8), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame7);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.frame8:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_9), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame8);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.frame9:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.frame_10), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.frame9);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

        }
    }

    /**
     * Same steps for the rose frames. Buttons 1, 2, 3, 4, 5 and 11 fit to r_width and r_height;
     * the others fit to viewWidth and viewHeight.
     */
    public void onClick_rose(View view) {
        switch (view.getId()) {
            case R.id.roseframe1:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_1), r_width, r_height);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe1);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe10:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_10), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe10);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe11:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_11), r_width, r_height);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe11);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe12:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_12), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe12);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe2:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_2), r_width, r_height);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe2);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe3:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_3), r_width, r_height);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe3);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe4:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_4), r_width, r_height);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe4);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe5:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_5), r_width, r_height);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe5);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe6:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_6), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe6);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe7:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_7), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe7);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe8:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_8), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe8);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.roseframe9:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.roseframe_9), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.roseframe9);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
        }
    }

    /**
     * Same steps for the mixed frames, all fitted to viewWidth and viewHeight. Button N shows
     * drawable mixflower_ with N minus one, so mixedframes1 shows mixflower_0 and mixedframes15
     * shows mixflower_14.
     */
    public void onClick_mixed(View view) {
        switch (view.getId()) {
            case R.id.mixedframes1:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_0), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes1);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes10:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_9), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes10);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes11:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_10), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes11);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes12:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_11), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes12);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes13:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_12), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes13);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes14:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_13), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes14);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes15:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_14), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes15);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes2:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_1), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes2);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes3:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_2), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes3);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes4:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_3), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes4);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes5:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_4), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes5);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes6:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_5), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes6);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes7:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_6), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes7);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes8:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_7), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes8);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.mixedframes9:
                frame_bitmap = resizeImageToNewSize(BitmapFactory.decodeResource(getResources(), R.drawable.mixflower_8), viewWidth, viewHeight);
                wallpapers.setImageBitmap(frame_bitmap);
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.mixedframes9);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
        }
    }

    /**
     * Sets the current text view's colour and moves the circle highlight. Without a current text
     * view it returns before touching the highlight.
     */
    public void applycolor(View v) {
        if (textView == null) {
            return;
        }
        switch (v.getId()) {
            case R.id.color17:
                textView.setTextColor(Color.parseColor("#f58996"));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color17);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color18:
                textView.setTextColor(Color.parseColor("#900c3e"));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color18);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color19:
                textView.setTextColor(Color.parseColor("#FFFFFF"));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color19);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color20:
                textView.setTextColor(Color.parseColor("#af000000"));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color20);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            // The first four cases parse hex strings; this and most later ones build opaque
            // colours from explicit red, green and blue components.
            case R.id.color1_indian_red:
                textView.setTextColor(Color.argb(255,176,23,31));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color1_indian_red);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color2:
                textView.setTextColor(Color.argb(255,255,255,0));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color2);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color3:
                textView.setTextColor(Color.argb(255,255,0,0));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color3);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color4:
                textView.setTextColor(Color.argb(255,0,255,255));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color4);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color5:
                textView.setTextColor(Color.parseColor("#1A37DF"));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color5);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color6:
                textView.setTextColor(Color.argb(255,255,0,255));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color6);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color7:
                textView.setTextColor(Color.argb(255,142,56,142));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color7);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color8:
                textView.setTextColor(Color.argb(255,113,113,198));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color8);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color9:
                textView.setTextColor(Color.argb(255,142,142,56));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color9);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color10:
                textView.setTextColor(Color.argb(255,198,113,113));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color10);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color11:
                textView.setTextColor(Color.argb(255,255,165,0));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color11);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color12:
                textView.setTextColor(Color.parseColor("#2e9f83"));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color12);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color13:
                textView.setTextColor(Color.parseColor("#666633"));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color13);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color14:
                textView.setTextColor(Color.parseColor("#ffcc66"));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color14);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.color15:
                textView.setTextColor(Color.parseColor("#006699"));
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.color15);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;

        }
    }

    /**
     * Loads the chosen font from assets on every press, applies it in normal style, and keeps it
     * in custom_font for the bold toggle. It reads textView directly, so a text view must be
     * current.
     */
    public void applyFonts(View view) {

        switch (view.getId()) {
            case R.id.btn1:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/ALGER.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn2:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/arialbd.ttf");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn3:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/arizonia_regular_0.ttf");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;

            case R.id.btn4:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/BACK_TO_BLACK_DEMO_REGULAR.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;

            case R.id.btn5:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/BELL.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;

            case R.id.btn6:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/BELLB.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;

            case R.id.btn7:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/BELLI.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn8:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/bernhc.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;

            case R.id.btn9:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/broadw.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;

            case R.id.btn10:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/brushsci.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn11:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/CalendaryHands_PERSONAL_USE_ONLY.ttf");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;

            case R.id.btn12:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/castelar.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn13:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/dancingScript-Regular.otf");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;

            case R.id.btn14:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/forte.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn15:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/Hugs & Kisses xoxo Demo.ttf");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn16:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/kitten.swash.ttf");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn17:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/magnet.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn18:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/misteral.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn19:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/rage.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn20:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/remachinescript_personal_use.ttf");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn21:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/SCRIPTBL.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn22:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/showg.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn23:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/Sofia-Regular.otf");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn24:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/ufonts.com_matura-mt-script-capitals.ttf");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn25:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/VINERITC.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn26:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/VIVALDII.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn27:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/VLADIMIR.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);

                break;
            case R.id.btn28:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/harangton.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn29:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/GIGI.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn30:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/Mathlete-Bulky.otf");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn31:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/MTCORSVA.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn32:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/NIAGENG.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn33:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/BOD_BLAR.TTF");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.btn34:
                custom_font = Typeface.createFromAsset(getAssets(), "fonts/mtscriptcapitals.ttf");
                textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
        }
    }

    /**
     * Bold compares the text view's font with custom_font by reference: when they are the same
     * object the bold style is applied, otherwise the normal style. Alignment buttons pass a
     * Gravity value, and underline calls setUnderline.
     */
    public void apply_format(View view) {

        switch (view.getId()) {
            case R.id.bold:
                if (textView.getFontType() == custom_font)
                    textView.setFontFace(custom_font, Typeface.BOLD);
                else
                    textView.setFontFace(custom_font, Typeface.NORMAL);
                break;
            case R.id.right_align:
                textView.setText_Allignment(Gravity.RIGHT);
                break;
            case R.id.center_align:
                textView.setText_Allignment(Gravity.CENTER);
                break;
            case R.id.leftAlign:
                textView.setText_Allignment(Gravity.LEFT);
                break;
            case R.id.underline:
                textView.setUnderline();
                break;
        }
    }

    /**
     * Applies the chosen shadow colour at the current shadowWidth and moves the same circle
     * highlight that applycolor uses, so a text colour and a shadow colour are never both marked.
     */
    public void applyShadowColor(View view) {
        switch (view.getId()) {
            case R.id.shadow_color19:
                textView.setShadowColor(Color.parseColor("#af000000"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color19);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color18:
                textView.setShadowColor(Color.parseColor("#FFFFFF"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color18);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color1:
                textView.setShadowColor(Color.argb(255,176,23,31), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color1);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color2:
                textView.setShadowColor(Color.argb(255,255,255,0), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color2);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color17:
                textView.setShadowColor(Color.parseColor("#900c3e"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color17);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color16:
                textView.setShadowColor(Color.parseColor("#f58996"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color16);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color3:
                textView.setShadowColor(Color.argb(255,255,0,0), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color3);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color15:
                textView.setShadowColor(Color.parseColor("#006699"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color15);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color14:
                textView.setShadowColor(Color.parseColor("#ffcc66"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color14);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color4:
                textView.setShadowColor(Color.argb(255,0,255,255), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color4);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color13:
                textView.setShadowColor(Color.parseColor("#666633"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color13);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color12:
                textView.setShadowColor(Color.parseColor("#2e9f83"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color12);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color5:
                textView.setShadowColor(Color.parseColor("#1A37DF"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color5);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color11:
                textView.setShadowColor(Color.argb(255,255,165,0), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color11);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color6:
                textView.setShadowColor(Color.parseColor("#ff00ff"), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color6);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color10:
                textView.setShadowColor(Color.argb(255,198,113,113), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color10);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color7:
                textView.setShadowColor(Color.argb(255,142,56,142), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color7);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color9:
                textView.setShadowColor(Color.argb(255,142,142,56), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color9);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
            case R.id.shadow_color8:
                textView.setShadowColor(Color.argb(255,113,113,198), shadowWidth);
                setBackgrounButton1.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton1 = (CircleButton) findViewById(R.id.shadow_color8);
                setBackgrounButton1.setBackgroundResource(R.drawable.shape_effect_btn);
                break;
        }
    }

    /**
     * Calls listener once, after the next layout pass of v, and then unregisters. The version
     * check picks the removal method that exists on the device.
     */
    public void notifyWhenMeasured(final View v, final ViewTreeObserver.OnGlobalLayoutListener listener) {
        v.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        listener.onGlobalLayout();
                        ViewTreeObserver observer = v.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                            //noinspection deprecation
                            observer.removeGlobalOnLayoutListener(this);
                        } else {
                            observer.removeOnGlobalLayoutListener(this);
                        }
                    }
                });
    }

    /**
     * Builds the sticker grid as one vertical layout of rows with three buttons per row, each
     * tagged with and given the id of its index. For 25 stickers the loop runs at i = 0, 3, ...,
     * 24, giving nine rows, the last holding a single button.
     */
    public void createStickerLayout(int currentLogo) {

        int i = 0;
        LinearLayout vg1 = new LinearLayout(getApplicationContext());
        vg1.setOrientation(LinearLayout.VERTICAL);
        vg1.setBackgroundColor(Color.parseColor("#ffffff"));
        vg1.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT));
        sticker_imageButtons = new ImageButton[currentLogo];

        // Three stickers per row
        while (i < currentLogo) {

            LinearLayout vg2 = new LinearLayout(getApplicationContext());
            vg2.setOrientation(LinearLayout.HORIZONTAL);

            // Buttons are a third of the display wide and a fifth of its width tall: 1080 pixels
            // gives 360 by 216.
            LinearLayout.LayoutParams ll_Imagebutton_params = new LinearLayout.LayoutParams(D_width / 3, D_width / 5);
            System.out.println("$$$$$$$$ i value " + i);
            // The first slot in a row is always filled, since the loop condition already keeps i
            // below currentLogo; the second and third slots check the count themselves.
            if (i <= currentLogo) {
                sticker_imageButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                sticker_imageButtons[i].setLayoutParams(ll_Imagebutton_params);
                sticker_imageButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                sticker_imageButtons[i].setBackgroundColor(Color.TRANSPARENT);
                // The tag carries the index to addStickerView, which loads the full-size sticker
                // with the same number.
                sticker_imageButtons[i].setTag(i);
                sticker_imageButtons[i].setId(i);
                sticker_imageButtons[i].setImageBitmap(stickerimages.get(i));
                sticker_imageButtons[i].setOnClickListener(stickerClicked);
                vg2.addView(sticker_imageButtons[i]);
            }
            i++;
            System.out.println("$$$$$$$$ i value " + i);
            if (i < currentLogo) {
                sticker_imageButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                sticker_imageButtons[i].setLayoutParams(ll_Imagebutton_params);
                sticker_imageButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                sticker_imageButtons[i].setBackgroundColor(Color.TRANSPARENT);
                sticker_imageButtons[i].setTag(i);
                sticker_imageButtons[i].setId(i);
                sticker_imageButtons[i].setImageBitmap(stickerimages.get(i));
                sticker_imageButtons[i].setOnClickListener(stickerClicked);
                vg2.addView(sticker_imageButtons[i]);
            }
            i++;
            System.out.println("$$$$$$$$ i value " + i);
            if (i < currentLogo) {
                sticker_imageButtons[i] = new ImageButton(getApplicationContext().getApplicationContext());
                sticker_imageButtons[i].setLayoutParams(ll_Imagebutton_params);
                sticker_imageButtons[i].setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                sticker_imageButtons[i].setBackgroundColor(Color.TRANSPARENT);
                sticker_imageButtons[i].setTag(i);
                sticker_imageButtons[i].setId(i);
                sticker_imageButtons[i].setImageBitmap(stickerimages.get(i));
                sticker_imageButtons[i].setOnClickListener(stickerClicked);
                vg2.addView(sticker_imageButtons[i]);
            }

            vg1.addView(vg2);
            i++;
        }

        // A ScrollView takes a single child, which is why every caller empties sticker_scrollview
        // before this adds the grid.
        sticker_scrollview.addView(vg1);
        sticker_scrollview.fullScroll(ScrollView.FOCUS_UP);
        sticker_scrollview.smoothScrollTo(0, 0);

    }

    /**
     * Thumbnails sticker0 to sticker24, filled once by setStickersInImageButtons and cleared in
     * onDestroy.
     */
    ArrayList<Bitmap> stickerimages = new ArrayList<Bitmap>();

    /**
     * Looks each thumbnail up by resource name. Every name from sticker0 to sticker24 must exist
     * as a bitmap drawable, because getIdentifier returns 0 for a missing name and getDrawable
     * then throws.
     */
    private void setStickersInImageButtons() {
        for (int i = 0; i < 25; i++) {

            String imgNamestr = "sticker" + i;

            int imgId = getApplicationContext().getResources().
                    getIdentifier(imgNamestr, "drawable",
                            getApplicationContext().getPackageName());

            Bitmap bitmap = ((BitmapDrawable) getResources().getDrawable(imgId)).getBitmap();
            stickerimages.add(bitmap);
        }

    }

    /**
     * A tapped thumbnail adds its sticker, then empties and hides the grid.
     */
    View.OnClickListener stickerClicked = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            addStickerView(v);
            sticker_scrollview.removeAllViews();
            rel_grid.setVisibility(View.INVISIBLE);

        }
    };

    /**
     * Creates a sticker from the full-size drawable named "sticker_" plus the tapped index, while
     * the thumbnails use names without the underscore. It adds the sticker to the root layout and
     * to mViews and puts it in edit mode.
     */
    private void addStickerView(View v) {
        final StickerView1 stickerView = new StickerView1(getApplicationContext());
        stickerIndex = (Integer) v.getTag();

        String imgName = "sticker_" + stickerIndex;

        int imgId = context.getResources().getIdentifier(
                imgName, "drawable", context.getPackageName());


        stickerView.setBitmap(((BitmapDrawable) getResources().getDrawable(imgId)).getBitmap());
        stickerView.setOperationListener(new StickerView1.OperationListener() {
            @Override
            public void onDeleteClick() {
                // Deleting drops the sticker from both mViews and the root layout and closes the
                // grid.
                mViews.remove(stickerView);
                rootLayout.removeView(stickerView);
                rel_grid.setVisibility(View.INVISIBLE);
            }

            @Override
            public void onEdit(StickerView1 stickerView) {
                // mCurrentView is set by the time this runs, because addStickerView makes each new
                // sticker current.
                mCurrentView.setInEdit(false);
                mCurrentView = stickerView;
                mCurrentView.setInEdit(true);
            }

            @Override
            public void onTop(StickerView1 stickerView) {
                int position = mViews.indexOf(stickerView);
                if (position == mViews.size() - 1) {
                    return;
                }
                StickerView1 stickerView2 = (StickerView1) mViews.remove(position);
                mViews.add(mViews.size(), stickerView2);
            }
        });
        // MATCH_PARENT on both sides makes each sticker view cover the whole root layout and
        // handle its own hit area.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        rootLayout.addView(stickerView, layoutParams);
        rootLayout.setGravity(RelativeLayout.CENTER_IN_PARENT);
        mViews.add(stickerView);
        setCurrentEdit(stickerView);
    }

    /**
     * Only one sticker is in edit mode at a time.
     */
    private void setCurrentEdit(StickerView1 stickerView) {
        if (mCurrentView != null) {
            mCurrentView.setInEdit(false);
        }
        mCurrentView = stickerView;
        stickerView.setInEdit(true);
    }

    /**
     * The drawing cache only supplies the size. The view is then drawn into a fresh ARGB_8888
     * bitmap of that size, and that bitmap is what gets saved.
     */
    public Bitmap getScreenShot() {
        View screenView = findViewById(R.id.rootRelative);
        screenView.setDrawingCacheEnabled(true);
        Bitmap bmp1 = Bitmap.createBitmap(screenView.getDrawingCache());
        screenView.setDrawingCacheEnabled(false);
        Bitmap bitmap = Bitmap.createBitmap(bmp1.getWidth(), bmp1.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        screenView.draw(canvas);
        return bitmap;
    }

    /**
     * Shows the progress dialog, then 1000 ms later on the main thread captures the root layout,
     * writes it as a PNG, and either shows the interstitial or opens ShareImage directly.
     */
    public void saveImage(View v) {
        progressDialog = ProgressDialog.show(this, "Please Wait", "Image is saving");
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bim = getScreenShot();
                saveBitmap(bim);
                // The ad is offered while isInsameActivity_FlowerPhoto is still true and an ad has
                // loaded, and its close callback then opens ShareImage. Otherwise ShareImage opens
                // here and the flag is cleared, so later saves skip the ad.
                if (isInsameActivity_FlowerPhoto && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else {
                    Intent intent = new Intent(FhotoFrameLayout.this, ShareImage.class);
                    intent.putExtra("imageTosave-uri", savedImageUri.toString());
                    startActivity(intent);
                    isInsameActivity_FlowerPhoto = false;
                }
                progressDialog.dismiss();
                save.setColorFilter(Color.WHITE, android.graphics.PorterDuff.Mode.MULTIPLY);
                done_text.setTextColor(Color.WHITE);
            }
        }, 1000);

    }

    /**
     * Created with the activity on the main thread, so runnables posted to it run there and may
     * touch views.
     */
    Handler handler = new Handler();

    /**
     * isInsameActivity_FlowerPhoto is cleared once ShareImage has been opened.
     * isAdOpened_FlowerPhoto is set when the ad is clicked, and from then on it keeps onAdClosed
     * from opening ShareImage.
     */
    boolean isInsameActivity_FlowerPhoto = true;
    boolean isAdOpened_FlowerPhoto = false;

    /**
     * Writes bitmap as a PNG in FlowerPhotoFrames at the external storage root, records its file
     * URI in savedImageUri, and asks the media store to list it. A null or recycled bitmap returns
     * before anything is written, which leaves savedImageUri as it was.
     */
    public void saveBitmap(Bitmap bitmap) {

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/FlowerPhotoFrames");
        folder.mkdirs();
        Random rnd = new Random();
        // The file name takes a random number from 0..999. A number whose file already exists is
        // counted up to the next free name, so no earlier save is written over.
        int num = rnd.nextInt(1000);
        // Example: a first draw of 417 gives flowerphotoframes_417.png; if that name exists the
        // loop tries 418, then 419, and so on.
        String filename = String.format("%s_%d.png", "flowerphotoframes", num);
        File finalFile = new File(folder, filename);
        while (finalFile.exists())
            finalFile = new File(folder, String.format("%s_%d.png", "flowerphotoframes", ++num));
        FileOutputStream fOut = null;
        try {
            fOut = new FileOutputStream(finalFile);
            // The quality value is ignored for PNG, which is lossless. Any exception while writing
            // is dropped, and the media-store steps below still run.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fOut);
            fOut.close();
        } catch (Exception e) {
        }


        // Three values: the title, the MIME type, and the file path in the data column.
        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "flowerphotoframes");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        values.put(MediaStore.Images.ImageColumns.DATA, finalFile.getAbsolutePath());
        // savedImageUri is set whether or not the insert below succeeds.
        savedImageUri = Uri.fromFile(finalFile.getAbsoluteFile());
        // Register the file in the media store

        // Android 10 and later refuse the _data column from apps; the file stays written all the same.
        try {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * Resets the whole main toolbar, every button and label, to white.
     */
    public void changeColors() {
        save.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        flipview1.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        effects.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        frames.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        done_text.setTextColor(Color.WHITE);
        effects_text.setTextColor(Color.WHITE);
        flip_text.setTextColor(Color.WHITE);
        frames_text.setTextColor(Color.WHITE);
        sticker_text.setTextColor(Color.WHITE);
        addText_text.setTextColor(Color.WHITE);
        addOnText.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Whitens only save, the sticker label and the add-text button and label.
     */
    public void mainLayoutColor() {
        save.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        sticker_text.setTextColor(Color.WHITE);
        addText_text.setTextColor(Color.WHITE);
        addOnText.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Whitens the five text sub-panel buttons and their labels.
     */
    public void resetButtonColor() {
        formatfont.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        text_size_format.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        textColor.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        textFont.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        shadow_button.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);

        format_text.setTextColor(Color.WHITE);
        color_text.setTextColor(Color.WHITE);
        font_text.setTextColor(Color.WHITE);
        textSize_text.setTextColor(Color.WHITE);
        shadow_text.setTextColor(Color.WHITE);
    }

    /**
     * Whitens the five alignment and style buttons.
     */
    public void resetButtonColor1() {
        right_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        left_align.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        centre.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        bold.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
        underline.setColorFilter(Color.WHITE, PorterDuff.Mode.MULTIPLY);
    }

    /**
     * Hides every text sub-panel: format, colour, font, shadow colour and both sliders.
     */
    public void invisibleTextViewLayouts() {
        forTextFormatLayout.setVisibility(View.INVISIBLE);
        getUrColor.setVisibility(View.INVISIBLE);
        getUrFont.setVisibility(View.INVISIBLE);
        shadowColorScrollView.setVisibility(View.INVISIBLE);
        seekBar.setVisibility(View.INVISIBLE);
        shadow_seekbar.setVisibility(View.INVISIBLE);

    }

    /**
     * Starts the GIF save on a background thread. Its onPostExecute later opens ShareImage and
     * dismisses the dialog the save listener showed.
     */
    public void screenTask() {
        new ScreenTask().execute();
    }

    /**
     * The background step captures frames and writes the GIF, and the main-thread step then hands
     * the file to ShareImage. The Bitmap parameter and result types carry no data.
     */
    public class ScreenTask extends AsyncTask<Bitmap, Void, Bitmap> {

        @Override
        protected Bitmap doInBackground(Bitmap... bitmap) {
            saveImageGif();
            // bim, the last screenshot, serves only as the null-or-recycled check in
            // saveGifBitmap; the file's content comes from gif_array.
            saveGifBitmap(bim);
            return null;
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            super.onPostExecute(result);
            // Runs on the main thread, where starting an activity and dismissing the dialog are
            // allowed.
            saveToshare();
        }
    }

    public void saveToshare() {

        // Opens ShareImage with the saved file's URI, then closes the progress dialog.
        Intent intent = new Intent(FhotoFrameLayout.this, ShareImage.class);
        intent.putExtra("imageTosave-uri", savedImageUri.toString());
        startActivity(intent);
        progressDialog.dismiss();

    }

    /**
     * Runs on the worker thread. Each capture is posted to the main thread, where views may be
     * drawn, and the worker sleeps 150 ms between posts, so eight frames take at least 1.2
     * seconds.
     */
    public void saveImageGif() {

        // Each GIF holds only this save's frames.
        gif_array.clear();
        for (int i = 0; i < 8; i++) {
            // runOnUiThread does not wait for the capture, so frames join gif_array in posting
            // order as the main thread reaches them.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    bim = getScreenShot();
                    gif_array.add(bim);
                }
            });
            try {
                Thread.sleep(150);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same naming and media-store steps as saveBitmap, with the .gif extension; the bytes come
     * from generateGIF, not from bitmap.
     */
    public void saveGifBitmap(Bitmap bitmap) {

        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        File folder = new File(Environment.getExternalStorageDirectory() + "/FlowerPhotoFrames");
        folder.mkdirs();
        Random rnd = new Random();
        int num = rnd.nextInt(1000);
        String filename = String.format("%s_%d.gif", "flowerphotoframes", num);
        File finalFile = new File(folder, filename);
        while (finalFile.exists())
            finalFile = new File(folder, String.format("%s_%d.gif", "flowerphotoframes", ++num));
        BufferedOutputStream bos = null;
        try {
            bos = new BufferedOutputStream(new FileOutputStream(finalFile));
            // Any exception while encoding or writing is dropped, and the steps after the finally
            // block still run.
            bos.write(generateGIF());
        } catch (Exception e) {

        } finally {
            try {
                if (bos != null) {
                    // close flushes the buffer first, so the flush after it finds nothing left to
                    // write.
                    bos.close();
                    bos.flush();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        ContentValues values = new ContentValues(3);
        values.put(MediaStore.Images.Media.TITLE, "flowerphotoframes");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/gif");
        values.put(MediaStore.Images.ImageColumns.DATA, finalFile.getAbsolutePath());
        savedImageUri = Uri.fromFile(finalFile.getAbsoluteFile());

        // Register the file in the media store
        // Android 10 and later refuse the _data column from apps; the file stays written all the same.
        try {
            getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        } catch (IllegalArgumentException e) {
        }

    }

    /**
     * Encodes gif_array into an in-memory GIF, one frame per capture in capture order, with a 150
     * ms delay that matches the capture spacing in saveImageGif.
     */
    public byte[] generateGIF() {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        AnimatedGifEncoder e = new AnimatedGifEncoder();
        e.setDelay(150);
        e.setRepeat(0);
        e.start(bos);
        for (int i = 0; i < gif_array.size(); i++) {
            Bitmap bmp = gif_array.get(i);
            e.addFrame(bmp);
            Log.d("Array added to frame", bmp.toString());
        }
        e.finish();
        return bos.toByteArray();
    }

    /**
     * Resets the photo view to resizedBitmap and draws it into a new ARGB_8888 bitmap at its
     * intrinsic size. Filters therefore start from resizedBitmap rather than from the previous
     * filter's output, and each one works on a separate copy.
     */
    public void getOriginalImage() {
        selectedImageView.setImageBitmap(resizedBitmap);
        Drawable drawable = selectedImageView.getDrawable();
        inputImage = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(inputImage);
        drawable.draw(canvas);
    }


    /**
     * Each filter button takes a fresh copy through getOriginalImage, runs one subfilter on it,
     * shows the result, stores it in selected_temp_bitmap for the flip button, and moves the
     * setBackgrounButton highlight to itself. That highlight field is also the one the frame
     * strips use.
     */
    public void applyFilter(View view) {
        switch (view.getId()) {
            case R.id.Filter1:
                getOriginalImage();
                Filter myFilter1 = new Filter();
                // Saturation subfilter with 2.3; Filter20 uses the same subfilter with 4.3.
                myFilter1.addSubFilter(new SaturationSubfilter(2.3f));
                Bitmap outputImage1 = myFilter1.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage1);
                selected_temp_bitmap = outputImage1;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter1);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

            case R.id.Filter2:
                getOriginalImage();
                Filter myFilter2 = new Filter();
                // Filters 2, 3, 6 to 14, 17 and 18 differ only in the three float arguments of the
                // colour overlay, and the first argument is 100 in each. Filter11 and Filter13
                // pass the same values.
                myFilter2.addSubFilter(new ColorOverlaySubfilter(100, .7f, 0.0f, 1f));
                Bitmap outputImage2 = myFilter2.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage2);
                selected_temp_bitmap = outputImage2;

                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter2);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);

                break;
            case R.id.Filter3:
                getOriginalImage();
                Filter myFilter3 = new Filter();
                myFilter3.addSubFilter(new ColorOverlaySubfilter(100, 0.2f, 0.2f, 0.0f));
                Bitmap outputImage3 = myFilter3.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage3);
                selected_temp_bitmap = outputImage3;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter3);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter4:
                getOriginalImage();
                Filter myFilter4 = new Filter();
                // Contrast subfilter with 1.2.
                myFilter4.addSubFilter(new ContrastSubfilter(1.2f));
                Bitmap outputImage4 = myFilter4.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage4);
                selected_temp_bitmap = outputImage4;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter4);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter5:
                getOriginalImage();
                Filter myFilter5 = new Filter();
                // Brightness subfilter with 30.
                myFilter5.addSubFilter(new BrightnessSubfilter(30));
                Bitmap outputImage5 = myFilter5.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage5);
                selected_temp_bitmap = outputImage5;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter5);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter6:
                getOriginalImage();
                Filter myFilter6 = new Filter();
                myFilter6.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.4f, 1f));
                Bitmap outputImage6 = myFilter6.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage6);
                selected_temp_bitmap = outputImage6;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter6);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);

                break;
            case R.id.Filter7:
                getOriginalImage();
                Filter myFilter7 = new Filter();
                myFilter7.addSubFilter(new ColorOverlaySubfilter(100, .5f, .5f, .5f));
                Bitmap outputImage7 = myFilter7.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage7);
                selected_temp_bitmap = outputImage7;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter7);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);

                break;
            case R.id.Filter8:
                getOriginalImage();
                Filter myFilter8 = new Filter();
                myFilter8.addSubFilter(new ColorOverlaySubfilter(100, 0.1f, 1f, .8f));
                Bitmap outputImage8 = myFilter8.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage8);
                selected_temp_bitmap = outputImage8;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter8);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);

                break;
            case R.id.Filter9:
                getOriginalImage();
                Filter myFilter9 = new Filter();
                myFilter9.addSubFilter(new ColorOverlaySubfilter(100, 0.3f, 0.5f, 0.0f));
                Bitmap outputImage9 = myFilter9.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage9);
                selected_temp_bitmap = outputImage9;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter9);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter10:
                getOriginalImage();
                Filter myFilter10 = new Filter();
                myFilter10.addSubFilter(new ColorOverlaySubfilter(100, 0.8f, 0.0f, .5f));
                Bitmap outputImage10 = myFilter10.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage10);
                selected_temp_bitmap = outputImage10;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter10);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter11:
                getOriginalImage();
                Filter myFilter11 = new Filter();
                myFilter11.addSubFilter(new ColorOverlaySubfilter(100, 1.0f, 0.5f, 0.0f));
                Bitmap outputImage11 = myFilter11.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage11);
                selected_temp_bitmap = outputImage11;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter11);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter12:
                getOriginalImage();
                Filter myFilter12 = new Filter();
                myFilter12.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.0f, 1.0f));


                Bitmap outputImage12 = myFilter12.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage12);
                selected_temp_bitmap = outputImage12;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter12);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter13:
                getOriginalImage();
                Filter myFilter13 = new Filter();
                myFilter13.addSubFilter(new ColorOverlaySubfilter(100, 1f, 0.5f, 0.0f));
                Bitmap outputImage13 = myFilter13.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage13);
                selected_temp_bitmap = outputImage13;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter13);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter14:
                getOriginalImage();
                Filter myFilter14 = new Filter();
                myFilter14.addSubFilter(new ColorOverlaySubfilter(100, 0.3f, 0.0f, 0.8f));

                Bitmap outputImage14 = myFilter14.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage14);
                selected_temp_bitmap = outputImage14;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter14);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter15:
                getOriginalImage();
                Filter myFilter15 = new Filter();
                // The vignette subfilter takes the application context and 200 as its second
                // argument.
                myFilter15.addSubFilter(new VignetteSubfilter(getApplicationContext(), 200));
                Bitmap outputImage15 = myFilter15.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage15);
                selected_temp_bitmap = outputImage15;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter15);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter16:
                getOriginalImage();
                Filter myFilter16 = new Filter();
                Point pointa = new Point(0, 0);
                Point pointb = new Point(100, 159);
                Point pointc = new Point(255, 255);
                // One curve through (0, 0), (100, 159) and (255, 255) is passed as the first
                // array, and the three later arrays are null. Filter19 uses the same shape with
                // (100, 200).
                myFilter16.addSubFilter(new ToneCurveSubfilter(new Point[]{pointa, pointb, pointc}, null, null, null));
                Bitmap outputImage16 = myFilter16.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage16);
                selected_temp_bitmap = outputImage16;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter16);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);

                break;
            case R.id.Filter17:
                getOriginalImage();
                Filter myFilter17 = new Filter();
                myFilter17.addSubFilter(new ColorOverlaySubfilter(100, 0.8f, 0.0f, 0.0f));
                Bitmap outputImage17 = myFilter17.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage17);
                selected_temp_bitmap = outputImage17;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter17);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);

                break;
            case R.id.Filter18:
                getOriginalImage();
                Filter myFilter18 = new Filter();
                myFilter18.addSubFilter(new ColorOverlaySubfilter(100, 0.0f, 0.6f, 0.0f));
                Bitmap outputImage18 = myFilter18.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage18);
                selected_temp_bitmap = outputImage18;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter18);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter19:
                getOriginalImage();
                Filter myFilter19 = new Filter();

                // Adjust the tone curve of the image
                Point pointa1 = new Point(0, 0);
                Point pointb1 = new Point(100, 200);
                Point pointc1 = new Point(255, 255);
                myFilter19.addSubFilter(new ToneCurveSubfilter(new Point[]{pointa1, pointb1, pointc1}, null, null, null));
                Bitmap outputImage19 = myFilter19.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage19);
                selected_temp_bitmap = outputImage19;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter19);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;
            case R.id.Filter20:
                getOriginalImage();
                Filter myFilter20 = new Filter();
                myFilter20.addSubFilter(new SaturationSubfilter(4.3f));
                Bitmap outputImage20 = myFilter20.processFilter(inputImage);
                selectedImageView.setImageBitmap(outputImage20);
                selected_temp_bitmap = outputImage20;
                setBackgrounButton.setBackgroundColor(Color.TRANSPARENT);
                setBackgrounButton = (ImageButton) findViewById(R.id.Filter20);
                setBackgrounButton.setBackgroundResource(R.drawable.transparent_bg);
                break;

        }

    }


    static {
        // Loads the native library NativeImageProcessor once, when the class is first initialized
        // and so before any filter can run. If the library is missing, the class fails to
        // initialize.
        System.loadLibrary("NativeImageProcessor");
    }

    /**
     * Returns a mirrored copy of src with the same size. preScale with -1 on one axis mirrors that
     * axis, and createBitmap applies the matrix and places the result at the origin. Any type
     * other than the two flip constants returns null.
     */
    public static Bitmap flip(Bitmap src, int type) {
        // create new matrix for transformation
        Matrix matrix = new Matrix();

        // if vertical
        if (type == FLIP_VERTICAL) {
            // y = y * -1
            matrix.preScale(1.0f, -1.0f);
        }
        // if horizonal
        else if (type == FLIP_HORIZONTAL) {
            // x = x * -1
            matrix.preScale(-1.0f, 1.0f);
            // unknown type
        } else {
            return null;
        }

        // return transformed image
        return Bitmap.createBitmap(src, 0, 0, src.getWidth(), src.getHeight(), matrix, true);
    }

    /**
     * Fills resizedBitmap with the photo fitted to the display. Any exception from scaleImage,
     * including one raised by fitting a null result, falls back to fitting the full decode held in
     * selectedBitmap.
     */
    public void checkImageRotation(String path) {

        ExifInterface ei = null;
        try {
            ei = new ExifInterface(path);
        } catch (IOException e) {
            e.printStackTrace();
        }

        try {
            resizedBitmap = resizeImageToNewSize(scaleImage(FhotoFrameLayout.this, selectedImage), D_width, D_height);

        } catch (Exception e) {
            resizedBitmap = resizeImageToNewSize(selectedBitmap, D_width, D_height);
        }
    }

    /**
     * Fits originalImage inside width by height while keeping its aspect ratio, scaling down or up
     * by the smaller of the two ratios. For example, 4000 by 3000 into 1080 by 1920 gives ratios
     * 0.27 and 0.64, so 0.27 is used and the result is 1080 by 810. When the size already matches,
     * createScaledBitmap is called with that same size.
     */
    public Bitmap resizeImageToNewSize(Bitmap originalImage, int width, int height) {
        int originalWidth = originalImage.getWidth();
        int originalHeight = originalImage.getHeight();

        int newWidth = width;
        int newHeight = height;

        float scaleX;
        float scaleY;
        float scale;

        System.out.println("original image width ");

        if (originalHeight != newHeight || originalWidth != newWidth) {
            scaleX = (float) newWidth / originalWidth;
            scaleY = (float) newHeight / originalHeight;
            scale = (scaleX < scaleY ? scaleX : scaleY);
            newWidth = (int) (originalWidth * scale);
            newHeight = (int) (originalHeight * scale);
        }

        return Bitmap.createScaledBitmap(originalImage, newWidth, newHeight, true);
    }

    /**
     * Decodes the photo at reduced size and turns it upright. A bounds-only pass reads the stored
     * size, the provider's orientation swaps width and height for 90 and 270, and any side over
     * MAX_IMAGE_DIMENSION sets inSampleSize to the larger ratio, truncated. The result is then
     * re-encoded by MIME type and decoded again.
     */
    private Bitmap scaleImage(FhotoFrameLayout context, Uri photoUri) throws IOException {
        InputStream is = context.getContentResolver().openInputStream(photoUri);
        BitmapFactory.Options dbo = new BitmapFactory.Options();
        dbo.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(is, null, dbo);
        // The stream is closed and reopened below because the bounds pass has already consumed it.
        is.close();

        int rotatedWidth, rotatedHeight;
        int orientation = getOrientation(context, photoUri);

        // Example: a 4000 by 3000 image with orientation 90 is treated as 3000 by 4000.
        if (orientation == 90 || orientation == 270) {
            rotatedWidth = dbo.outHeight;
            rotatedHeight = dbo.outWidth;
            System.out.print("mImageWidth rotatedWidth " + rotatedWidth + " mImageHeight rotatedHeight " + rotatedHeight);
        } else {
            rotatedWidth = dbo.outWidth;
            rotatedHeight = dbo.outHeight;
            System.out.print("mImageWidth rotatedWidth else " + rotatedWidth + " mImageHeight rotatedHeight else " + rotatedHeight);

        }

        is = context.getContentResolver().openInputStream(photoUri);
        Bitmap srcBitmap;
        // Example with MAX_IMAGE_DIMENSION 1080: 4000 by 3000 gives ratios 3.70 and 2.78, so
        // inSampleSize is 3, which the decoder rounds down to 2, giving a 2000 by 1500 decode.
        if (rotatedWidth > MAX_IMAGE_DIMENSION || rotatedHeight > MAX_IMAGE_DIMENSION) {
            float widthRatio = (float) rotatedWidth / MAX_IMAGE_DIMENSION;
            float heightRatio = (float) rotatedHeight / MAX_IMAGE_DIMENSION;
            System.out.print("mImageWidth widthRatio " + widthRatio + " mImageHeight heightRatio " + heightRatio);
            float maxRatio = Math.max(widthRatio, heightRatio);
            System.out.println("mImageWidth " + Math.max(widthRatio, heightRatio));
            // Create the bitmap from the stream, downsampled
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The cast drops the fraction, so any ratio between 1 and 2 gives 1, which means no
            // downsampling.
            options.inSampleSize = (int) maxRatio;
            srcBitmap = BitmapFactory.decodeStream(is, null, options);
            System.out.print("mImageWidth 0 " + srcBitmap.getWidth() + " mImageHeight 0 " + srcBitmap.getHeight());

        } else {
            srcBitmap = BitmapFactory.decodeStream(is);
            System.out.print("mImageWidth 0 " + srcBitmap.getWidth() + " mImageHeight 0 " + srcBitmap.getHeight());

        }

        is.close();

        /*
         * if the orientation is not 0 (or -1, which means we don't know), we
         * have to do a rotation.
         */
        if (orientation > 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(orientation);

            srcBitmap = Bitmap.createBitmap(srcBitmap, 0, 0, srcBitmap.getWidth(),
                    srcBitmap.getHeight(), matrix, true);
        }

        // Re-encodes by MIME type: PNG for image/png, JPEG for image/jpg or image/jpeg. For any
        // other type nothing is written, the empty array decodes to null, and the caller's fit
        // then throws inside its try and takes the full-decode path; a null type throws here and
        // ends the same way.
        String type = context.getContentResolver().getType(photoUri);

        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        if (type.equals("image/png"))
            srcBitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        else if (type.equals("image/jpg") || type.equals("image/jpeg")) {
            srcBitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        }


        byte[] bMapArray = baos.toByteArray();
        baos.close();
        return BitmapFactory.decodeByteArray(bMapArray, 0, bMapArray.length);
    }

    /**
     * Reads the orientation column from the content provider for photoUri. Anything other than
     * exactly one row gives -1, which scaleImage treats as no rotation.
     */
    private int getOrientation(FhotoFrameLayout context, Uri photoUri) {
        Cursor cursor = context.getContentResolver().query(photoUri,
                new String[]{MediaStore.Images.ImageColumns.ORIENTATION},
                null, null, null);

        if (cursor.getCount() != 1) {
            cursor.close();
            return -1;
        }

        cursor.moveToFirst();
        int orientation = cursor.getInt(0);
        cursor.close();
        return orientation;
    }

    /**
     * Receives touches that no view consumed, passes them to scaleGestureDetector, and claims them
     * by returning true.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        scaleGestureDetector.onTouchEvent(ev);
        return true;
    }

    /**
     * Clamps each pinch step to between 0.1 and 0.5 and sets it as an absolute scale on the photo
     * view's matrix, replacing the one from mTouchListener1. For example, a step of 1.05 becomes
     * 0.5.
     */
    public class ScaleLitener extends ScaleGestureDetector.SimpleOnScaleGestureListener {
        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            float scaleFactor = Math.max(.1f, Math.min(detector.getScaleFactor(), .5f));
            matrix.setScale(scaleFactor, scaleFactor);
            selectedImageView.setImageMatrix(matrix);
            return true;
        }
    }

    /**
     * Opens the edit dialog for the current text view.
     */
    public void showTextForEdit() {
        dialog.setUpdateText(textView);
        dialog.show();
    }

    /**
     * Creates the interstitial, requests an ad with a test-device setting, and installs a
     * listener. Closing the ad requests the next one, then opens ShareImage with savedImageUri
     * unless the ad was clicked.
     */
    public void loadAdmobFullScreenAd() {

        mInterstitialAd = new InterstitialAd(this);
        AdSettings.addTestDevice(MyApplicationClass.hashCode);
        mInterstitialAd.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(MyApplicationClass.hashCode)
                .build();
        // Load ads into Interstitial Ads
        mInterstitialAd.loadAd(adRequest);

        mInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {

                System.out.println("^^^^^^ ADclosed");
                super.onAdClosed();

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(MyApplicationClass.hashCode)
                        .build();
                mInterstitialAd.loadAd(adRequest);

                // Once a click has set isAdOpened_FlowerPhoto, every later close returns here
                // without opening ShareImage.
                if (isAdOpened_FlowerPhoto)
                    return;

                Intent intent = new Intent(FhotoFrameLayout.this, ShareImage.class);
                intent.putExtra("imageTosave-uri", savedImageUri.toString());
                startActivity(intent);
                isInsameActivity_FlowerPhoto = false;
            }

            @Override
            public void onAdOpened() {
                System.out.println("^^^^^^ onAdOpened  admob");
                super.onAdOpened();
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
            }

            @Override
            public void onAdClicked() {
                isAdOpened_FlowerPhoto = true;
                super.onAdClicked();
            }

            @Override
            public void onAdLeftApplication() {
                System.out.println("^^^^^^ onAdLeftApplication  admob");
                super.onAdLeftApplication();
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
            }
        });
    }

    /**
     * Back does not leave directly; it shows the exit panel, whose Yes button finishes the
     * activity.
     */
    @Override
    public void onBackPressed() {
        exit_dialogBox.setVisibility(View.VISIBLE);
    }

    /**
     * Frees the bitmaps, clears the sticker lists and deletes the cache directory.
     * selected_temp_bitmap can be the same object as resizedBitmap, and recycling an already
     * recycled bitmap does nothing.
     */
    @Override
    protected void onDestroy() {
        Runtime.getRuntime().gc();
        if (selectedBitmap != null && resizedBitmap != null) {
            selectedBitmap.recycle();
            resizedBitmap.recycle();
            selectedBitmap = null;
            resizedBitmap = null;
        }

        if (frame_bitmap != null) {
            frame_bitmap.recycle();
            frame_bitmap = null;
        }
        if (selected_temp_bitmap != null) {
            selected_temp_bitmap.recycle();
        }
        if (inputImage != null) {
            inputImage.recycle();
        }

        if (mViews != null) {
            mViews.clear();
        }

        if (stickerimages != null) {
            stickerimages.clear();
        }

        // Removes the app's cache directory and everything in it.
        deleteCache(this);

        Runtime.getRuntime().runFinalization();
        Runtime.getRuntime().gc();

        super.onDestroy();
    }

    /**
     * Any exception while deleting is swallowed, so destruction goes on.
     */
    public static void deleteCache(Context context) {
        try {
            File dir = context.getCacheDir();
            deleteDir(dir);
        } catch (Exception e) {
        }
    }

    /**
     * Deletes depth-first: files directly, directories after their children. The first child that
     * fails stops the walk and returns false, leaving the remaining entries and the directory in
     * place; a null or missing path also returns false.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
            return dir.delete();
        } else if (dir != null && dir.isFile()) {
            return dir.delete();
        } else {
            return false;
        }
    }

    /**
     * Multiplies the running scale by each step and clamps it to 0.1 through 10. For example, 9
     * times 1.5 gives 13.5, which is held at 10.
     */
    private class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

        @Override
        public boolean onScale(ScaleGestureDetector detector) {
            mScaleFactor *= detector.getScaleFactor();
            mScaleFactor = Math.max(0.1f, Math.min(mScaleFactor, 10.0f));
            return true;
        }
    }

    /**
     * Subtracts each step's rotation delta, so mRotationDegrees holds the negated sum;
     * mTouchListener1 rotates the matrix by it about the scaled centre.
     */
    private class RotateListener extends RotateGestureDetector.SimpleOnRotateGestureListener {

        @Override
        public boolean onRotate(RotateGestureDetector detector) {
            mRotationDegrees -= detector.getRotationDegreesDelta();
            return true;
        }
    }

    /**
     * Adds each move's focus delta to the focus point, then holds the point within the bounds
     * below.
     */
    private class MoveListener extends MoveGestureDetector.SimpleOnMoveGestureListener {

        @Override
        public boolean onMove(MoveGestureDetector detector) {
            PointF d = detector.getFocusDelta();
            mFocusX += d.x;
            mFocusY += d.y;

            System.out.println("################# mFocusX " + mFocusX);
            System.out.println("################# mFocusY " + mFocusY);
            System.out.println("################# viewWidth " + viewWidth / 2);
            System.out.println("################# viewheight " + viewHeight + "50");

            // Each bound is checked on its own, so a diagonal move is held on both axes. Both axes
            // use a lower bound derived from viewWidth. For example, viewWidth 1080 gives
            // (1080+50)/2 = 565 in integer division, so mFocusX stops at -565.
            if (mFocusX <= -((viewWidth + 50) / 2)) {
                mFocusX = -((viewWidth + 50) / 2);
            }
            if (mFocusY <= -((viewWidth + 50) / 2)) {
                mFocusY = -((viewWidth + 50) / 2);
            }
            // Upper bounds: x stops at viewWidth plus 100 and y at viewHeight, so a 1080 by 1800
            // root gives 1180 and 1800.
            if (mFocusX > viewWidth + 100) {
                mFocusX = viewWidth + 100;
            }
            if (mFocusY > viewHeight) {
                mFocusY = viewHeight;
            }
            return true;
        }
    }

    /**
     * Receives shove gestures from mShoveDetector and writes mAlpha, which mTouchListener1 passes
     * to the photo view.
     */
    private class ShoveListener extends ShoveGestureDetector.SimpleOnShoveGestureListener {

        @Override
        public boolean onShove(ShoveGestureDetector detector) {
            mAlpha += detector.getShovePixelsDelta();
            if (mAlpha > 255) {
                mAlpha = 255;
            } else if (mAlpha < 0) {
                mAlpha = 0;
            }
            mAlpha = 255;
            return true;
        }
    }
}
