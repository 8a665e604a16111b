/*
 * Shows one quiz question built around a video clip or a looping background track, lets the user
 * pick an answer, submits it and reacts to the result dialog. loadData posts to the get_question
 * endpoint, parses a QuestionEntity, builds answerListBeanList for the two-column grid according
 * to AppConfig.variant, and starts either the proxied video through playMusic or the raw home_bg
 * track. refreshUI then attaches item clicks to submitAnswer, which posts the choice and passes
 * the outcome to DialogManager with a WatchAdCallback; every callback of that object calls
 * loadData again, which closes the loop. setUserVisibleHint, onResume, onPause and onStart pause,
 * resume or rebuild the video, music, barrage and auto-scrolling strip from the shared fields
 * questionEntity, isShowBgMusic and the URL pairs. initView has to run before loadData because the
 * offline path of loadData touches views at once.
 */
package com.torraria.video.home.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.appbox.retrofithttp.request.PostRequest;
import com.google.gson.Gson;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.AutoPollRecyclerView;
import com.torraria.video.customview.TitleView;
import com.torraria.video.customview.VideoHeaderView;
import com.torraria.video.home.answer.adapter.AnswerListAdapter;
import com.torraria.video.home.answer.adapter.AutoPollAdapter;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AnswerStateChecker;
import app.common.AppConfig;
import common.ResumeReporter;
import app.common.AudioPlayer;
import app.common.ClickGuard;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.EventBusManager;
import app.common.GuideController;
import app.common.HttpCallback;
import app.common.ImmersionBarHelper;
import app.common.Logger;
import app.common.NetworkUtils;
import app.common.SharedPrefsHelper;
import app.common.SpanUtils;
import app.common.StatisticsTracker;
import org.greenrobot.eventbus.Subscribe;
import app.common.VideoPlayerManager;

/**
 * Registers itself with AccountManager, so a login change reloads the question and an account
 * update refreshes the coin count in the title bar.
 */
public class GuessVideoFragment extends BaseFragment implements AccountManager.AccountListener {

    private final static String TAG = "GuessVideoFragment";
    /**
     * Blocks a second submission while one is in flight. It is set true just before the
     * submit_answer request and reset to false in both the success and the error path.
     */
    protected AtomicBoolean loaded = new AtomicBoolean(false);
    private RecyclerView recycler_question;
    private AnswerListAdapter adapter;
    private List<AnswerModule> answerListBeanList;
    private VideoHeaderView video_header_view;
    private View rootView;
    private TitleView mTitleView;
    private int invite_rule = 0;
    private RelativeLayout layout_content;
    private LinearLayout layout_net_empty;
    private TextView tv_end_text;
    private LottieAnimationView lottie_monkey;
    private QuestionEntity questionEntity;
    private View layout_answer_head;
    private TextView coin_tv_et;
    /**
     * Wall-clock milliseconds at which the current question was parsed. It is passed to the result
     * dialog together with the answer outcome.
     */
    private long mAnswerTime;
    /**
     * Receives the actions of the result and error dialogs. It holds the fragment only through a
     * WeakReference, so a dialog that outlives the fragment finds nothing and does nothing.
     */
    private WatchAdCallback onAnswerListener = new WatchAdCallback(this);
    private RelativeLayout layout_container;
    /**
     * True while the first-run guide dialog is on screen. playMusic returns early during that
     * time, so the clip does not start behind the dialog.
     */
    private boolean isShowGuideDialog = false;
    private TextView tvPairedCount;
    private RelativeLayout layout_paird_bg;
    private GuideController guideController;

    private AutoPollRecyclerView autoPollRecyclerView;
    private ImageView left_question_bg, right_question_bg;
    private View img_guide_item;
    private View lay_lottery2;
    private TextView tv_lottery;
    private LottieAnimationView img_lottery3;
    private ImageView img_lottery4;
    private TextView tvTitle;
    /**
     * True when the current question's content type is not vcr. In that case the looping raw
     * home_bg track plays instead of a video, and the lifecycle methods pause or restart that
     * track.
     */
    private boolean isShowBgMusic = false;
    /**
     * Holds 0 or 1 and is rolled per response in loadData. In variant s2 it decides which option
     * gets which label, whether the question text is the subject name, and whether the list is
     * reversed.
     */
    private int randomNum = 0;
    /**
     * Only the s2 branch of loadData sets it, when any error answer has wrong_mask 1. While it is
     * true, randomNum is not re-rolled, so the previous label order repeats.
     */
    private boolean isRepeatQuestion = false;
    /**
     * The last total game count that showPairedInfo saw. The streak text is rewritten only when
     * the server's total differs from this value.
     */
    private int gameCount = 0;

