/*
 * Adds nothing to AnswerVideoPlayer; both constructors pass straight through, so hidden-page
 * pausing and resuming work the same.
 */
package com.torraria.video.home.video;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The gourmet quiz's player, filling its page.
 */
public class VideoFullPlayer extends AnswerVideoPlayer {

    public VideoFullPlayer(Context context) {
        super(context);
    }

    public VideoFullPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
