/*
 * Builds the header of a quiz round and fills it from one QuestionEntity. setQuestionData shows an
 * image or plays a proxied video, sizes the question text, and fills the progress bar and tip
 * line. It then hands the scroll messages, the win-streak badge and the online users to their own
 * helpers. The barrage on/off state lives in shared preferences under one file and key, read with
 * a default of true by the toggle icon, its click handler and setScrollMessages. The global
 * barrageSwitch decides whether the barrage appears at all, and callers can later hide parts of
 * the header or start and stop the barrage directly.
 */
package com.torraria.video.customview;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.picture.BigWinnerFragment;

import java.util.ArrayList;
import java.util.List;

import app.common.AccountManager;
import app.common.AppConfig;
import app.common.ClickGuard;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.ImageLoader;
import app.common.Logger;
import app.common.PageJumper;
import app.common.SharedPrefsHelper;
import app.common.SpanUtils;
import app.common.StatisticsTracker;
import app.common.VideoPlayerManager;

/**
 * Compound view whose children come from big_winner_header inflated into itself, so every view
 * field is resolved once at construction and reused afterwards.
 */
public class BigWinnerHeaderView extends LinearLayout {
    /**
     * Public so outside code can reach these views directly; all of them are assigned in
     * initViews.
     */
    public RelativeLayout videoLayout, progressAnswerLayout, answerHeadLayout,pairedView;
    public TextView musicLevelText, totalMusicText;
    public TextView progressText, progressAllText;
    public TextView questionTitleText, guessTipsText;
    private Context context;
    private ImageView questionImage;
    private ProgressBar progressBar;
    private ImageView redIcon, checkboxIcon, avatar1, avatar2, avatar3;
    private TextView onlineCountText, tipText1, tipText2, tipText3, userName1, userName2, userName3, userName4;
    private BarrageView barrageView;
    private LinearLayout pairedNumLayout;

    /**
     * Total game count seen when the streak digits were last handled; updatePairedView redraws the
     * digits only when an incoming count differs from this, so starting at 0 makes the first
     * non-zero count draw.
     */
    private int totalGameCount=0;

    /**
     * Indexed by digit value, so digitDrawables[d] is the image for digit d; showNumbers relies on
     * this 0 to 9 order.
     */
    private int[] digitDrawables = {R.drawable.szero, R.drawable.sone, R.drawable.stwo,
            R.drawable.sthree, R.drawable.sfour,
            R.drawable.sfive, R.drawable.ssix,
            R.drawable.sseven, R.drawable.seight, R.drawable.snine};

    private LottieAnimationView redAnimView;
    /**
     * Last parsed continuous-win value, reused to redraw the streak when a later question carries
     * an empty value.
     */
    private int continuousWin = 0;

    public BigWinnerHeaderView(Context context) {
        this(context, null);
    }

