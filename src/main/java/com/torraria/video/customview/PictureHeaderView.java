/*
 * Shows the header above a picture or video question and binds a QuestionEntity to it.
 * bindQuestion does most of the work: it shows either a static image or video played through the
 * app's proxy, fills the level counters and the sized title, sets up the lottery entry and its
 * progress bar, then refreshes the barrage list and the win-streak digits. The barrage on/off
 * choice lives in a stored preference that the toggle icon and updateScrollMessages both read.
 * luckyDrawRunning is shared by both lottery entry icons so only one draw request runs at a time.
 * lastTotalGameCount and continuousWin carry the streak shown from one bind to the next.
 */
package com.torraria.video.customview;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.appbox.baseutils.GlobalConfig;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.message.BarrageMessageEvent;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.picture.PictureFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AppConfig;
import app.common.ClickGuard;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.ImageLoader;
import app.common.LotteryDialog;
import app.common.Logger;
import app.common.PageJumper;
import app.common.SharedPrefsHelper;
import app.common.SpanUtils;
import app.common.StatisticsTracker;
import app.common.ToastUtils;
import app.common.VideoPlayerManager;

/**
 * The layout is inflated in the constructor, so every view field is set before any public method
 * runs. bindQuestion is the entry point callers use for each new question.
 */
public class PictureHeaderView extends LinearLayout {
    public TextView guessTipsView;
    public TextView progressView;
    public TextView progressTotalView;
    public TextView questionTitleView;
    public TextView musicLevelView;
    public TextView gameLevelView;
    public RelativeLayout videoLayout;
    public RelativeLayout progressAnswerLayout;
    public RelativeLayout answerHeadLayout;
    public RelativeLayout pairedLayout;
    private Context context;
    private ImageView questionImage;
    private ImageView redCgIcon; // 抽奖入口图标
    private LottieAnimationView redCgAnim; // 抽奖入口
    private ProgressBar progressBar;
    private BarrageView barrageView;
    private ImageView barrageToggleIcon;

    private ImageView guideImage;
    /** The guide's pulse, kept so that hiding the guide or a new bind can stop it. */
    private AnimatorSet guideAnimator;

    /**
     * Set when a draw request starts. It is cleared on a network error, on a response that is not
     * a usable success, on a parse failure, or when the lottery dialog is dismissed. While it is
     * set, further taps on either entry are ignored.
     */
    private boolean luckyDrawRunning;
    /**
     * The total_game_count from the last bind. The streak digits are redrawn only when this value
     * changes.
     */
    private int lastTotalGameCount = 0;

    /**
     * Indexed by a single decimal digit from 0 to 9. showNumberImages looks up one drawable per
     * digit of the number.
     */
    private int[] digitDrawables = {
            R.drawable.szero,
            R.drawable.sone,
            R.drawable.stwo,
            R.drawable.sthree,
            R.drawable.sfour,
            R.drawable.sfive,
            R.drawable.ssix,
            R.drawable.sseven,
            R.drawable.seight,
            R.drawable.snine
    };
    private LinearLayout pairedNumLayout;
    /**
     * The last streak parsed from an entity. It is reused when a later entity carries an empty
     * streak string, and it is 0 before any parse.
     */
    private int continuousWin = 0;

    /**
     * Delegates so that initViews runs for views created in code as well as from XML.
     */
    public PictureHeaderView(Context context) {
        this(context, null);
    }