    /**
     * Makes the very first onResume skip the delayed video restart. Every onResume clears it at
     * its end.
     */
    private boolean isFirstStart = true;
    /**
     * Raw play URL of the last vcr question. While it is still empty, loadData also hands the
     * current question's proxied URL to VideoPlayerManager, after the next question's URL.
     */
    private String mCurrentUrl;
    private String mOldUrl;
    /**
     * mVideoCurrentUrl is set by loadData, and playMusic sets both this field and mVideoOldUrl to
     * the play URL. If playMusic returned early, for example because the tab was hidden, the two
     * differ. A later visibility change then rebuilds the player instead of resuming it.
     */
    private String mVideoCurrentUrl;
    private String mVideoOldUrl;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);
        // Mirrors this tab's visibility into a static field of AnswerVideoPlayer.
        AnswerVideoPlayer.isFragmentVisible = isVisibleToUser;
        // isFirstEnter is inherited. While it is true, the status-bar and coin refresh here are
        // skipped, and the video block below only pauses.
        if (isVisibleToUser && !isFirstEnter) {
            //处理不同 Tab 的状态栏区域的颜色适配
            initImmersionBar();
            updateCoin();
        }

        if (autoPollRecyclerView != null) {
            if (isVisibleToUser) {
                autoPollRecyclerView.start();
            } else {
                autoPollRecyclerView.stop();
            }
        }
        // The background track plays only for a non-video question and only while the tab is
        // visible. Every other case pauses the shared music player, including a video question
        // becoming visible.
        if (isVisibleToUser && isShowBgMusic) {
            AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
        } else {
            AudioPlayer.getMusicInstance().pause();
        }
        // Runs only once a question exists. When the tab is shown, an unchanged clip (current URL
        // equals old URL) is resumed, and otherwise playMusic sets it up from scratch. Hiding the
        // tab pauses it.
        if (questionEntity != null) {
            if (isVisibleToUser && !isFirstEnter) {
                if (!TextUtils.isEmpty(mVideoCurrentUrl) && mVideoCurrentUrl.equals(mVideoOldUrl)) {
                    resumeMusic();
                } else {
                    if (questionEntity == null) {
                        loadData("0", "0");
                    } else {
                        playMusic();
                    }
                }
            } else {
                // pauseMusic releases the player instead of pausing it while only the poster image
                // is visible.
                pauseMusic();
            }
        }
    }

    /**
     * Swaps the content area for the network-error view. While the error view is showing, tapping
     * it retries loadData with an empty is_relive and an empty question_id.
     */
    private void set404Visibility(boolean state) {
        if (state) {
            layout_content.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    loadData("", "");
                }
            });
        } else {
            layout_content.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    /**
     * Asks the title bar to reload the coin count. It does nothing until initView has bound
     * mTitleView.
     */
    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshCoin();
        }
    }

    /**
     * Despite its name, this sets up and starts the looping question video through the application
     * proxy. Each guard returns quietly, so callers may invoke it at any time without checking
     * state.
     */
    private void playMusic() {
        // Returning here leaves mVideoOldUrl unchanged. The next time the tab becomes visible,
        // setUserVisibleHint therefore takes the set-up path instead of resume.
        if (!getUserVisibleHint()) {
            return;
        }
        if (isShowGuideDialog) {
            return;
        }
        if (video_header_view == null || video_header_view.videoPlayer == null) {
            return;
        }
        if (questionEntity == null) {
            return;
        }
        if (questionEntity.getData().getSubject_info().getPlay_url() == null) {
            return;
        }

        // The raw play URL is converted by the application's proxy before reaching the player.
        // looping makes the clip start again when it ends.
        JZDataSource jzDataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url()), "");
        jzDataSource.looping = true;
        video_header_view.videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);

        // On a connection other than Wi-Fi, the player's mobile-data dialog is shown, unless the
        // library's static flag records that it was already shown.
        if (!NetworkUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
            video_header_view.videoPlayer.showWifiDialog();
        }
        try {
            // Starts only when the player is not already playing, so a running clip is not
            // restarted. Any exception from the player is ignored.
            if (video_header_view.videoPlayer.state != Jzvd.STATE_PLAYING) {
                video_header_view.videoPlayer.startVideo();
            }
        } catch (Exception e) {
        }

        // Recording both URLs marks this clip as set up. That lets setUserVisibleHint resume it
        // later instead of rebuilding it.
        mVideoOldUrl = questionEntity.getData().getSubject_info().getPlay_url();
        mVideoCurrentUrl = questionEntity.getData().getSubject_info().getPlay_url();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guess_video, container, false);
        initView();
        loadData("0", "");
        AccountManager.getInstance().addAccountListener(this);
        showNewUserGuideDialog();
        // Replaces the instance created at field initialisation. onDestroyView sets the field to
        // null, so a recreated view would otherwise hand dialogs a null callback.
        onAnswerListener = new WatchAdCallback(this);
        //注册eventbus
        EventBusManager.getInstance().register(this);
        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    //判断新手是否是第一次启动
    private void showNewUserGuideDialog() {
        boolean isFirst = SharedPrefsHelper.getBoolean("file_user_data", "is_first_enter_home", true);
        if (isFirst && AppConfig.appMode != 1) {
            SharedPrefsHelper.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posting to the decor view defers the dialog to a later turn of the main thread's
            // queue, after view creation has finished. isShowGuideDialog is set inside the
            // runnable, so playMusic is held off only while the dialog is really up.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    isShowGuideDialog = true;
                    DialogManager.showGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialogInterface) {
                            isShowGuideDialog = false;
                        }
                    });
                }
            });
        }
    }

    /**
     * Binds the views, sets up the two-column answer grid and the horizontal auto-scrolling strip,
     * and picks the question backgrounds and the lottery entry from AppConfig.
     */
    private void initView() {
        video_header_view = (VideoHeaderView) rootView.findViewById(R.id.video_header_view);
        left_question_bg = (ImageView) rootView.findViewById(R.id.left_question_bg);
        right_question_bg = (ImageView) rootView.findViewById(R.id.right_question_bg);
        autoPollRecyclerView = (AutoPollRecyclerView) rootView.findViewById(R.id.recyclerview);
        autoPollRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false));
        AutoPollAdapter pollAdapter = new AutoPollAdapter(getContext());
        autoPollRecyclerView.setAdapter(pollAdapter);

        layout_answer_head = rootView.findViewById(R.id.layout_answer_head);
        layout_net_empty = (LinearLayout) rootView.findViewById(R.id.layout_net_empty);
        layout_content = (RelativeLayout) rootView.findViewById(R.id.layout_content);
        tv_end_text = (TextView) rootView.findViewById(R.id.tv_end_text);
        lottie_monkey = (LottieAnimationView) rootView.findViewById(R.id.lottie_monkey);
        recycler_question = (RecyclerView) rootView.findViewById(R.id.recycler_question);
        coin_tv_et = (TextView) rootView.findViewById(R.id.coin_tv_et);
        layout_container = (RelativeLayout) rootView.findViewById(R.id.layout_container);
        mTitleView = (TitleView) rootView.findViewById(R.id.title_view);
        layout_paird_bg = (RelativeLayout) rootView.findViewById(R.id.layout_paird_bg);
        tvPairedCount = (TextView) rootView.findViewById(R.id.tv_paird_count);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);


        // This list is owned by the fragment. loadData clears and refills it and passes it to the
        // adapter, and submitAnswer reads it by the clicked position.
        answerListBeanList = new ArrayList<>();
        adapter = new AnswerListAdapter(getActivity());

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(GridLayoutManager.VERTICAL);
        recycler_question.setLayoutManager(gridLayoutManager);
        recycler_question.setAdapter(adapter);
        ViewGroup.LayoutParams layoutParams = recycler_question.getLayoutParams();
        if (layoutParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) layoutParams).topMargin = DensityUtils.dp2px(getContext(), 0);
        }

        ViewGroup.LayoutParams leftParams = left_question_bg.getLayoutParams();
        ViewGroup.LayoutParams rightParams = right_question_bg.getLayoutParams();
        if (leftParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) leftParams).topMargin = DensityUtils.dp2px(getContext(), 1);
        }
        if (rightParams instanceof RelativeLayout.LayoutParams) {
            ((RelativeLayout.LayoutParams) rightParams).topMargin = DensityUtils.dp2px(getContext(), 1);
        }
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        // hideMarket uses video_header_view and rootView, so it must come after both are bound.
        hideMarket();

        // Variants s1 and s2 use the alternate background pair, and any other variant uses the
        // default pair. AppConfig.variant must be non-null, because equals is called on it.
        if (AppConfig.variant.equals("s1") || AppConfig.variant.equals("s2")) {
            left_question_bg.setBackgroundResource(R.drawable.left_question_bg2);
            right_question_bg.setBackgroundResource(R.drawable.right_question_bg2);
        } else {
            left_question_bg.setBackgroundResource(R.drawable.left_question_bg);
            right_question_bg.setBackgroundResource(R.drawable.right_question_bg);
        }

        img_guide_item = rootView.findViewById(R.id.img_guide_item);
        lay_lottery2 = rootView.findViewById(R.id.lay_lottery2);
        tv_lottery = (TextView) rootView.findViewById(R.id.tv_lottery);
        img_lottery3 = (LottieAnimationView) rootView.findViewById(R.id.img_lottery3);
        img_lottery4 = (ImageView) rootView.findViewById(R.id.img_lottery4);

        // A lotteryState of 0 hides the daily-reward entry, and any other value shows it.
        if (AppConfig.lotteryState == 0) {
            lay_lottery2.setVisibility(View.GONE);
        } else {
            lay_lottery2.setVisibility(View.VISIBLE);
        }
        //日历中奖
        lay_lottery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fast-click guard is keyed by this view's id, so rapid repeat taps are
                // dropped. A tap also hides the pulsing guide hint before fetching the lucky-day
                // data.
                if (ClickGuard.isFastClick(view.getId())) return;
                if (img_guide_item != null && img_guide_item.getVisibility() == View.VISIBLE) {
                    img_guide_item.setVisibility(View.GONE);
                }
                StatisticsTracker.trackEvent("u_click_reward_icon", null);
                getLuckData();
            }
        });
    }

    /**
     * Rebinds the grid and replays the slide-in-from-right layout animation on its items. The data
     * change is signalled first, so the scheduled animation applies to the rebound items on the
     * next layout pass.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);

        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    /**
     * Fetches a question, sending is_relive and question_id exactly as given: "1" plus the current
     * id from onWatchAd, or "0","0" for a fresh question. When the network is unavailable, it
     * shows the retry view without making a request.
     */
    private void loadData(String is_relive, String question_id) {
        Logger.debug("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }

        // The current clip is released before the request, so the old video stops even if the
        // request then fails.
        stopMusic();
        PostRequest postRequest = RetrofitHttpManager.post("https://api.quiz.example/game/get_question");
        postRequest.params("is_relive", is_relive)
                .params("question_id", question_id);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleQuestionResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.debug("GuessVideoFragment", "onError question=e " + e);
                // Any transport failure falls back to the retry view.
                set404Visibility(true);
            }

            public void handleQuestionResponse(String response) {
                Logger.debug("GuessVideoFragment", "question=" + response);
                try {
                    JSONObject questionObj = new JSONObject(response);
                    int code = questionObj.optInt("code");
                    // Code 1 carries a question. Code -404 hides the header and fetches the end
                    // text. Any other code shows the server's message, or a default retry toast
                    // when that message is empty.
                    if (code == 1) {
                        set404Visibility(false);
                        questionEntity = GsonUtils.getGson().fromJson(response, QuestionEntity.class);
                        // Stamped when the question is parsed. submitAnswer later passes it to the
                        // result dialog.
                        mAnswerTime = System.currentTimeMillis();
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("musicId", questionEntity.getData().getMusic_id());
                        StatisticsTracker.trackEvent("b_answer_show", eventParams);
                        // Content type vcr means a video question. Any other type switches to the
                        // background track and leaves the video unset.
                        if (questionEntity.getData().getSubject_info().getContent_type().equals("vcr")) {
                            isShowBgMusic = false;
                            String current_url = "";
                            String next_url = "";
                            // The next question's proxied URL is handed to VideoPlayerManager
                            // first. Only when no vcr question has been seen yet, with mCurrentUrl
                            // empty, is the current URL also handed over, after the next one.
                            current_url = (questionEntity.getData() != null && questionEntity.getData().getSubject_info() != null) ? questionEntity.getData().getSubject_info().getPlay_url() : "";
                            next_url = (questionEntity.getData() != null && questionEntity.getData().getNext_subject_info() != null) ? BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getNext_subject_info().getPlay_url()) : "";
                            VideoPlayerManager.getInstance().setPlayUrl(next_url);
                            if (TextUtils.isEmpty(mCurrentUrl)) {
                                VideoPlayerManager.getInstance().setPlayUrl(BaseApplication.getProxy().getProxyUrl(current_url));
                            }
                            mCurrentUrl = current_url;
                            mVideoCurrentUrl = current_url;
                            playMusic();
                        } else {
                            isShowBgMusic = true;
                            // The track starts only if the secondary player is not already
                            // playing, so consecutive non-video questions do not restart it.
                            if (!AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()) {
                                AudioPlayer.getMusicInstance().playLoopingRawResource(GuessVideoFragment.this.getContext(), R.raw.home_bg);
                            }
                        }
                        // The previous question's options are dropped before the new set is built.
                        if (answerListBeanList.size() > 0) {
                            answerListBeanList.clear();
                        }
                        // isRepeatQuestion is a field. It is set here and cleared below when the
                        // first option is built, so it never carries over to the next response.
                        if(AppConfig.variant.equals("s2")){
                            // Scans the error answers in order, and the first one with wrong_mask
                            // 1 is enough to set the flag.
                            for (int i = 0; i < questionEntity.getData().getSubject_info().getError_answer().size(); i++) {
                                if(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask() == 1){
                                    isRepeatQuestion = true;
                                    break;
                                }
                            }
                        }
                        // nextInt(2) yields 0 or 1. After the s2 scan found a masked answer, the
                        // previous randomNum is kept instead.
                        if(!isRepeatQuestion) {
                            randomNum = new Random().nextInt(2);
                        }
                        Logger.debug("bobge", "randomNum:" + randomNum);
                        // Builds the wrong options. Variants s2 and s1 use only the first error
                        // answer and break at index 1, while every other variant uses all of them.
                        for (int i = 0; i < questionEntity.getData().getSubject_info().getError_answer().size(); i++) {
                            if (AppConfig.variant.equals("s2")) {
                                if (i > 0) {
                                    break;
                                } else {
                                    // In s2 the server's answer name is not used. The option gets
                                    // a fixed label, and its wrong_mask is replaced by the flag
                                    // value below.
                                    AnswerModule answerModule = new AnswerModule();
                                    answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                    answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                    // The wrong option's label is the opposite of the correct
                                    // option's label, set after this loop. With randomNum 0 the
                                    // wrong option gets 否 and the correct one gets 是. With
                                    // randomNum 1 the labels swap.
                                    if (randomNum == 0) {
                                        answerModule.setAnswer_name("否");
                                        if(isRepeatQuestion){
                                            answerModule.setWrong_mask(1);
                                            isRepeatQuestion = false;
                                        }else{
                                            answerModule.setWrong_mask(0);
                                        }
                                    } else {
                                        answerModule.setAnswer_name("是");
                                        if(isRepeatQuestion){
                                            answerModule.setWrong_mask(1);
                                            isRepeatQuestion = false;
                                        }else{
                                            answerModule.setWrong_mask(0);
                                        }
                                    }
                                    // Every wrong option gets wrong_status 1, while the correct
                                    // option's status depends on the score below.
                                    answerModule.setWrong_status(1);
                                    answerListBeanList.add(answerModule);
                                }
                            } else {
                                if (AppConfig.variant.equals("s1")) {
                                    if (i > 0) {
                                        break;
                                    } else {
                                        // s1 copies the first error answer's id, name and mask
                                        // unchanged.
                                        AnswerModule answerModule = new AnswerModule();
                                        answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                        answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                        answerModule.setWrong_status(1);
                                        answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                        answerListBeanList.add(answerModule);
                                    }
                                } else {
                                    AnswerModule answerModule = new AnswerModule();
                                    answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                    answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                    answerModule.setWrong_status(1);
                                    answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                    answerListBeanList.add(answerModule);
                                }
                            }
                        }
                        // The correct option is keyed by the subject's own id, not by an answer
                        // id. submitAnswer sends this id as answer_id when it is picked.
                        AnswerModule answerModuleNew = new AnswerModule();
                        answerModuleNew.setAnswer_id(questionEntity.getData().getSubject_info().get_id());
                        // In s2 the question text is rewritten. With randomNum 0 it becomes the
                        // subject name and this option reads 是. With randomNum 1 it becomes the
                        // first error answer's name and this option reads 否. Other variants label
                        // this option with the subject name and keep the question text.
                        if (AppConfig.variant.equals("s2")) {
                            answerModuleNew.setWrong_mask(0);
                            if (randomNum == 0) {
                                questionEntity.getData().getSubject_info().setQuestion(questionEntity.getData().getSubject_info().getSubject_name());
                                answerModuleNew.setAnswer_name("是");
                            } else {
                                questionEntity.getData().getSubject_info().setQuestion(questionEntity.getData().getSubject_info().getError_answer().get(0).getAnswer_name());
                                answerModuleNew.setAnswer_name("否");
                            }
                        } else {
                            answerModuleNew.setAnswer_name(questionEntity.getData().getSubject_info().getSubject_name());
                        }

                        // A score of 4 gives the correct option wrong_status 1, like the wrong
                        // ones, and any other score gives 0.
                        if (questionEntity.getData().getSubject_info().getScore() == 4) {
                            answerModuleNew.setWrong_status(1);
                        } else {
                            answerModuleNew.setWrong_status(0);
                        }
                        answerListBeanList.add(answerModuleNew);
                        // For s2 with randomNum 0 the list is [否 wrong, 是 correct]. With randomNum
                        // 1 it is [是 wrong, 否 correct], which is reversed to [否 correct, 是 wrong].
                        // So 否 is first in both cases.
                        if(randomNum == 1){
                            Collections.reverse(answerListBeanList);
                        }
                        // Other variants shuffle after any reversal, so only s2 keeps a fixed
                        // option order.
                        if(!AppConfig.variant.equals("s2")) {
                            Collections.shuffle(answerListBeanList);
                        }
                        video_header_view.setVisibility(View.VISIBLE);
                        video_header_view.setQuestionData(getActivity(), questionEntity);
                        adapter.setListData(answerListBeanList);
                        // Display mode d hides the title line, and every other mode shows it with
                        // the possibly rewritten question text.
                        if (!AppConfig.displayMode.equals("d")) {
                            tvTitle.setVisibility(View.VISIBLE);
                            setQuestionTitle(questionEntity.getData().getSubject_info().getQuestion());
                        } else {
                            tvTitle.setVisibility(View.GONE);
                        }
                        refreshUI();
                        AccountManager.getInstance().addAccountListener(GuessVideoFragment.this);
                        showWithdrawDialog();
                        hideMarket();
                        showPairedInfo();
                    } else if (code == -404) {
                        video_header_view.setVisibility(View.GONE);
                        requestBehaviorsConfig();
                    } else {
                        // The toast uses the application context, so it does not depend on the
                        // fragment still being attached.
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(questionObj.optString("message")) ? "请重试" : questionObj.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    Logger.debug("GuessVideoFragment", "onError =e " + e);
                    set404Visibility(true);
                }
            }
        });
    }

    /**
     * Formats the question into one of two string templates, with s2 using its own. It then asks
     * SpanUtils to style videoName at 20 sp in yellow within that text. If span building throws,
     * the plain formatted text is shown.
     */
    public void setQuestionTitle(String videoName) {
        String title = "";
        if (!AppConfig.variant.equals("s2")) {
            title = String.format(getActivity().getResources().getString(R.string.question_name) , "" + questionEntity.getData().getSubject_info().getQuestion());
        } else {
            title = String.format(getActivity().getResources().getString(R.string.question_name_two) , "" + questionEntity.getData().getSubject_info().getQuestion());
        }
        try {
            List<SpanUtils.SpanItem> spans = new ArrayList<>();
            spans.add(new SpanUtils.SpanItem("" + videoName, DensityUtils.sp2px(getActivity(), 20), Color.parseColor("#FFD11A"), true));
            tvTitle.setText(SpanUtils.buildSpannable(getActivity(), title, spans));
        } catch (Exception e) {
            tvTitle.setText(title);
        }
    }

    /**
     * When appMode is 1 the badge's views are not touched at all. Pairing mode d hides the badge,
     * and any other mode shows it and attaches a tap handler.
     */
    public void showPairedInfo() {
        if(AppConfig.appMode == 1){
            return;
        }
        if (!AppConfig.pairedMode.equals("d")) {
            tvPairedCount.setVisibility(View.VISIBLE);
            tvPairedCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            // The label changes only when the total game count differs from the last call. For
            // example, totals 10 then 10 leave the text set by the first call, while 10 then 11
            // rewrite it. An empty continuous_win always resets the label to zero.
            if (!TextUtils.isEmpty(questionEntity.getData().getContinuous_win())) {
                if (gameCount != questionEntity.getData().getTotal_game_count()) {
                    tvPairedCount.setText("连对x" + questionEntity.getData().getContinuous_win());
                    gameCount = questionEntity.getData().getTotal_game_count();
                } else {
                    gameCount = questionEntity.getData().getTotal_game_count();
                }

            } else {
                tvPairedCount.setText("连对x 0");
            }
            layout_paird_bg.setVisibility(View.VISIBLE);
            layout_paird_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (ClickGuard.isFastClick()) return;
                    // Each pairing mode picks its dialog, and s2 and s3 share one. A mode not
                    // listed here opens nothing on tap.
                    if (AppConfig.pairedMode.equals("s1")) {
                        DialogManager.showWinStreakDialogS1(getActivity());
                    } else if (AppConfig.pairedMode.equals("s2") || AppConfig.pairedMode.equals("s3")) {
                        DialogManager.showWinStreakDialogS2(getActivity());
                    } else if (AppConfig.pairedMode.equals("s4")) {
                        DialogManager.showWinStreakDialogS4(getActivity());
                    }
                }
            });
        } else {
            tvPairedCount.setVisibility(View.GONE);
            layout_paird_bg.setVisibility(View.GONE);
        }
    }

    /**
     * Fetches the text shown once questions run out. On code 1 it stores that text in
     * AppConfig.endText, and refreshUI switches the page to its end state. Errors and parse
     * failures are ignored, which leaves the page as it was.
     */
    private void requestBehaviorsConfig() {
        PostRequest postRequest = RetrofitHttpManager.post("https://api.quiz.example/behaviors/config");
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleBehaviorsConfig((String) o);
            }

            public void handleBehaviorsConfig(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    JSONObject data = object.optJSONObject("data");
                    if (code == 1) {
                        // A missing data object makes this line throw, and the empty catch below
                        // absorbs it.
                        AppConfig.endText = data.optString("end_text");
                        refreshUI();
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }

    /**
     * Shows the withdrawal dialog only while the tab is visible and the server sets
     * show_novice_extract to 1.
     */
    private void showWithdrawDialog() {
        //未处于显示当前fragment
        if (!getUserVisibleHint()) {
            return;
        }

        if (questionEntity != null && questionEntity.getData().getShow_novice_extract() == 1) {
            DialogManager.showWithdrawDialog(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug("GuessVideoFragment", "onPause ");
        Jzvd.goOnPlayOnPause();
        if (isShowBgMusic) {
            AudioPlayer.getMusicInstance().pause();
        }
        if (video_header_view != null) {
            video_header_view.pauseBarrage();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug("GuessVideoFragment", "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        if (isShowBgMusic && getUserVisibleHint() && !AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()) {
            AudioPlayer.getMusicInstance().playLoopingRawResource(GuessVideoFragment.this.getContext(), R.raw.home_bg);
        } else {
            AudioPlayer.getMusicInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("GuessVideoFragment", "onDestroy ");
        if (autoPollRecyclerView != null) {
            autoPollRecyclerView.stop();
        }
        if (video_header_view != null && video_header_view.videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }

        AudioPlayer.getMusicInstance().release();
        video_header_view.releasePlayer();
    }

    /**
     * Despite its name, this releases all Jzvd players, which stops the current clip. loadData and
     * every outcome of submitAnswer call it before moving on.
     */
    private void stopMusic() {
        if (video_header_view != null && video_header_view.videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * While the poster image is still visible, the player is released. Otherwise playback is
     * paused, and any exception is ignored.
     */
    private void pauseMusic() {
        if (video_header_view != null && video_header_view.videoPlayer != null) {
            if (video_header_view.videoPlayer.posterImageView != null && video_header_view.videoPlayer.posterImageView.getVisibility() == View.VISIBLE) {
                Jzvd.releaseAllVideos();
            } else {
                try {
                    video_header_view.videoPlayer.pausePlayback();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Resumes a paused clip only while the tab is visible, and ignores any exception from the
     * player.
     */
    private void resumeMusic() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (video_header_view != null && video_header_view.videoPlayer != null) {
            try {
                video_header_view.videoPlayer.resumePlayback();
            } catch (Exception e) {
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent barrageMessageEvent) {
        if (barrageMessageEvent.code == 1) {
            video_header_view.showBarrage(barrageMessageEvent);
        }
    }

    /**
     * A non-empty AppConfig.endText takes priority: the page switches to its end state and returns
     * before any question setup. Otherwise, once a question is loaded, it animates the grid,
     * attaches click handling and updates the daily-reward icon.
     */
    private void refreshUI() {
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            tv_end_text.setVisibility(View.VISIBLE);
            lottie_monkey.setVisibility(View.GONE);
            // endText is rendered as HTML markup.
            tv_end_text.setText(Html.fromHtml(AppConfig.endText));
            recycler_question.setVisibility(View.GONE);
            video_header_view.showEndState();
            video_header_view.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            layout_paird_bg.setVisibility(View.GONE);
            tvPairedCount.setVisibility(View.GONE);
            return;
        }
        if (questionEntity == null) {
            return;
        }

        runLayoutAnimation(recycler_question);
        addItemHandGuide();
        adapter.setOnAnswerItemClickListener(new AnswerListAdapter.OnAnswerItemClickListener() {
            @Override
            public void onItemClick(int number) {
                // A click is ignored while an answer is in progress. A logged-out user gets the
                // login dialog instead of a submission.
                if (AnswerStateChecker.isAnswering()) {
                    return;
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogManager.showLoginDialog(getActivity());
                    return;
                }
                lottie_monkey.playAnimation();
                submitAnswer(number);
            }
        });

        layout_answer_head.setVisibility(View.VISIBLE);
        layout_answer_head.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);

        // An icon_status of 0 shows the static image and stops the Lottie animation. Any other
        // status plays the looping reward animation.
        if (questionEntity.getData().getDay_icon() != null) {
            tv_lottery.setText(questionEntity.getData().getDay_icon().getBottom_desc());
            if (questionEntity.getData().getDay_icon().getIcon_status() == 0) {
                img_lottery3.setVisibility(View.INVISIBLE);
                img_lottery3.cancelAnimation();
                img_lottery4.setVisibility(View.VISIBLE);
            } else {
                // The pulsing hint appears only the first time the animated icon is shown, because
                // the stored flag is cleared right after the animation starts.
                boolean isShow = SharedPrefsHelper.getBoolean("file_answer_data", "key_show_lottie_guide", true);
                if (isShow) {
                    img_guide_item.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(img_guide_item, "scaleX", 1f, 1.15f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(img_guide_item, "scaleY", 1f, 1.15f, 1f);
                    // Repeats forever. Each 500 ms cycle scales 1 to 1.15 and back to 1.
                    scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                    animatorSet.setDuration(500);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(scaleX).with(scaleY);
                    animatorSet.start();
                    SharedPrefsHelper.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }

                img_lottery3.setVisibility(View.VISIBLE);
                img_lottery4.setVisibility(View.GONE);
                // The image folder is set before the JSON is loaded, so the animation can resolve
                // its image assets.
                img_lottery3.setImageAssetsFolder("images_day_reward");
                img_lottery3.setAnimation("data_day_reward.json");
                img_lottery3.setRepeatCount(LottieDrawable.INFINITE);
                img_lottery3.playAnimation();
            }
        }
    }

    /**
     * Passes the subject name to the adapter's hand-guide method. Outside s2 that name is the
     * correct option's label.
     */
    private void addItemHandGuide() {
        if (adapter != null && questionEntity != null) {
            adapter.addItemHandGuide(questionEntity.getData().getSubject_info().getSubject_name());
        }
    }

    @Override
    public void accountStateChange() {
        Logger.debug("GuessVideoFragment", "accountStateChange");
        loadData("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.debug("GuessVideoFragment", "updateAccountInfo");
        updateCoin();
    }

    /**
     * Posts the chosen option with timing data and passes the result to DialogManager. number is
     * the adapter position and must be a valid index into answerListBeanList.
     */
    private void submitAnswer(int number) {

        if (questionEntity == null) {
            return;
        }

        //点击过快时过滤掉
        if (ClickGuard.isFastClick()) {
            return;
        }

        //防止重复提交
        if (loaded.get()) {
            return;
        }

        // local_used_time is a stored millisecond timestamp. The request sends the seconds since
        // it, and the seconds from it to the stored agreement stamp. For example, used at
        // 1,000,000 ms, agreement at 1,030,000 ms and now at 1,090,000 ms give 90 and 30. With no
        // stored used time, both values stay 0.
        long local_used_time = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);
        long local_seconds = 0;
        long agreement_time = 0;
        if (local_used_time > 0) {
            long agreement_stamp = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
            local_seconds = System.currentTimeMillis() - local_used_time;
            agreement_time = agreement_stamp > 0 ? agreement_stamp - local_used_time : 0;
        }
        local_seconds = local_seconds / 1000;
        Logger.debug(TAG, "loadData  local_used_time>>" + local_seconds);
        long agreement_seconds = agreement_time / 1000;
        Logger.debug(TAG, "loadData  agreement_time>>" + agreement_seconds);

        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", "" + questionEntity.getData().getQuestion_id());
        params.put("answer_id", "" + answerListBeanList.get(number).getAnswer_id());
        // stars_num is sent only when the display mode is not d.
        if(!AppConfig.displayMode.equals("d")){
            params.put("stars_num", "" + video_header_view.getStarsCount());
        }

        Logger.debug(TAG, "question_id=" + questionEntity.getData().getQuestion_id() + "video=" + answerListBeanList.get(number).getAnswer_id());
        params.put("local_used_time", "" + local_seconds);
        params.put("agreement_time", "" + agreement_seconds);
        // Set only after every early return, so a guard above never leaves it stuck at true. Coin
        // updates on the title are then held until a WatchAdCallback method re-enables them.
        loaded.set(true);
        mTitleView.setCanUpdateCoin(false);
        PostRequest postRequest = RetrofitHttpManager.post("https://api.quiz.example/game/submit_answer");
        postRequest.params(params);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleAnswerResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                // The flag is cleared on failure too, so the user can submit again from the error
                // dialog's actions.
                loaded.set(false);
                stopMusic();
                DialogManager.showErrorDialog(getActivity(), "网络异常", onAnswerListener);
            }

            public void handleAnswerResponse(String response) {
                Logger.debug(TAG, "submitAnswer=" + response);
                loaded.set(false);

                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    // Success and failure both release the video first and then open a dialog
                    // wired to onAnswerListener, whose actions load the next question.
                    if (code == 1) {
                        JSONObject data = jsonObject.optJSONObject("data");
                        Gson gson = new Gson();
                        // Only the data object is parsed into AnswerEntity. A missing data object
                        // ends in the catch below with the data-error dialog.
                        AnswerEntity answerEntity = gson.fromJson(data.toString(), AnswerEntity.class);
                        stopMusic();
                        DialogManager.showAnswerResultDialog(getActivity(), answerEntity, mAnswerTime, onAnswerListener, video_header_view.getStarsCount());
                    } else {
                        stopMusic();
                        DialogManager.showErrorDialog(getActivity(), jsonObject.optString("message"), onAnswerListener);
                    }
                } catch (Exception ex) {
                    Logger.debug(TAG, "submitAnswer error:" + ex.getMessage());
                    stopMusic();
                    DialogManager.showErrorDialog(getActivity(), "数据异常", onAnswerListener);
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
        //重新获得焦点，开始滚动
        if (autoPollRecyclerView != null) {
            autoPollRecyclerView.start();
        }

        //重新加载金币
        updateCoin();
        try {
            if (video_header_view != null && video_header_view.videoPlayer != null) {
                if (questionEntity != null && !isFirstStart && getUserVisibleHint()) {
                    video_header_view.postDelayed(new Runnable() {
                                                      @Override
                                                      public void run() {
                                                          try {
                                                              if (Jzvd.CURRENT_JZVD == null) {
                                                                  JZDataSource jzDataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url()), "");
                                                                  jzDataSource.looping = true;
                                                                  video_header_view.videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);
                                                                  video_header_view.videoPlayer.startVideo();
                                                              } else {
                                                                  Jzvd.goOnPlayOnResume();
                                                              }
                                                          } catch (Exception e) {
                                                          }
                                                      }
                                                  }
                            , 1000);
                }
            }
        } catch (Exception e) {
        }
        isFirstStart = false;
        ResumeReporter.getInstance().report(getContext());
        // The barrage starts only when the stored user setting allows it (it defaults to on) and a
        // question exists.
        boolean isOpenBarrage = SharedPrefsHelper.getBoolean("file_user_data", "key_barrage_status", true);
        if (video_header_view != null && questionEntity != null && isOpenBarrage) {
            video_header_view.startBarrage();
        }
    }

    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBarHelper.with(this).statusBarDarkFont(true).init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onAnswerListener = null;
        AccountManager.getInstance().removeAccountListener(this);
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * appMode 1 hides the star entry and the answer progress bar, and other modes leave them
     * unchanged.
     */
    private void hideMarket() {
        if (AppConfig.appMode == 1) {
            //隐藏星星入口
            video_header_view.hideStarEntry();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent messageEvent) {
        if (messageEvent.code == 8) {
            if (!DialogManager.luckDialog.isShowing()) {
                return;
            }
            getLuckData();
        } else if (messageEvent.code == 9) {
            getLuckData();
        }
    }

    /**
     * 刷新题库
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent messageEvent) {
        if (messageEvent.code == 1) {
            loadData("0", "0");
        } else if (messageEvent.code == 2) {
            if (lay_lottery2 == null || lay_lottery2.getVisibility() != View.VISIBLE) {
                return;
            }
            img_lottery3.setVisibility(View.INVISIBLE);
            img_lottery4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the lucky-day info and opens the luck dialog with it. Parse errors are only logged.
     */
    private void getLuckData() {
        RetrofitHttpManager.post("https://api.quiz.example/reward/lucky_day_info")
                .execute(new HttpCallback() {

                    @Override
                    public void onSuccess(Object o) {
                        handleLuckData((String) o);
                    }

                    @Override
                    public void onError(ApiException ae) {
                        super.onError(ae);
                    }

                    public void handleLuckData(String response) {
                        // Hands the raw response to the base callback's onSuccess before parsing
                        // it here.
                        super.onSuccess(response);
                        Logger.debug("getLuckData", response);
                        try {
                            Gson gson = new Gson();
                            LuckListEntry luckListEntry = gson.fromJson(response, LuckListEntry.class);
                            DialogManager.showLuckDialog(getContext(), luckListEntry);
                        } catch (Exception e) {
                            Logger.debug("getLuckData", e.getMessage());
                        }
                    }
                });
    }

    @Override
    public String getPageId() {
        return "p_answer";
    }

    /**
     * Bridges dialog buttons back to the fragment. Every method returns early once the fragment
     * has been collected, and otherwise calls loadData on it.
     */
    static class WatchAdCallback implements DialogManager.DialogActionListener {
        WeakReference<GuessVideoFragment> fragmentRef;

        public WatchAdCallback(GuessVideoFragment fragment) {
            this.fragmentRef = new WeakReference<GuessVideoFragment>(fragment);
        }

        @Override
        public void onWatchAd() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }

            Logger.debug(TAG, "onWatchAd");
            if (fragmentRef.get().questionEntity == null) {
                fragmentRef.get().loadData("0", "0");
            } else {
                fragmentRef.get().loadData("1", "" + fragmentRef.get().questionEntity.getData().getQuestion_id());
            }
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            fragmentRef.get().updateCoin();
        }

        @Override
        public void onReward() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug(TAG, "onReward");
            fragmentRef.get().loadData("0", "0");

            // Each reward path loads a fresh question, plays the coin sound and re-enables coin
            // updates, which reloads the coins the title shows.
            AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);

            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
        }

        @Override
        public void onRewardDouble() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug(TAG, "onRewardDouble");
            fragmentRef.get().loadData("0", "0");

            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
        }

        @Override
        public void onJump() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug(TAG, "onJump");
            fragmentRef.get().loadData("0", "0");
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);

            fragmentRef.get().updateCoin();
        }
    }
}
