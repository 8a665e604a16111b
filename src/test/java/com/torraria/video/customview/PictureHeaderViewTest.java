/*
 * Binds a QuestionEntity, parsed by Gson from JSON, into a PictureHeaderView and checks the guide
 * image. With can_luck 1 at level 20 the guide shows; binding can_luck 0 at level 21 hides it, and
 * its scaleX then stops changing. The Choreographer is paused with a 16 ms frame delay, so
 * animation frames advance only when the looper clock is moved.
 */
package com.torraria.video.customview;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;

import com.google.gson.Gson;
import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/** The picture question's header, its level-20 guide hand on the draw entry. */
@RunWith(RobolectricTestRunner.class)
public class PictureHeaderViewTest {

    @Test
    public void theGuideStopsPulsingOnceHidden() {
        // animation frames only as the clock moves
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        PictureHeaderView header = new PictureHeaderView(activity);
        activity.setContentView(header);
        // The same question is bound twice before the guide's visibility is checked.
        header.bindQuestion(activity, question(1, 20));
        header.bindQuestion(activity, question(1, 20));
        View guide = header.findViewById(R.id.img_guide);
        assertEquals(View.VISIBLE, guide.getVisibility());
        // 100 ms of virtual time lets the guide's animation run for several frames before it is
        // hidden.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));

        // the next level has no draw: the guide hides and stays still
        header.bindQuestion(activity, question(0, 21));
        assertEquals(View.GONE, guide.getVisibility());
        float scale = guide.getScaleX();
        // 130 ms is about eight 16 ms frames; scaleX must match exactly, with a delta of 0.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(130));
        assertEquals(scale, guide.getScaleX(), 0);
    }

    /**
     * Only level and can_luck vary; next_luck_level stays 30, the subject is an image with an
     * empty play_url, and code is 1.
     */
    private static QuestionEntity question(int canLuck, int level) {
        return new Gson().fromJson("{\"code\":1,\"data\":{\"game_level\":" + level + ",\"can_luck\":" + canLuck
                + ",\"next_luck_level\":30,\"subject_info\":{\"question\":\"Which fruit is this?\",\"content_type\":\"image\",\"play_url\":\"\"}}}",
                QuestionEntity.class);
    }
}
