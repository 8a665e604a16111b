/*
 * Gives VideoHeaderView's operations the names the new quiz page calls. Each method forwards to
 * exactly one parent method and adds no logic of its own.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.lannevel.box.message.BarrageMessageEvent;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

/**
 * The new guess-video quiz's header: VideoHeaderView's video, progress, stars and barrage.
 */
public class VideoHeaderViewNew extends VideoHeaderView {
    /**
     * Points to the same player object as the inherited videoPlayer, assigned once in the
     * constructor.
     */
    public AnswerVideoPlayer player;

    public VideoHeaderViewNew(Context context, AttributeSet attrs) {
        super(context, attrs);
        player = videoPlayer;
    }

    public void bindData(Context context, QuestionEntity entity) {
        setQuestionData(context, entity);
    }

    public void hideMarketView() {
        hideStarEntry();
    }

    /**
     * Moves the inherited barrage forward one message.
     */
    public void onBarrage(BarrageMessageEvent event) {
        showBarrage(event);
    }

    /**
     * Only pauses the barrage timer; video playback is not touched here.
     */
    public void onPauseView() {
        pauseBarrage();
    }

    public void releaseView() {
        releasePlayer();
    }

    public void showEndText() {
        showEndState();
    }
}
