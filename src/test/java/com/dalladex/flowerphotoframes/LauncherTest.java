/*
 * Runs MainActivity under Robolectric and clicks each of its four category buttons, checking the
 * screen and the category that each click starts.
 */
package com.dalladex.flowerphotoframes;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LauncherTest {
    /** Each of the four buttons opens ChooseOption with its category. */
    @Test
    public void buttonsOpenCategories() {
        MainActivity a = Robolectric.setupActivity(MainActivity.class);
        int[] ids = {R.id.photo_frames, R.id.rose_frames, R.id.mixed_frames, R.id.gif_frames};
        String[] cats = {"Photo_Frames", "Rose_Frames", "Mixed_Frames", "Gif_Frames"};
        for (int i = 0; i < 4; i++) {
            a.findViewById(ids[i]).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass sees only the
            // intent that its own click started. ids[i] and cats[i] must stay in the same order.
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(ChooseOption.class.getName(), next.getComponent().getClassName());
            assertEquals(cats[i], next.getStringExtra("Category"));
        }
    }
}