    public PictureHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initViews();
    }

    /**
     * Inflating with this view as the root attaches the layout's children directly to it. That is
     * why the plain findViewById calls below search the same tree as view.findViewById.
     */
    private void initViews() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.picture_header_video, this);
        musicLevelView = view.findViewById(R.id.tv_music_level);
        answerHeadLayout = view.findViewById(R.id.layout_answer_head);
        questionTitleView = view.findViewById(R.id.tv_question_title);
        gameLevelView = view.findViewById(R.id.tv_total_music);
        progressAnswerLayout = view.findViewById(R.id.layout_progress_answer);
        guessTipsView = view.findViewById(R.id.tv_guess_tips);
        progressBar = view.findViewById(R.id.progress_bar_cg);
        progressView = view.findViewById(R.id.tv_progress);
        progressTotalView = view.findViewById(R.id.tv_progress_all);
        videoLayout = view.findViewById(R.id.video_layout);
        questionImage = view.findViewById(R.id.question_img);
        redCgIcon = view.findViewById(R.id.red_cg_icon);
        redCgAnim = view.findViewById(R.id.red_cg_anim);
        barrageView = view.findViewById(R.id.barrage_view);
        barrageToggleIcon = view.findViewById(R.id.checkbox_icon);
        pairedLayout = findViewById(R.id.paird_view);
        pairedNumLayout = findViewById(R.id.paird_num);
        guideImage = findViewById(R.id.img_guide);

        // The barrage toggle is wired only outside lite mode. In lite mode the icon keeps its
        // layout visibility and has no click listener.
        if (AppConfig.liteMode == 0) {
            initBarrageToggle();
        }
    }

    /**
     * Visibility follows the remote barrageSwitch. The icon image follows the stored preference,
     * which counts as on when it has never been written.
     */
    private void initBarrageToggle() {
        if (AppConfig.barrageSwitch == 0) {
            barrageView.setVisibility(GONE);
            barrageToggleIcon.setVisibility(GONE);
        } else {
            barrageView.setVisibility(VISIBLE);
            barrageToggleIcon.setVisibility(VISIBLE);
        }

        boolean barrageStatus = SharedPrefsHelper.getBoolean("file_user_data", "key_barrage_status", true);
        if (barrageStatus) {
            barrageToggleIcon.setImageResource(R.drawable.open_barrage);
        } else {
            barrageToggleIcon.setImageResource(R.drawable.close_barrage);
        }

        barrageToggleIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops taps that follow too quickly, so one gesture cannot flip the preference
                // twice.
                if (ClickGuard.isFastClick()) {
                    return;
                }
                // Reads the stored value again instead of caching it, so the toggle stays in step
                // with updateScrollMessages, which reads the same key.
                boolean isOn = SharedPrefsHelper.getBoolean("file_user_data", "key_barrage_status", true);
                if (isOn) {
                    StatisticsTracker.trackEvent("b_click_barrage_close", null);
                    barrageView.stop();
                    barrageView.setVisibility(View.GONE);
                    barrageToggleIcon.setImageResource(R.drawable.close_barrage);
                    SharedPrefsHelper.putBoolean("file_user_data", "key_barrage_status", false);
                } else {
                    StatisticsTracker.trackEvent("b_click_barrage_open", null);
                    barrageView.start();
                    barrageView.setVisibility(View.VISIBLE);
                    barrageToggleIcon.setImageResource(R.drawable.open_barrage);
                    SharedPrefsHelper.putBoolean("file_user_data", "key_barrage_status", true);
                }
            }
        });
    }

    /**
     * Live messages are passed on only when the switch is exactly 1, while updateScrollMessages
     * treats any non-zero value as on.
     */
    public void addBarrageMessage(BarrageMessageEvent barrageMessageEvent) {
        if (AppConfig.barrageSwitch == 1 && barrageView != null) {
            barrageView.addBarrage(barrageMessageEvent);
        }
    }

    /**
     * The list is replaced whenever the switch is non-zero and the list is non-empty, even if the
     * user has turned the barrage off. A later tap on the toggle then starts with the current
     * list.
     */
    public void updateScrollMessages(List<QuestionEntity.DataBean.ScrollMsgListBean> scrollMsgList) {
        boolean isOn = SharedPrefsHelper.getBoolean("file_user_data", "key_barrage_status", true);
        if (AppConfig.barrageSwitch != 0 && scrollMsgList != null && scrollMsgList.size() > 0) {
            barrageView.setBarrageList(scrollMsgList);
        }
        // The barrage runs and is visible only if the user preference is also on. A null or empty
        // list, or the preference being off, stops it and collapses it.
        if (AppConfig.barrageSwitch != 0 && isOn && scrollMsgList != null && scrollMsgList.size() > 0) {
            // start is called only when the barrage is not already running, so a rebind does not
            // restart messages already scrolling.
            if (!barrageView.isRunning()) {
                barrageView.start();
            }
            barrageView.setVisibility(VISIBLE);
        } else {
            barrageView.stop();
            barrageView.setVisibility(View.GONE);
        }
    }

    /**
     * Lite mode skips the streak entirely. Style "d" hides the streak but keeps its space, because
     * INVISIBLE still takes part in layout.
     */
    public void updateContinuousWin(QuestionEntity questionEntity) {
        if (AppConfig.liteMode == 1) {
            return;
        }
        if (!AppConfig.winStreakStyle.equals("d")) {
            pairedLayout.setVisibility(VISIBLE);

            // With a streak string present, the digits are redrawn only when total_game_count
            // differs from the last bind. For example, after a bind with 12, a bind with 13
            // redraws and another bind with 13 does not. Because the field starts at 0, a first
            // bind whose count is 0 draws nothing.
            if (!TextUtils.isEmpty(questionEntity.getData().getContinuous_win())) {
                // Integer.parseInt throws NumberFormatException for text that is not a whole
                // number, and nothing here catches it.
                continuousWin =  Integer.parseInt(questionEntity.getData().getContinuous_win());
                if (lastTotalGameCount != questionEntity.getData().getTotal_game_count()){
                    showNumberImages(Integer.parseInt(questionEntity.getData().getContinuous_win()),pairedNumLayout);
                    lastTotalGameCount = questionEntity.getData().getTotal_game_count();
                }else {
                    lastTotalGameCount = questionEntity.getData().getTotal_game_count();
                }
            }else {
                // An empty streak string redraws the value remembered from earlier binds.
                showNumberImages(continuousWin,pairedNumLayout);
            }

            // The listener is replaced on every bind. Styles s1, s2/s3 and s4 open different
            // dialogs, and any other style does nothing on tap.
            pairedLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick()) {
                        return;
                    }
                    if (AppConfig.winStreakStyle.equals("s1")) {
                        DialogManager.showWinStreakDialogS1(context);
                    } else if (AppConfig.winStreakStyle.equals("s2") || AppConfig.winStreakStyle.equals("s3")) {
                        DialogManager.showWinStreakDialogS2(context);
                    } else if (AppConfig.winStreakStyle.equals("s4")) {
                        DialogManager.showWinStreakDialogS4(context);
                    }
                }
            });
        } else {
            pairedLayout.setVisibility(INVISIBLE);
        }
    }

    // 展示数字
    public void showNumberImages(int num, LinearLayout pairedNumLayout) {
        Logger.debug("VideoHeaderView", ">>setNums num " + num);
        if (num == 0){
            AccountManager.getInstance().clearWinStreak();
        }
        //LinearLayout容器设置子view的水平布局参数。
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        // The negative left margin of -10 px pulls each later digit over the one before it. The
        // first digit is added with the default parameters.
        layoutParams.leftMargin = -10;
        // The row is emptied first so it never holds digits left over from the previous number.
        pairedNumLayout.removeAllViews();
        if (num < 10) {
            //创建一个ImageView
            ImageView iv = new ImageView(getContext());
            //设置图片资源
            iv.setBackgroundResource(digitDrawables[num]);
            pairedNumLayout.addView(iv);
        } else if (num < 100) {
            //取出十位数字
            ImageView ivShi = new ImageView(getContext());
            ivShi.setBackgroundResource(digitDrawables[num / 10]);
            //取出个位数字
            ImageView ivGe = new ImageView(getContext());
            ivGe.setBackgroundResource(digitDrawables[num % 10]);
            //将ImageView添加到容器中
            pairedNumLayout.addView(ivShi);
            pairedNumLayout.addView(ivGe, layoutParams);
        } else {
            //取出百位数字
            ImageView ivBai = new ImageView(getContext());
            ivBai.setBackgroundResource(digitDrawables[num / 100]);
            //取出十位数字
            ImageView ivShi = new ImageView(getContext());
            ivShi.setBackgroundResource(digitDrawables[num / 10 % 10]);
            //取出个位数字
            ImageView ivGe = new ImageView(getContext());
            ivGe.setBackgroundResource(digitDrawables[num % 10]);
            //将ImageView添加到容器中
            pairedNumLayout.addView(ivBai);
            pairedNumLayout.addView(ivShi, layoutParams);
            pairedNumLayout.addView(ivGe, layoutParams);
        }
    }

    /**
     * A content_type of "image" loads the image and leaves the player alone. Any other type hides
     * the image, rewrites play_url through the application proxy, and attaches the player to
     * videoLayout before calling play so the video renders in this header.
     */
    public void bindQuestion(final Context context, final QuestionEntity entity) {
        if (entity != null && "image".equals(entity.getData().getSubject_info().getContent_type())) {
            questionImage.setVisibility(VISIBLE);
            ImageLoader.load(questionImage, entity.getData().getSubject_info().getPlay_url());
        } else {
            questionImage.setVisibility(GONE);
            String localProxyUrl = BaseApplication.getProxy().getProxyUrl(entity.getData().getSubject_info().getPlay_url());
            VideoPlayerManager.getInstance().setVideoLayout(videoLayout);
            VideoPlayerManager.getInstance().play(localProxyUrl);
        }

        // The counters come from the entity as plain numbers.
        musicLevelView.setText("" + entity.getData().getTotal_game_count());
        gameLevelView.setText("" + entity.getData().getGame_level());
        findViewById(R.id.layout_level_passed).setVisibility(VISIBLE);
        String questionTitle = entity.getData().getSubject_info().getQuestion();
        // The checks run in order and the last match wins: over 20 chars gives 18sp, over 30 gives
        // 17sp, over 40 gives 16sp (17sp on tall screens). A title of 20 or fewer gets the
        // layout's 18sp back.
        questionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        if (questionTitle.length() > 20) {
            questionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        }
        if (questionTitle.length() > 30) {
            questionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        }
        if (questionTitle.length() > 40) {
            questionTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, PictureFragment.isTallScreen ? 17 : 16);
        }
        questionTitleView.setText(questionTitle);

        // can_luck equal to 1 shows the animated lottery entry. Any other value shows the static
        // icon with the countdown tips.
        boolean hasLuckyDraw = entity.getData().getCan_luck() == 1;
        if (hasLuckyDraw) {
            redCgAnim.setVisibility(VISIBLE);
            redCgIcon.setVisibility(GONE);
            redCgAnim.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Style "d", or level 5, sends the user to the "my" page instead of requesting
                    // a draw here.
                    if (Objects.equals(AppConfig.lotteryStyle, "d") || entity.getData().getGame_level() == 5) {
                        StatisticsTracker.trackEvent("u_click_home_chou_jiang", null);
                        PageJumper.jumpToPage("key_my_page");
                    } else {
                        requestLuckyDraw();
                    }
                }
            });

            // At level 20 a pulsing guide points at the entry. Any earlier pulse is cancelled
            // first, so only one set drives the guide image.
            if (!Objects.equals(AppConfig.lotteryStyle, "d") && entity.getData().getGame_level() == 20){
                if (guideAnimator != null) {
                    guideAnimator.cancel();
                }
                AnimatorSet animatorSet = new AnimatorSet();
                guideAnimator = animatorSet;
                // Each axis goes from 1.0 to 1.15 and back to 1.0 over 500 ms. The repeat count is
                // set on each child animator, because AnimatorSet has no repeat of its own.
                ObjectAnimator scaleXAnimator = ObjectAnimator.ofFloat(guideImage, "scaleX", 1.0f, 1.15f, 1.0f);
                ObjectAnimator scaleYAnimator = ObjectAnimator.ofFloat(guideImage, "scaleY", 1.0f, 1.15f, 1.0f);
                scaleXAnimator.setRepeatCount(ValueAnimator.INFINITE);
                scaleYAnimator.setRepeatCount(ValueAnimator.INFINITE);
                animatorSet.setDuration(500);
                animatorSet.setInterpolator(new DecelerateInterpolator());
                animatorSet.play(scaleXAnimator).with(scaleYAnimator);
                // bringToFront makes the guide draw above the sibling views that overlap it.
                guideImage.bringToFront();
                guideImage.setVisibility(VISIBLE);
                animatorSet.start();
            }

            // The numbers show progress toward the next draw. For example, can_luck_level 3 and
            // next_luck_level 5 show "3" and "/5", with the bar 3 of 5 full.
            progressTotalView.setText("/" + entity.getData().getNext_luck_level());
            progressView.setText("" + entity.getData().getCan_luck_level());
            progressBar.setMax(entity.getData().getNext_luck_level());
            progressBar.setProgress(entity.getData().getCan_luck_level());

            // One channel name gets a different tips string.
            String channelName = GlobalConfig.getInstance().getChannel();
            if ("vivo".equals(channelName)) {
                guessTipsView.setText(getResources().getString(R.string.tips_song_3));
            } else {
                guessTipsView.setText(getResources().getString(R.string.tips_song_2));
            }
        } else {
            // With no draw available, the tips show how many more rounds until next_extract. The
            // word filled into the template depends on the channel.
            String channelName = GlobalConfig.getInstance().getChannel();
            String tipsMessage = "";
            String word = "抽奖";
            if ("vivo".equals(channelName)) {
                word = "抽奖";
                tipsMessage = String.format(getResources().getString(R.string.tips_song), entity.getData().getNext_extract() + "", word);
            } else {
                word = "提现";
                tipsMessage = String.format(getResources().getString(R.string.tips_song), entity.getData().getNext_extract() + "", word);
            }
            redCgAnim.setVisibility(GONE);
            redCgIcon.setVisibility(VISIBLE);
            final String finalTipsMessage = tipsMessage;
            final String finalWord = word;

            // A user who is not logged in gets the login dialog. Under style "d" the tips appear
            // as a toast, and otherwise a draw is requested, and requestLuckyDraw checks again for
            // temporary users.
            redCgIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        DialogManager.showLoginDialog(context);
                    } else {
                        if (Objects.equals(AppConfig.lotteryStyle, "d")) {
                            ToastUtils.show(context, finalTipsMessage, Toast.LENGTH_LONG);
                        } else {
                            requestLuckyDraw();
                        }
                    }
                }
            });

            // Leaving the draw state hides the guide and stops its pulse.
            if (!Objects.equals(AppConfig.lotteryStyle, "d") && guideImage.getVisibility() == VISIBLE) {
                guideImage.clearAnimation();
                guideAnimator.cancel();
                guideImage.setVisibility(GONE);
            }

            // The count and the word are highlighted at 14dp in #F26D2E. If building the spans
            // throws, only the plain tips text is set, and the progress lines inside the try are
            // skipped for this bind.
            try {
                List<SpanUtils.SpanItem> spanItemList = new ArrayList<>();
                spanItemList.add(new SpanUtils.SpanItem(entity.getData().getNext_extract() + "", DensityUtils.dp2px(context, 14), Color.parseColor("#F26D2E"), true));
                spanItemList.add(new SpanUtils.SpanItem(finalWord, DensityUtils.dp2px(context, 14), Color.parseColor("#F26D2E"), true));
                guessTipsView.setText(SpanUtils.buildSpannable(context, tipsMessage, spanItemList));

                progressTotalView.setText("/" + entity.getData().getNext_luck_level());
                // In this state the bar measures game_level against next_luck_level, not
                // can_luck_level.
                progressView.setText("" + entity.getData().getGame_level());
                progressBar.setMax(entity.getData().getNext_luck_level());
                progressBar.setProgress(entity.getData().getGame_level());
            } catch (Exception e) {
                guessTipsView.setText(tipsMessage);
            }
        }
        // Scroll messages are refreshed only outside lite mode. updateContinuousWin is always
        // called and returns by itself in lite mode.
        if (AppConfig.liteMode == 0) {
            updateScrollMessages(entity.getData().getScroll_msg_list());
        }
        updateContinuousWin(entity);
    }

    /**
     * Only logged-in users who are not temporary may draw, and anyone else gets the login dialog.
     * The flag is checked and then set before the request goes out, so a second tap while it is in
     * flight returns at once.
     */
    private void requestLuckyDraw() {
        if (AccountManager.getInstance().isLoggedIn() && !AccountManager.getInstance().isTempUser()) {
            if (luckyDrawRunning) {
                return;
            }
            luckyDrawRunning = true;
            // Any draw request also retires the level-20 guide.
            if (guideImage.getVisibility() == VISIBLE) {
                guideImage.clearAnimation();
                guideAnimator.cancel();
                guideImage.setVisibility(GONE);
            }
            RetrofitHttpManager.post("http://server.example/reward/rotary_draw_info").execute(
                    new SimpleCallBack() {
                        @Override
                        public void onSuccess(Object t) {
                            handleLuckyDrawResult((String) t);
                        }


                        @Override
                        public void onError(ApiException e) {
                            Logger.debug("VideoHeaderView", "getLuckyDrawData>>>>onError e " + e);
                            luckyDrawRunning = false;
                            ToastUtils.show(BaseApplication.getContext(), "网络异常，请稍后再试", Toast.LENGTH_LONG);
                        }

                        // The lottery dialog is built from the raw response string. Only code 1
                        // with a data object opens it, and the flag then stays set until the
                        // dialog is dismissed.
                        public void handleLuckyDrawResult(String result) {
                            Logger.debug("VideoHeaderView", "getLuckyDrawData>>>>result>>>> " + result);
                            try {
                                JSONObject resultJsonObject = new JSONObject(result);
                                if (resultJsonObject.getInt("code") == 1 && resultJsonObject.optJSONObject("data") != null) {
                                    LotteryDialog dialog = new LotteryDialog(context, result, new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            luckyDrawRunning = false;
                                        }
                                    });
                                    StatisticsTracker.trackEvent("u_show_lottery_dialog", null);
                                    dialog.show();
                                    dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            luckyDrawRunning = false;
                                        }
                                    });
                                } else {
                                    // Any other code, or a missing data object, releases the flag
                                    // at once so the entry works again.
                                    luckyDrawRunning = false;
                                }
                            } catch (Exception e) {
                                // A response that cannot be parsed as JSON also releases the flag.
                                luckyDrawRunning = false;
                            }
                        }
                    }
            );
        } else {
            DialogManager.showLoginDialog(context);
        }
    }

    /**
     * INVISIBLE keeps each view's space, so the header does not shift when these are hidden.
     */
    public void hideViews() {
        guessTipsView.setVisibility(INVISIBLE);
        redCgIcon.setVisibility(INVISIBLE);
        redCgAnim.setVisibility(INVISIBLE);
        progressTotalView.setVisibility(INVISIBLE);
        progressView.setVisibility(INVISIBLE);
        pairedLayout.setVisibility(INVISIBLE);
    }

    /**
     * GONE collapses these views, the question title included, so the surrounding layout closes
     * up.
     */
    public void hideTipsAndIcons() {
        guessTipsView.setVisibility(GONE);
        questionTitleView.setVisibility(GONE);
        redCgIcon.setVisibility(GONE);
        redCgAnim.setVisibility(GONE);
    }

    /**
     * Both barrage controls check for null before calling the barrage view.
     */
    public void startBarrage() {
        if (barrageView != null) {
            barrageView.start();
        }
    }

    public void stopBarrage() {
        if (barrageView != null) {
            barrageView.stop();
        }
    }
}
