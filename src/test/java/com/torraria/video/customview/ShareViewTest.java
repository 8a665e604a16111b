/*
 * Builds a ShareView from an empty attribute set, feeds it a share result with red_packet_state 1,
 * a time text and a cash amount, and checks that the cash text shows. It then moves the main
 * looper one minute and checks the text is hidden; a later update whose intent has no result must
 * keep it hidden.
 */
package com.torraria.video.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.lannevel.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The share red packet's cash countdown. */
@RunWith(RobolectricTestRunner.class)
public class ShareViewTest {

    @Test
    public void anEndedCountdownLeavesTheIconState() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ShareView share = new ShareView(activity, Robolectric.buildAttributeSet().build());
        View cash = share.findViewById(R.id.cash_text);
        share.updateShareState(new Intent().putExtra("result",
                "{\"red_packet_state\":1,\"time_text\":\"1分钟后可领\",\"cash_amount\":\"0.3元\"}"), false);
        assertEquals(View.VISIBLE, cash.getVisibility());
        // One minute of virtual time passes on the main looper; after that the cash text must be
        // GONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertEquals(View.GONE, cash.getVisibility());

        // shown again with no new share result
        share.updateShareState(new Intent(), false);
        assertEquals(View.GONE, cash.getVisibility());
    }
}
