package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionEntity;

/**
 * The draw quiz's header: VideoHeaderView's video, progress, stars and barrage, with a mask over
 * the progress while its guide shows.
 */
public class DrawHeaderView extends VideoHeaderView {

    public DrawHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void bindQuestion(Context context, QuestionEntity entity) {
        setQuestionData(context, entity);
    }

    public void hideMarketViews() {
        hideStarEntry();
    }

    public void resetProgress() {
        showProgress();
        setMaskingVisible(false);
    }

    public void setMaskingVisible(boolean visible) {
        findViewById(R.id.view_masking).setVisibility(visible ? VISIBLE : GONE);
    }

    public void stopBarrage() {
        pauseBarrage();
    }

    public void showEndText() {
        showEndState();
    }
}
