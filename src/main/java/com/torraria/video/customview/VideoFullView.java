/*
 * Inflates a full-page layout holding the video player and two text overlays. bindQuestion fills
 * them with the question and the level progress from a QuestionEntity. Releasing playback goes
 * through Jzvd as a whole, not through this player alone, and hideMarketLayout hides the whole
 * progress block.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lannevel.box.R;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.VideoFullPlayer;

import cn.jzvd.Jzvd;

/**
 * The gourmet quiz's full-page video with the question and the progress to the next lucky reward
 * over it.
 */
public class VideoFullView extends FrameLayout {
    public VideoFullPlayer player;
    private final TextView tvQuestion;
    private final TextView tvProgress;

    public VideoFullView(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_video_full_a6, this, true);
        player = findViewById(R.id.video_player);
        tvQuestion = findViewById(R.id.tv_header_question);
        tvProgress = findViewById(R.id.tv_progress_answer);
    }

    /**
     * Needs entity.getData() and its subject_info to be non-null. The progress reads as level over
     * next lucky level; for example, levels 7 and 10 show as 7/10.
     */
    public void bindQuestion(Context context, QuestionEntity entity) {
        player.setVisibility(VISIBLE);
        tvQuestion.setText(entity.getData().getSubject_info().getQuestion());
        tvProgress.setText(entity.getData().getGame_level() + "/" + entity.getData().getNext_luck_level());
    }

    public void clearPlayback() {
        // Jzvd.releaseAllVideos releases every Jzvd player, not only the one in this view.
        Jzvd.releaseAllVideos();
    }

    public void hideMarketLayout() {
        findViewById(R.id.layout_progress_answer).setVisibility(GONE);
    }
}
