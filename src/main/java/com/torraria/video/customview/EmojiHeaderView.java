/*
 * Inflates the emoji header layout into this vertical LinearLayout and keeps its views.
 * bindQuestion fills the header from one QuestionEntity: a "vcr" subject plays on the shared
 * VideoPlayerManager through the application's proxy URL, and any other subject loads play_url as
 * a picture. It then sets the title, the level counters, the tip and the progress toward the next
 * withdrawal. setQuestion separately gives the scroll messages to the BarrageView and then starts
 * or hides it, while pause, startBarrage and handleBarrageEvent pass straight through to that
 * view. showEndState and hideMarketViews only hide views, and of those only the title, tip and
 * picture are shown again, by bindQuestion.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;
import com.torraria.video.home.answer.entity.QuestionEntity;

import java.util.List;

import app.common.ImageLoader;
import app.common.VideoPlayerManager;

/**
 * Header above an emoji question: the question picture (or its video), the title, the level
 * counters, the progress toward the next withdrawal and the barrage.
 */
public class EmojiHeaderView extends LinearLayout {
    private final ImageView questionImage;
    private final TextView questionTitleView;
    private final TextView musicLevelView;
    private final TextView gameLevelView;
    private final TextView guessTipsView;
    private final TextView progressView;
    private final TextView progressTotalView;
    private final ProgressBar progressBar;
    private final BarrageView barrageView;

    public EmojiHeaderView(Context context) {
        this(context, null);
    }

    public EmojiHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.emoji_header_video, this);
        questionImage = findViewById(R.id.question_img);
        questionTitleView = findViewById(R.id.tv_question_title);
        musicLevelView = findViewById(R.id.tv_music_level);
        gameLevelView = findViewById(R.id.tv_total_music);
        guessTipsView = findViewById(R.id.tv_guess_tips);
        progressView = findViewById(R.id.tv_progress);
        progressTotalView = findViewById(R.id.tv_progress_all);
        progressBar = findViewById(R.id.progress_bar_cg);
        barrageView = findViewById(R.id.barrage_view);
    }

    /** Shows the question: its picture, or its video through the cache, title and levels. */
    public void bindQuestion(Context context, QuestionEntity entity) {
        QuestionEntity.DataBean data = entity.getData();
        QuestionEntity.DataBean.SubjectInfoBean subject = data.getSubject_info();
        // Putting the constant first means a null content type simply takes the picture branch.
        if ("vcr".equals(subject.getContent_type())) {
            questionImage.setVisibility(GONE);
            // The shared player is pointed at this header's video_layout before play, so the video
            // draws here. The picture is hidden, but video_layout's own visibility is not changed.
            VideoPlayerManager.getInstance().setVideoLayout(findViewById(R.id.video_layout));
            // The player gets the address returned by the proxy, not play_url itself.
            VideoPlayerManager.getInstance().play(BaseApplication.getProxy().getProxyUrl(subject.getPlay_url()));
        } else {
            questionImage.setVisibility(VISIBLE);
            ImageLoader.load(questionImage, subject.getPlay_url());
        }
        questionTitleView.setVisibility(VISIBLE);
        questionTitleView.setText(subject.getQuestion());
        // Adding "" turns each number into text. An int passed straight to setText would be looked
        // up as a string resource id.
        musicLevelView.setText("" + data.getTotal_game_count());
        gameLevelView.setText("" + data.getGame_level());
        findViewById(R.id.layout_level_passed).setVisibility(VISIBLE);
        guessTipsView.setVisibility(VISIBLE);
        // Fills the tips_song format with next_extract as text and a fixed word.
        guessTipsView.setText(String.format(getResources().getString(R.string.tips_song), data.getNext_extract() + "", "提现"));
        progressView.setText("" + data.getGame_level());
        progressTotalView.setText("/" + data.getNext_luck_level());
        // Max is set before progress so the new value is checked against the new maximum. For
        // example, game_level 7 with next_luck_level 10 shows "7" and "/10" and fills 70% of the
        // bar.
        progressBar.setMax(data.getNext_luck_level());
        progressBar.setProgress(data.getGame_level());
    }

    /** Hands the question's scroll messages to the barrage; none hide it. */
    public void setQuestion(QuestionEntity entity) {
        List<QuestionEntity.DataBean.ScrollMsgListBean> messages = entity.getData().getScroll_msg_list();
        // The barrage takes a copy of the list and restarts from its first message, even when it
        // is hidden right after.
        barrageView.setBarrageList(messages);
        if (messages == null || messages.isEmpty()) {
            barrageView.stop();
            barrageView.setVisibility(GONE);
        } else {
            barrageView.setVisibility(VISIBLE);
            // A barrage that is already running is left alone. start would show the next message
            // at once and restart its two-second timer.
            if (!barrageView.isRunning()) {
                barrageView.start();
            }
        }
    }

    public void handleBarrageEvent(BarrageMessageEvent event) {
        barrageView.addBarrage(event);
    }

    public void startBarrage() {
        barrageView.start();
    }

    public void pause() {
        // Stops only the barrage's cycling; the video player is not touched here.
        barrageView.stop();
    }

    /** No more questions: only the end text stays. */
    public void showEndState() {
        questionTitleView.setVisibility(GONE);
        guessTipsView.setVisibility(GONE);
        questionImage.setVisibility(GONE);
    }

    /** Market-hidden users see no withdrawal tips or progress. */
    public void hideMarketViews() {
        // INVISIBLE keeps the space these views take, so the rest of the header does not shift.
        guessTipsView.setVisibility(INVISIBLE);
        progressView.setVisibility(INVISIBLE);
        progressTotalView.setVisibility(INVISIBLE);
    }
}
