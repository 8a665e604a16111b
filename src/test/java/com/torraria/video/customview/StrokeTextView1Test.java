/*
 * Lays out a StrokeTextView1 at a fixed 300 by 100 size and draws it into a bitmap canvas. It then
 * changes the text, draws again, and checks that the strokeView field holds the new text.
 */
package com.torraria.video.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The outlined text view: its stroke copy shows the same text as the fill. */
@RunWith(RobolectricTestRunner.class)
public class StrokeTextView1Test {

    @Test
    public void theOutlineFollowsTheTextOfAFixedSizeView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StrokeTextView1 text = new StrokeTextView1(activity, Robolectric.buildAttributeSet().build());
        text.setText("Level 1");
        // Fixed layout params keep the view's size the same across the text change, so the second
        // draw happens at the same size as the first.
        activity.setContentView(text, new ViewGroup.LayoutParams(300, 100));
        shadowOf(Looper.getMainLooper()).idle();
        Canvas canvas = new Canvas(Bitmap.createBitmap(300, 100, Bitmap.Config.ARGB_8888));
        // The first draw happens before the text changes, so the check at the end covers a view
        // that has already been drawn once.
        text.draw(canvas);

        text.setText("Level 2");
        shadowOf(Looper.getMainLooper()).idle();
        text.draw(canvas);
        // strokeView is read directly as a field; it must reflect the latest text after the second
        // draw.
        assertEquals("Level 2", text.strokeView.getText().toString());
    }
}
