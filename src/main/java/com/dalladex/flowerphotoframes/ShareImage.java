/*
 * Full-screen screen that displays the image whose URI string arrives in the intent and, on the
 * share button, opens a chooser to send that image to another app.
 */
package com.dalladex.flowerphotoframes;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

/**
 * Shows the saved picture passed in "imageTosave-uri" and shares it through a chooser.
 */
public class ShareImage extends AppCompatActivity {

    Uri imageUri;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView, which follows.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_share_image);

        imageUri = Uri.parse(getIntent().getStringExtra("imageTosave-uri"));
        ((ImageView) findViewById(R.id.share_image)).setImageURI(imageUri);

        findViewById(R.id.share_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent share = new Intent(Intent.ACTION_SEND);
                share.setType("image/*");
                // The image goes as a stream URI with a generic image type, so any app accepting
                // images can offer to receive it.
                share.putExtra(Intent.EXTRA_STREAM, imageUri);
                startActivity(Intent.createChooser(share, "Share Image"));
            }
        });
    }
}
