/*
 * Drives the guess-video question header. setQuestionData stores the entity, stamps the question's
 * start time and resets the barrage. showProgress then renders the level counter and a star count
 * derived from the elapsed time. The barrage steps through scroll_msg_list either on a
 * self-reposting timer between startBarrage and pauseBarrage, or once per showBarrage call.
 * showEndState and releasePlayer both stop the timer first, so no later tick touches the cleared
 * views.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import java.util.List;

import cn.jzvd.Jzvd;

/**
 * The guess-video quiz's header: the question's video, the progress to the next lucky reward, the
 * stars the answer can still earn (one less each ten seconds, at least one) and the barrage of the
 * question's scroll messages.
 */
public class VideoHeaderView extends LinearLayout {
    private static final long BARRAGE_INTERVAL = 3000;
    private static final int MAX_STARS = 3;

    public AnswerVideoPlayer videoPlayer;
    private final TextView tvProgress;
    private final TextView tvStars;
    private final TextView tvBarrage;
    private final TextView tvQuestion;
    /**
     * Null until setQuestionData; protected, so subclasses can read the current question.
     */
    protected QuestionEntity entity;
    /**
     * Start of the current question in wall-clock milliseconds. It is 0 before any question is
     * set, which makes the star count drop straight to the minimum of one.
     */
    private long questionTime;
    /**
     * Taken by reference from the entity; null or empty hides the barrage line.
     */
    private List<QuestionEntity.DataBean.ScrollMsgListBean> barrage;
    /**
     * Only ever increases; showNextBarrage takes it modulo the list size.
     */
    private int barrageIndex;
    private boolean barrageRunning;
    private final Runnable barrageTask = new Runnable() {
        @Override
        public void run() {
            // A tick queued before pauseBarrage sees the flag off and ends the chain.
            if (barrageRunning) {
                showNextBarrage();
                postDelayed(this, BARRAGE_INTERVAL);
            }
        }
    };

    public VideoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.view_video_header_a6, this, true);
        videoPlayer = findViewById(R.id.video_player);
        tvProgress = findViewById(R.id.tv_progress_answer);
        tvStars = findViewById(R.id.tv_stars);
        tvBarrage = findViewById(R.id.tv_barrage);
        tvQuestion = findViewById(R.id.tv_header_question);
    }

    public void setQuestionData(Context context, QuestionEntity entity) {
        this.entity = entity;
        // Reset for each question, so the stars count down from three again.
        questionTime = System.currentTimeMillis();
        videoPlayer.setVisibility(VISIBLE);
        tvQuestion.setText(entity.getData().getSubject_info().getQuestion());
        barrage = entity.getData().getScroll_msg_list();
        // Each new question starts its barrage from the first message.
        barrageIndex = 0;
        showProgress();
    }

    /** The progress to the next lucky reward: game_level of next_luck_level. */
    protected void showProgress() {
        // The star text is set even without an entity; only the progress text needs the entity.
        if (entity != null) {
            tvProgress.setText(entity.getData().getGame_level() + "/" + entity.getData().getNext_luck_level());
        }
        tvStars.setText(getStarsCount() + "星");
    }

    public int getStarsCount() {
        // Integer seconds divided by ten give whole steps: 0 to 9 s gives 3 stars, 10 to 19 s
        // gives 2, and 20 s or more stays at 1. For example, 35 s gives 3 - 3 = 0, which the max
        // raises to 1.
        long seconds = (System.currentTimeMillis() - questionTime) / 1000;
        return (int) Math.max(1, MAX_STARS - seconds / 10);
    }

    public void hideStarEntry() {
        tvStars.setVisibility(GONE);
    }

    /**
     * Advances the barrage one message per call, separately from the timer.
     */
    public void showBarrage(BarrageMessageEvent event) {
        showNextBarrage();
    }

    public void startBarrage() {
        // Clears any running chain first, so a second start does not double the rate.
        pauseBarrage();
        barrageRunning = true;
        // Posted rather than run inline, so the first message appears on the next pass of the UI
        // thread's queue.
        post(barrageTask);
    }

    public void pauseBarrage() {
        barrageRunning = false;
        removeCallbacks(barrageTask);
    }

    private void showNextBarrage() {
        if (barrage == null || barrage.isEmpty()) {
            tvBarrage.setVisibility(GONE);
            return;
        }
        tvBarrage.setVisibility(VISIBLE);
        // The modulo keeps the growing index in range; for example, index 5 with three messages
        // shows the third one.
        tvBarrage.setText(Html.fromHtml(barrage.get(barrageIndex % barrage.size()).getMsg()));
        barrageIndex++;
    }

    /** No more questions: the video and barrage go. */
    public void showEndState() {
        // The timer is stopped first; otherwise its next tick would make the barrage visible
        // again.
        pauseBarrage();
        tvBarrage.setVisibility(GONE);
        videoPlayer.setVisibility(GONE);
        tvQuestion.setText("");
    }

    public void releasePlayer() {
        pauseBarrage();
        // Releases all Jzvd players, not just this header's.
        Jzvd.releaseAllVideos();
    }
}
