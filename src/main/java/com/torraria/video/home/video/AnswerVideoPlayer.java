package com.torraria.video.home.video;

import android.content.Context;
import android.util.AttributeSet;

import cn.jzvd.JzvdStd;

/**
 * The quiz pages' video player (JiaoZi's standard player). Playback that starts while the quiz page
 * is hidden is paused at once.
 */
public class AnswerVideoPlayer extends JzvdStd {

    /** Whether the quiz page that shows the player is the one the user sees. */
    public static boolean isFragmentVisible = true;

    public AnswerVideoPlayer(Context context) {
        super(context);
    }

    public AnswerVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onStatePlaying() {
        super.onStatePlaying();
        if (!isFragmentVisible) {
            pausePlayback();
        }
    }

    public void pausePlayback() {
        if (state == STATE_PLAYING && mediaInterface != null) {
            mediaInterface.pause();
            onStatePause();
        }
    }

    public void resumePlayback() {
        if (state == STATE_PAUSE && mediaInterface != null) {
            mediaInterface.start();
            onStatePlaying();
        }
    }
}