    /**
     * Inflates and binds all children immediately, so every view field is set before any public
     * method can run.
     */
    public BigWinnerHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
    }

    private void initViews() {
        // Inflating with this as root attaches the layout's views as children, which is why the
        // later findViewById calls on this view reach the same tree as view.findViewById.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.big_winner_header, this);

        musicLevelText = view.findViewById(R.id.tv_music_level);
        answerHeadLayout = view.findViewById(R.id.layout_answer_head);
        questionTitleText = view.findViewById(R.id.tv_question_title);
        totalMusicText = view.findViewById(R.id.tv_total_music);
        progressAnswerLayout = view.findViewById(R.id.layout_progress_answer);
        guessTipsText = view.findViewById(R.id.tv_guess_tips);
        progressBar = view.findViewById(R.id.progress_bar_cg);
        progressText = view.findViewById(R.id.tv_progress);
        progressAllText = view.findViewById(R.id.tv_progress_all);
        videoLayout = view.findViewById(R.id.video_layout);
        questionImage = view.findViewById(R.id.question_img);
        redIcon = view.findViewById(R.id.red_cg_icon);
        redAnimView = view.findViewById(R.id.red_cg_anim);
        barrageView = view.findViewById(R.id.barrage_view);
        checkboxIcon = view.findViewById(R.id.checkbox_icon);

        pairedView = findViewById(R.id.paird_view);
        pairedNumLayout = findViewById(R.id.paird_num);
        onlineCountText = findViewById(R.id.tv_online_count);
        avatar1 = findViewById(R.id.img_avatar);
        userName1 = findViewById(R.id.tv_user_name);
        tipText1 = findViewById(R.id.tv_tip);
        avatar2 = findViewById(R.id.img_avatar2);
        userName2 = findViewById(R.id.tv_user_name2);
        tipText2 = findViewById(R.id.tv_tip2);
        avatar3 = findViewById(R.id.img_avatar3);
        userName3 = findViewById(R.id.tv_user_name3);
        tipText3 = findViewById(R.id.tv_tip3);
        avatar4 = findViewById(R.id.img_avatar4);
        userName4 = findViewById(R.id.tv_user_name4);
        // Runs last because it needs barrageView and checkboxIcon already bound.
        initBarrageToggle();
    }

    /**
     * The visibility set here is only a starting state; setScrollMessages later also hides the
     * barrage when the user preference is off or there are no messages.
     */
    private void initBarrageToggle() {
        if (AppConfig.barrageSwitch == 0) {
            barrageView.setVisibility(View.GONE);
            checkboxIcon.setVisibility(View.GONE);
        } else {
            barrageView.setVisibility(View.VISIBLE);
            checkboxIcon.setVisibility(View.VISIBLE);
        }

        // A missing key counts as opened, so a fresh install starts with the barrage on.
        boolean isOpened = SharedPrefsHelper.getBoolean("file_user_data",
                "key_barrage_status", true);
        if (isOpened) {
            checkboxIcon.setImageResource(R.drawable.open_barrage);
        } else {
            checkboxIcon.setImageResource(R.drawable.close_barrage);
        }

        checkboxIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps arriving too quickly after the previous one are dropped, so a burst cannot
                // flip the state several times.
                if (ClickGuard.isFastClick()) {
                    return;
                }

                // The state is re-read from preferences on every click, so the icon, the barrage
                // and the stored value flip together each time.
                boolean isOpened = SharedPrefsHelper.getBoolean("file_user_data",
                        "key_barrage_status", true);
                if (isOpened) {
                    StatisticsTracker.trackEvent("b_click_barrage_close", null);
                    barrageView.stop();
                    barrageView.setVisibility(View.GONE);
                    checkboxIcon.setImageResource(R.drawable.close_barrage);
                    SharedPrefsHelper.putBoolean("file_user_data",
                            "key_barrage_status", false);
                } else {
                    StatisticsTracker.trackEvent("b_click_barrage_open", null);
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    checkboxIcon.setImageResource(R.drawable.open_barrage);
                    SharedPrefsHelper.putBoolean("file_user_data",
                            "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * Live messages are forwarded only when the global switch is exactly 1; any other value drops
     * them.
     */
    public void addBarrageMessage(BarrageMessageEvent barrageMessageEvent) {
        if (AppConfig.barrageSwitch == 1) {
            if (barrageView != null) {
                barrageView.addBarrage(barrageMessageEvent);
            }
        }
    }

    /**
     * The list is loaded into the barrage whenever the switch is non-zero and the list is
     * non-empty, but the barrage runs and shows only when the user preference is also on;
     * otherwise it is stopped and hidden, so a null or empty list turns it off too.
     */
    public void setScrollMessages(List<QuestionEntity.DataBean.ScrollMsgListBean> barrageList) {
        boolean isOpened = SharedPrefsHelper.getBoolean("file_user_data",
                "key_barrage_status", true);
        if(AppConfig.barrageSwitch != 0){
            if (barrageList != null && barrageList.size() > 0) {
                barrageView.setBarrageList(barrageList);
            }
        }
        if (AppConfig.barrageSwitch != 0 && isOpened && barrageList != null && barrageList.size() > 0) {
            if (!barrageView.isRunning()) {
                barrageView.start();
            }

            barrageView.setVisibility(View.VISIBLE);
        } else {
            barrageView.stop();
            barrageView.setVisibility(View.GONE);
        }
    }

    /**
     * Slot for the current user's own avatar, filled from AccountManager rather than from the
     * online list.
     */
    private ImageView avatar4;

    /**
     * Fills the online count, then up to three listed users into the first three slots, each tip
     * being "+" and the money value plus a currency suffix, and the fourth slot with the signed-in
     * account. Slots past the list length keep earlier content: a two-user list fills slots one
     * and two and leaves slot three as it was. The caller passes this only with a non-empty user
     * list.
     */
    private void showOnlineUsers(QuestionEntity.DataBean.OnlineAtmosphereInfoBean onlineAtmosphereInfo) {
        onlineCountText.setText(onlineAtmosphereInfo.getOnline_user_num() + "");
        List<QuestionEntity.DataBean.OnlineAtmosphereInfoBean.OnlineUsersBean> userList =
                onlineAtmosphereInfo.getOnline_users();
        for (int i = 0; i < userList.size(); i++) {
            if (i >= 0 && i < 3) {
                ImageLoader.load(avatar1, userList.get(0).getHead(),
                        R.drawable.avatar, "#D0895A");
                userName1.setText(userList.get(0).getNickname());
                tipText1.setText("+" + userList.get(0).getMoney() + "元");

                if (userList.size() > 1) {
                    ImageLoader.load(avatar2, userList.get(1).getHead(),
                            R.drawable.avatar, "#D0895A");
                    userName2.setText(userList.get(1).getNickname());
                    tipText2.setText("+" + userList.get(1).getMoney() + "元");
                }

                if (userList.size() > 2) {
                    ImageLoader.load(avatar3, userList.get(2).getHead(),
                            R.drawable.avatar, "#D0895A");
                    userName3.setText(userList.get(2).getNickname());
                    tipText3.setText("+" + userList.get(2).getMoney() + "元");
                }

                ImageLoader.load(avatar4, AccountManager.getInstance().getAvatarUrl(),
                        R.drawable.avatar, "#D0895A");
                userName4.setText(AccountManager.getInstance().getNickname());
            }
        }
    }

    /**
     * Index 0 and 1 pick the first and second tip and any other index picks the third. The tip
     * fades from 0.1 to full alpha over 1000 ms, waits one second, fades out over 1000 ms and is
     * then set GONE, about three seconds in all.
     */
    public void playTipAnimation(int index) {
        TextView tip;
        if (index == 0) {
            tip = tipText1;
        } else if (index == 1) {
            tip = tipText2;
        } else {
            tip = tipText3;
        }

        AlphaAnimation animationShow = new AlphaAnimation(0.1f, 1.0f);
        animationShow.setDuration(1000);

        tip.setVisibility(View.VISIBLE);
        tip.setAnimation(animationShow);
        tip.startAnimation(animationShow);

        animationShow.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Clearing the finished fade-in leaves the tip at its own full alpha during the
                // one-second pause.
                tip.clearAnimation();

                // A single-tick timer used only for its onFinish, giving a one-second delay before
                // the fade-out starts.
                new CountDownTimer(1000, 1000) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                    }

                    @Override
                    public void onFinish() {
                        AlphaAnimation animationHide = new AlphaAnimation(1.0f, 0.f);
                        animationHide.setDuration(1000);

                        tip.setAnimation(animationHide);
                        tip.startAnimation(animationHide);

                        animationHide.setAnimationListener(new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                tip.clearAnimation();

                                // The tip is hidden only once the fade-out ends, and a later call
                                // makes it visible again.
                                tip.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                }.start();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }
    /**
     * Returns early when pairedDisabled is 1. Style "d" leaves the badge INVISIBLE and skips both
     * the digits and the click handler; every other style shows it.
     */
    public void updatePairedView(QuestionEntity question) {
        if (AppConfig.pairedDisabled == 1) {
            return;
        }
        // 配对
        if (!AppConfig.pairedStyle.equals("d")) {
            pairedView.setVisibility(View.VISIBLE);
        } else {
            pairedView.setVisibility(View.INVISIBLE);
        }
        // Testing the visibility just set is the same as testing for style "d".
        if (pairedView.getVisibility() == View.INVISIBLE) {
        } else {
            // With a non-empty continuous_win, the value is stored and the digits redrawn only
            // when total_game_count changed; two updates for game 7 draw once. An empty value
            // redraws the last stored streak. parseInt throws NumberFormatException on a
            // non-numeric value.
            if(!TextUtils.isEmpty(question.getData().getContinuous_win())){
                continuousWin = Integer.parseInt(question.getData().getContinuous_win());
                if(totalGameCount != question.getData().getTotal_game_count()){
                    showNumbers(Integer.parseInt(question.getData().getContinuous_win()), pairedNumLayout);
                    totalGameCount =question.getData().getTotal_game_count();
                } else {
                    totalGameCount =question.getData().getTotal_game_count();
                }
            } else {
                showNumbers(continuousWin, pairedNumLayout);
            }
            // After the fast-click guard, the tap opens the dialog for style s1, for s2 or s3, or
            // for s4; any other style does nothing.
            pairedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (AppConfig.pairedStyle.equals("s1")) {
                        DialogManager.showWinStreakDialogS1(context);
                    } else if (AppConfig.pairedStyle.equals("s2") || AppConfig.pairedStyle.equals("s3")) {
                        DialogManager.showWinStreakDialogS2(context);
                    } else if (AppConfig.pairedStyle.equals("s4")) {
                        DialogManager.showWinStreakDialogS4(context);
                    }

                }
            });
        }
    }
    /**
     * Draws num as one, two or three digit images, covering 0 to 999 since each index must fall in
     * 0 to 9. For 305 the digits are 305/100 = 3, (305/10)%10 = 0 and 305%10 = 5; 42 gives 4 and
     * 2; 7 gives one image.
     */
    public void showNumbers(int num, LinearLayout container) {
        Logger.debug("VideoHeaderView", ">>setNums num " + num);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The one params object is shared by every digit after the first, pulling each 10 pixels
        // (not dp) left onto its neighbour; the first digit gets default params.
        layoutParams.leftMargin = -10;

        // Old digits are removed first so each call replaces the badge instead of appending to it.
        container.removeAllViews();
        if (num < 10) {
            ImageView imageView = new ImageView(getContext());
            imageView.setBackgroundResource(digitDrawables[num]);

            container.addView(imageView);
        } else if (num < 100) {
            ImageView imageView1 = new ImageView(getContext());
            imageView1.setBackgroundResource(digitDrawables[num / 10]);

            ImageView imageView2 = new ImageView(getContext());
            imageView2.setBackgroundResource(digitDrawables[num % 10]);

            container.addView(imageView1);
            container.addView(imageView2, layoutParams);
        } else {
            ImageView imageView1 = new ImageView(getContext());
            imageView1.setBackgroundResource(digitDrawables[num / 100]);

            ImageView imageView2 = new ImageView(getContext());
            imageView2.setBackgroundResource(digitDrawables[(num / 10) % 10]);

            ImageView imageView3 = new ImageView(getContext());
            imageView3.setBackgroundResource(digitDrawables[num % 10]);

            container.addView(imageView1);
            container.addView(imageView2, layoutParams);
            container.addView(imageView3, layoutParams);
        }
    }
    //设置试题内容
    public void setQuestionData(Context context, QuestionEntity entity) {
        // Image questions load play_url into the image view. Any other content type hides the
        // image and plays play_url through the app proxy, with the video layout handed to the
        // player before play so the video has a host view.
        if (entity != null && "image".equals(entity.getData().getSubject_info().getContent_type())) {
            questionImage.setVisibility(VISIBLE);
            ImageLoader.load(questionImage, entity.getData().getSubject_info().getPlay_url());
        } else {
            questionImage.setVisibility(GONE);
            String url = BaseApplication.getProxy().getProxyUrl(entity.getData().getSubject_info().getPlay_url());
            VideoPlayerManager.getInstance().setVideoLayout(videoLayout);
            VideoPlayerManager.getInstance().play(url);
        }

        // The level text shows total_game_count and the total text shows game_level.
        musicLevelText.setText("" + entity.getData().getTotal_game_count());
        totalMusicText.setText("" + entity.getData().getGame_level());

        findViewById(R.id.layout_level_passed).setVisibility(VISIBLE);

        String question = entity.getData().getSubject_info().getQuestion();
        // These checks run in order, so later ones override earlier ones. For example, 25
        // characters gives 18sp, 35 gives 17sp, and 45 gives 17sp on tall screens or 16sp
        // otherwise. Twenty characters or fewer gets the layout's 18sp back.
        questionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (question.length() > 20) {
            questionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }

        if (question.length() > 30) {
            questionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }

        if (question.length() > 40) { //长句调整
            questionTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, BigWinnerFragment.isTallScreen ? 17 : 16);
        }

        questionTitleText.setText(question);

        // can_luck of 1 shows the animated icon, which opens the my page, and progress of
        // can_luck_level out of next_luck_level; for example 3 and 5 show "3", "/5" and a bar at 3
        // of 5. Any other value shows the static icon, whose tap toasts the tip, and progress
        // based on game_level.
        if (entity.getData().getCan_luck() == 1) {
            redAnimView.setVisibility(View.VISIBLE);
            redIcon.setVisibility(View.GONE);

            redAnimView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    StatisticsTracker.trackEvent("u_click_home_chou_jiang", null);
                    PageJumper.jumpToPage("key_my_page");
                }
            });

            progressAllText.setText("/" + entity.getData().getNext_luck_level());//一个节点多少条
            progressText.setText("" + entity.getData().getCan_luck_level());//一个节点局数
            progressBar.setMax(entity.getData().getNext_luck_level());//一个节点多少条
            progressBar.setProgress(entity.getData().getCan_luck_level());//一个节点的进度

            // Which tip string is used depends on the distribution channel: one channel name
            // selects tips_song_3 and all others tips_song_2.
            if("vivo".equals(GlobalConfig.getInstance().getChannel())){
                guessTipsText.setText(getResources().getString(R.string.tips_song_3));
            }else {
                guessTipsText.setText(getResources().getString(R.string.tips_song_2));
            }
        } else {
            String tips;
            String actionWord;
            // The action word fills the second format argument of tips_song and is also highlighted
            // below.
            if("vivo".equals(GlobalConfig.getInstance().getChannel())){
                actionWord="抽奖";
                tips = String.format(getResources().getString(R.string.tips_song), entity.getData().getNext_extract() + "", actionWord);
            }else {
                actionWord="提现";
                tips = String.format(getResources().getString(R.string.tips_song), entity.getData().getNext_extract() + "", actionWord);
            }

            redAnimView.setVisibility(View.GONE);
            redIcon.setVisibility(View.VISIBLE);
            // Each call installs a fresh listener holding this question's tip, replacing the
            // earlier one.
            redIcon.setOnClickListener(new View.OnClickListener() {
                private String tipMessage = tips;

                @Override
                public void onClick(View view) {
                    Toast.makeText(context, tipMessage, Toast.LENGTH_LONG).show();
                }
            });

            // If building the spans throws, the plain tip text is shown instead, and the progress
            // texts and bar keep their previous values because they are set inside the same try.
            try {
                ArrayList<SpanUtils.SpanItem> spanItems = new ArrayList<>();
                // This highlights the next_extract number and the action word inside tips in 14dp
                // orange bold.
                spanItems.add(new SpanUtils.SpanItem(entity.getData().getNext_extract() + "",
                        DensityUtils.dp2px(context, 14)
                        , Color.parseColor("#F26D2E"), true));
                spanItems.add(new SpanUtils.SpanItem(actionWord, DensityUtils.dp2px(context, 14),
                        Color.parseColor("#F26D2E"), true));

                guessTipsText.setText(SpanUtils.buildSpannable(context,
                        tips, spanItems));


                progressAllText.setText("/" + entity.getData().getNext_luck_level());//一个节点
                // Here the bar runs on game_level out of next_luck_level, for example 2 of 10
                // shows "2" and "/10".
                progressText.setText("" + entity.getData().getGame_level()); //real_progress
                progressBar.setMax(entity.getData().getNext_luck_level());//一个节点多少条
                progressBar.setProgress(entity.getData().getGame_level()); //real_progress
            } catch (Exception e) {
                guessTipsText.setText(tips);
            }
        }

        //设置弹幕和跑马灯信息
        setScrollMessages(entity.getData().getScroll_msg_list());
        //設置配對显示
        updatePairedView(entity);
        // Online users are shown only when the info exists and its list is non-empty; otherwise
        // the avatar slots keep what they showed before.
        QuestionEntity.DataBean.OnlineAtmosphereInfoBean onlineAtmosphereInfo
                = entity.getData().getOnline_atmosphere_info();
        if (onlineAtmosphereInfo != null && onlineAtmosphereInfo.getOnline_users().size() > 0) {
            showOnlineUsers(onlineAtmosphereInfo);
        }
    }
    /**
     * INVISIBLE keeps the space of the hidden views so the layout does not shift; the progress bar
     * itself is left as it is.
     */
    public void hideBottomViews() {
        guessTipsText.setVisibility(INVISIBLE);
        redIcon.setVisibility(INVISIBLE);
        redAnimView.setVisibility(INVISIBLE);
        progressAllText.setVisibility(INVISIBLE);
        progressText.setVisibility(INVISIBLE);

        pairedView.setVisibility(INVISIBLE);
    }

    /**
     * GONE collapses the question title, tips and both red icons, so the remaining views take up
     * their space.
     */
    public void hideQuestionViews() {
        guessTipsText.setVisibility(GONE);
        questionTitleText.setVisibility(GONE);
        redIcon.setVisibility(GONE);
        redAnimView.setVisibility(GONE);
    }

    /**
     * Starts the barrage whatever the global switch or saved preference says, so the caller
     * decides when that is wanted.
     */
    public void startBarrage() {
        if(barrageView != null){
            barrageView.start();
        }
    }

    /**
     * Stops scrolling without changing visibility or the saved preference.
     */
    public void stopBarrage() {
        if (barrageView != null) {
            barrageView.stop();
        }
    }
}
