/*
 * Shows the launcher layout and starts ChooseOption with a "Category" extra naming the frame set
 * picked by the tapped button.
 */
package com.dalladex.flowerphotoframes;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

/**
 * Launcher screen: each button opens ChooseOption for one frame category.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
    }

    /** android:onClick of the four category buttons. */
    public void openCategory(View v) {
        // Ids not matched below keep this default category.
        String category = "Photo_Frames";
        // The buttons share this handler and are told apart only by view id.
        switch (v.getId()) {
            case R.id.rose_frames:
                category = "Rose_Frames";
                break;
            case R.id.mixed_frames:
                category = "Mixed_Frames";
                break;
            case R.id.gif_frames:
                category = "Gif_Frames";
                break;
        }
        Intent intent = new Intent(this, ChooseOption.class);
        intent.putExtra("Category", category);
        startActivity(intent);
    }
}
