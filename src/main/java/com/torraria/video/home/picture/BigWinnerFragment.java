/*
 * Runs a quiz screen: it fetches a question over HTTP, turns the wrong answers plus the correct
 * one into a shuffled option list (or a letter-picking grid when the server sends a select list),
 * plays the question audio or preloads its video, and posts the user's choice back. Replies go
 * from loadData into refreshUI, which also starts a per-second countdown that submits a timeout
 * answer when it reaches zero. The shared loaded flag blocks further submits while one is in
 * flight, and the result dialog reports back through DialogActionCallback, whose actions call
 * loadData again. Lifecycle and visibility callbacks start and stop the music, barrage and
 * countdown, while event bus messages and account changes trigger reloads or the daily reward
 * dialog.
 */
package com.torraria.video.home.picture;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.torraria.video.customview.BigWinnerHeaderView;
import com.torraria.video.customview.TitleView;
import com.torraria.video.home.answer.adapter.AnswerAdapter;
import com.torraria.video.home.answer.adapter.BigWinnerAnsListAdapter;
import com.torraria.video.home.answer.adapter.PickAdapter;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.AtmosphereInfoEntry;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import cn.jzvd.Jzvd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AnswerStateChecker;
import app.common.AppConfig;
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
import app.common.StatisticsTracker;
import app.common.VideoPlayerManager;

/**
 * Acts as click listener only for the header's avatar row and online count, and as account
 * listener so that a login state change reloads the question and an account update refreshes coins
 * and the cashout entry.
 */
public class BigWinnerFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {

    private static final String TAG = "PictureFragment";

    private View rootView;
    private TextView coin_tv_et, cash_tv_et;
    private ViewGroup layout_container;
    private TitleView mTitleView;
    private BigWinnerAnsListAdapter adapter;
    /**
     * Options currently shown, in shuffled order; submitAnswer and the avatar timers index into
     * this same list, so its order must stay in step with the adapter's.
     */
    private List<AnswerModule> answerListBeanList = new ArrayList<>();
    private RecyclerView pick_recycler, answer_recycler;
    private PickAdapter pickAdapter;
    /**
     * pick_data holds the letters offered in pick mode and answer_datas the letters tapped so far,
     * in tap order; both are cleared for each new question and after each submit.
     */
    private List<String> pick_data, answer_datas;
    private AnswerAdapter answerAdapter;
    private RelativeLayout lay_pick;
    private LottieAnimationView img_lottery3;
    private ImageView img_lottery4;
    private TextView tv_lottery;

    private RecyclerView recycler_question;
    private View layout_answer_head;
    private BigWinnerHeaderView video_header_view;
    private LinearLayout layout_net_empty;
    private ViewGroup layout_content;
    /**
     * mCurrentUrl is set only for audio questions and reset to null after every submit; onPause,
     * onResume and setUserVisibleHint only touch music when it is non-empty.
     */
    private String mCurrentUrl, mOldUrl;
    private LottieAnimationView lottie_coin;
    private String mVideoCurrentUrl, mVideoOldUrl;
    /**
     * Time the current question arrived, passed to the result dialog so it can relate the answer
     * to how long the question was on screen.
     */
    private long mAnswerTime;
    private QuestionEntity questionEntity;
    private SpacesItemDecoration threeOptionGap, twoOptionGap;
    private int invite_rule = 0;
    /**
     * Set by the reward callbacks while the coin animation plays; the next audio question then
     * waits 1500 ms before its music starts.
     */
    private boolean playCoin;
    private boolean isShowGuideDialog = false;
    /**
     * True from the moment a submit request is sent until its success or error callback runs;
     * submitAnswer refuses to send while it is set.
     */
    protected AtomicBoolean loaded = new AtomicBoolean(false);

    /**
     * Page-visibility hook used when the fragment sits in a pager: it keeps the video player's
     * static visibility flag, the music and the countdown in step with whether the page is shown.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);
        AnswerVideoPlayer.isFragmentVisible = isVisibleToUser;
        // isFirstEnter is read from the base class; on later entries the status bar style, coin
        // balance and cashout entry are refreshed here because onResume does not run on a page
        // swap.
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            updateCoin();
            updateDayCashout();
        }
        // Music starts only for a visible page with an audio question whose shared player is idle;
        // every other case, including the player already playing, goes to pauseMusic.
        if (!TextUtils.isEmpty(mCurrentUrl)
                && isVisibleToUser
                && !AudioPlayer.getSharedInstance()
                .isPrimaryPlaying()
                ) {
            playMusic();
        } else {
            pauseMusic();
        }
        // stopCdt only cancels the timer and leaves countTimer as it is, so startCdt resumes from
        // the remaining seconds when the page is shown again.
        if (isVisibleToUser) {
            startCdt();
        } else {
            stopCdt();
        }
    }

    private GuideController guideController;

    /**
     * Swaps the content area for the network-error view; while the error view shows, a tap on it
     * retries the load.
     */
    private void set404Visibility(boolean show) {
        if (show) {
            layout_content.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The retry sends empty strings for is_relive and question_id, unlike the "0"
                    // values the other reload paths send.
                    loadData("", "");
                }
            });
        } else {
            layout_content.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }


    private void updateCoin() {
        if (mTitleView != null) mTitleView.refreshCoin();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_big_winner, container, false);
        // initView must run before loadData because loadData can call set404Visibility at once
        // when offline, and its reply handler writes into the views found here.
        initView();
        loadData("0", "");
        AccountManager.getInstance().addAccountListener(this);
        showNewUserGuideDialog();
        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        // Recreated on every view creation because onDestroyView sets this callback to null.
        onAnswerListener = new DialogActionCallback(this);
        EventBusManager.getInstance().register(this);
        return rootView;
    }

    // 新用户显示首页引导内容
    private void showNewUserGuideDialog() {
        // The preference defaults to true, so the guide shows on the very first visit; the flag is
        // written false before the dialog is posted so it appears once per install, and never for
        // userType 1.
        boolean isNewUser = SharedPrefsHelper.getBoolean("file_user_data",
                "is_first_enter_home", true);
        if (isNewUser && AppConfig.userType != 1) {
            SharedPrefsHelper.putBoolean("file_user_data",
                    "is_first_enter_home", false);
            // Posting to the decor view defers the dialog until after the current message, so it
            // opens once the fragment's view creation has finished.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    DialogManager.showGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShowGuideDialog = false;
                        }
                    });
                }
            });
        }
    }

    private void initView() {
        // Has to run first because both gap sizes and the header padding below read isTallScreen.
        getAndroidScreenProperty();
        lottie_coin = rootView.findViewById(R.id.lottie_coin);
        // When the reward coin animation ends it hides itself, pulses both balance texts with the
        // scale animation and refreshes the coin display, so the new balance appears after the
        // animation.
        lottie_coin.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                lottie_coin.setVisibility(View.GONE);
                Animation coinAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.scale_coin);
                coin_tv_et.startAnimation(coinAnimation);
                cash_tv_et.startAnimation(coinAnimation);
                updateCoin();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // Gaps scale with screen width: on a 1080 px wide screen the two-option gap is 37 px on
        // tall screens and 27 px otherwise, and the three-option gap is 37 px or 5 px.
        int space = (int) (DensityUtils.getScreenWidth(getContext()) * (isTallScreen ? 0.035 : 0.025));
        twoOptionGap = new SpacesItemDecoration(space);
        space = (int) (DensityUtils.getScreenWidth(getContext()) * (!isTallScreen ? 0.005 : 0.035));
        threeOptionGap = new SpacesItemDecoration(space);
        video_header_view = rootView.findViewById(R.id.video_header_view);
        RelativeLayout rl_count = video_header_view.findViewById(R.id.rl_count);
        LinearLayout lin_user = video_header_view.findViewById(R.id.lin_user);
        rl_count.setOnClickListener(this);
        lin_user.setOnClickListener(this);
        layout_answer_head = rootView.findViewById(R.id.layout_answer_head);
        // Tall screens get 12 dp of top and 10 dp of bottom padding on the answer header, and the
        // same 12 dp as top margin.
        if (isTallScreen) {
            int headerTopPadding = DensityUtils.dp2px(getContext(), 12);
            int headerBottomPadding = DensityUtils.dp2px(getContext(), 10);
            layout_answer_head.setPadding(0, headerTopPadding, 0, headerBottomPadding);
            ConstraintLayout.LayoutParams layoutParams = (ConstraintLayout.LayoutParams) layout_answer_head.getLayoutParams();
            layoutParams.topMargin = headerTopPadding;
        }
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        layout_content = rootView.findViewById(R.id.layout_content);
        tv_end_text = rootView.findViewById(R.id.tv_end_text);
        recycler_question = rootView.findViewById(R.id.recycler_question);

        coin_tv_et = rootView.findViewById(R.id.coin_tv_et);
        cash_tv_et = rootView.findViewById(R.id.cash_tv_et);
        layout_container = rootView.findViewById(R.id.layout_container);
        mTitleView = rootView.findViewById(R.id.title_view);
        adapter = new BigWinnerAnsListAdapter(getActivity());
        LinearLayoutManager layout = new LinearLayoutManager(getActivity());
        layout.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_question.setLayoutManager(layout);
        recycler_question.setAdapter(adapter);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        img_guide_item = rootView.findViewById(R.id.img_guide_item);
        lay_lottery2 = rootView.findViewById(R.id.lay_lottery2);
        tv_lottery = rootView.findViewById(R.id.tv_lottery);
        img_lottery3 = rootView.findViewById(R.id.img_lottery3);
        img_lottery4 = rootView.findViewById(R.id.img_lottery4);
        // The daily reward entry ignores rapid repeat taps, asks logged-out users to log in, hides
        // the pulsing first-time guide, and then fetches the reward data for the luck dialog.
        lay_lottery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogManager.showLoginDialog(getActivity());
                    return;
                }
                if (img_guide_item != null && img_guide_item.getVisibility() == View.VISIBLE) {
                    img_guide_item.setVisibility(View.GONE);
                }
                StatisticsTracker.trackEvent("u_click_reward_icon", null);
                getLuckData();
            }
        });
        hideMarket();
        level_clock = rootView.findViewById(R.id.level_clock);
        txt_level_clock = rootView.findViewById(R.id.txt_level_clock);
        lay_pick = rootView.findViewById(R.id.lay_pick);
        pick_recycler = rootView.findViewById(R.id.pick_recycler);
        GridLayoutManager pickLayoutManager = new GridLayoutManager(getContext(), 10);
        pick_recycler.setLayoutManager(pickLayoutManager);
        pick_data = new ArrayList<>();
        // Each tapped letter is appended until count letters are chosen; the tap that fills the
        // last slot submits at once with -1, and any tap after that submits again.
        pickAdapter = new PickAdapter(getContext(), pick_data, new PickAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(View view, String res) {
                if (answer_datas.size() < count) {
                    answer_datas.add(res);
                    answerAdapter.notifyDataSetChanged();
                    if (answer_datas.size() == count) {
                        submitAnswer(-1);
                    }

                } else {
                    submitAnswer(-1);

                }
            }
        });
        pick_recycler.setAdapter(pickAdapter);
        answer_recycler = rootView.findViewById(R.id.answer_recycler);
        GridLayoutManager answerLayoutManager = new GridLayoutManager(getContext(), 7);
        answer_recycler.setLayoutManager(answerLayoutManager);
        answer_datas = new ArrayList<>();
        // count is still 0 here; refreshUI passes the real number through setCount once a
        // pick-mode question arrives.
        answerAdapter = new AnswerAdapter(getContext(), answer_datas, count);
        answer_recycler.setAdapter(answerAdapter);

    }

    //列表动画
    private void runLayoutAnimation(RecyclerView recyclerView) {
        // Installs the slide-from-right layout animation and then notifies and schedules it, so
        // every visible option animates in again on each refresh.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    //space
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {
        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }

    /**
     * Static and assigned only true, so once any instance sees a tall display the value stays true
     * for the rest of the process.
     */
    public static boolean isTallScreen;

    /**
     * Classes the display as tall when height divided by width is above 1.8: 1080 by 2340 pixels
     * gives about 2.17 and counts as tall, while 1080 by 1920 gives about 1.78 and does not.
     */
    public void getAndroidScreenProperty() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(dm);
        int width = dm.widthPixels; // 屏幕宽度（像素）
        int height = dm.heightPixels; // 屏幕高度（像素）
        float density = dm.density; // 屏幕密度
        int densityDpi = dm.densityDpi; // 屏幕密度dpi
        // 屏幕宽度算法:屏幕宽度（像素）/屏幕密度
        int screenWidth = (int) (width / density);// 屏幕宽度(dp)
        int screenHeight = (int) (height / density);// 屏幕高度(dp)
        Log.e("PictureFragmentscreen", width + "======" + height);
        Log.e("PictureFragmentscreen", screenWidth + "======" + screenHeight);
        Log.e("PictureFragmentscreen", density + "======" + densityDpi);
        double scale = dm.heightPixels / (dm.widthPixels * 1.0);
        if (scale > 1.8) {
            isTallScreen = true;
        }
        Log.e("PictureFragmentscreen", scale + "======");
    }

    /**
     * is_relive "1" with a question id asks for the same question again after the watch-ad action;
     * the other callers pass "0" or empty values for a normal fetch.
     */
    private void loadData(String is_relive, String question_id) {
        // Cleared before each fetch so onResume may start the music again for the new question.
        answerDialogShowing = false;
        Logger.debug("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        PostRequest postRequest = RetrofitHttpManager.post("https://api.quiz.example/game/get_question");
        postRequest = postRequest.params("is_relive", is_relive);
        postRequest = postRequest.params("question_id", question_id);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                Logger.debug(TAG, "question=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Code 1 carries a question, -404 means no question is left and switches to
                    // the end screen, and any other code only shows the server message or a
                    // fallback text.
                    if (jsonObject.optInt("code") == 1) {
                        set404Visibility(false);
                        questionEntity = GsonUtils.getGson().fromJson(response, QuestionEntity.class);
                        mAnswerTime = System.currentTimeMillis();
                        QuestionEntity.DataBean dataBean = questionEntity.getData();
                        HashMap<String, String> params = new HashMap<>();
                        params.put("musicId", dataBean.getMusic_id());
                        StatisticsTracker.trackEvent("b_answer_show", params);
                        QuestionEntity.DataBean.SubjectInfoBean subjectInfo = dataBean.getSubject_info();
                        String contentType = subjectInfo.getContent_type();
                        // Video questions only record the URL and hand the next question's URL to
                        // the player manager for preloading; audio questions start playback
                        // through the delayed runnable below.
                        if ("vcr".equals(contentType)) {
                            //视频模式
                            String currentVideoUrl = subjectInfo != null ? subjectInfo.getPlay_url() : "";
                            String nextVideoUrl = dataBean.getNext_subject_info() != null ? dataBean.getNext_subject_info().getPlay_url() : "";
                            VideoPlayerManager.getInstance().setPreloadUrl(nextVideoUrl);
                            mVideoCurrentUrl = currentVideoUrl;
                        } else if ("mp3".equals(contentType)) {
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    playCoin = false;
                                    // playMusic runs before mCurrentUrl is updated, so its
                                    // same-URL check compares with the earlier value, which is
                                    // null after any submit.
                                    playMusic();
                                    //开始播放音频模式
                                    mCurrentUrl = subjectInfo.getPlay_url();
                                    if (dataBean.getShow_market_guide() == 1) {
                                        DialogManager.showMarketGuide(getActivity());
                                    }
                                }
                            }, playCoin ? 1500 : 0);
                        }
                        if (answerListBeanList.size() > 0) {
                            answerListBeanList.clear();
                        }

                        // Server-supplied wrong answers are marked wrong_status 1 and keep their
                        // wrong_mask; the correct answer (the subject itself) is appended with
                        // mask 0 and with status 1 only for hard questions.
                        for (int i = 0; i < subjectInfo.getError_answer().size(); i++) {
                            AnswerModule answerModule = new AnswerModule();
                            answerModule.setAnswer_id(subjectInfo.getError_answer().get(i).getAnswer_id());
                            answerModule.setAnswer_name(subjectInfo.getError_answer().get(i).getAnswer_name());
                            answerModule.setWrong_status(1);//自带排除题目
                            answerModule.setWrong_mask(subjectInfo.getError_answer().get(i).getWrong_mask());
                            answerListBeanList.add(answerModule);
                        }
                        AnswerModule answerModule = new AnswerModule();
                        answerModule.setAnswer_id(subjectInfo.get_id());
                        answerModule.setAnswer_name(subjectInfo.getSubject_name());
                        if (dataBean.getIf_hard()) {
                            answerModule.setWrong_status(1);
                        } else {
                            answerModule.setWrong_status(0);
                        }
                        answerModule.setWrong_mask(0);
                        answerListBeanList.add(answerModule);
                        // Shuffling moves the correct answer to a random position on every load,
                        // so list positions have no fixed meaning between questions.
                        Collections.shuffle(answerListBeanList);
                        video_header_view.setVisibility(View.VISIBLE);
                        video_header_view.setQuestionData(getActivity(), questionEntity);
                        ViewGroup.LayoutParams layoutParams = recycler_question.getLayoutParams();
                        if (layoutParams instanceof RelativeLayout.LayoutParams) {
                            RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) layoutParams;
                            // Top margin as a share of screen width: with three or more options 3%
                            // on tall screens and 0.5% otherwise, with fewer 8% or 4%; for a 1080
                            // px wide tall screen with three options that is 32 px.
                            double ratio = answerListBeanList.size() >= 3 ? (isTallScreen ? 0.03 : 0.005) : (isTallScreen ? 0.08 : 0.04);
                            int screenWidth = DensityUtils.getScreenWidth(getContext());
                            rlParams.topMargin = (int) (ratio * screenWidth);
                        }
                        int decorationCount = recycler_question.getItemDecorationCount();
                        // Removing from the last index down keeps the remaining indices valid, so
                        // no gap decoration from the previous question stacks with the new one.
                        for (int i = decorationCount - 1; i >= 0; i--) {
                            recycler_question.removeItemDecorationAt(i);
                            Logger.debug("PictureFragmentscreen", "removeItemDecorationAt " + i);
                        }
                        if (answerListBeanList.size() >= 3) {
                            recycler_question.addItemDecoration(threeOptionGap);
                        } else {
                            recycler_question.addItemDecoration(twoOptionGap);
                        }
                        adapter.setListData(answerListBeanList);
                        refreshUI();
                        AccountManager.getInstance().addAccountListener(BigWinnerFragment.this);
                        showWithdrawDialog();
                        hideMarket();
                        // Three seconds after the question appears, message 1 starts the fake
                        // online-user activity in handler; it is skipped when the flavor is "d".
                        if (!AppConfig.flavor.equals("d")) {
                            if (handler != null) {
                                handler.sendEmptyMessageDelayed(1, 3000);
                            }
                        }
                    } else if (jsonObject.optInt("code") == -404) {
                        // With no question left, the header is hidden and the end text is fetched;
                        // refreshUI then shows it instead of the options.
                        video_header_view.setVisibility(View.GONE);
                        requestBehaviorsConfig();
                    } else {
                        // Reply codes other than 1 and -404 leave the current screen unchanged and
                        // only show a toast.
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any parse or data error in the reply, such as a missing field, falls back to
                    // the network-error view with its retry tap.
                    Logger.error(TAG, e);
                    Logger.debug(TAG, "onError =e " + e);
                    set404Visibility(true);
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.debug(TAG, "onError question=e " + e);
                set404Visibility(true);
            }
        });
    }

    /**
     * Fetches the end-of-game text into AppConfig.endText and redraws; failures and unexpected
     * replies are dropped silently, leaving the screen as it was.
     */
    private void requestBehaviorsConfig() {
        PostRequest postRequest = RetrofitHttpManager.post("https://api.quiz.example/behaviors/config");
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    JSONObject data = jsonObject.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endText = data.optString("end_text");
                        refreshUI();
                    }
                } catch (Exception e1) {
                }
            }

            @Override
            public void onError(ApiException e) {
            }
        });
    }


    private void showWithdrawDialog() {
        // The withdraw dialog is only offered on the visible page and only when the question data
        // sets show_novice_extract to 1.
        if (!getUserVisibleHint()) {
            return;
        }
        if (questionEntity != null && questionEntity.getData().getShow_novice_extract() == 1) {
            DialogManager.showWithdrawDialog(getActivity());
        }
    }

    @Override
    public void onPause() {
        // Stops music and barrage and pauses the video on leaving the screen; the countdown is
        // cancelled but keeps its remaining seconds for onResume.
        super.onPause();
        Logger.debug(TAG, "onPause " + mCurrentUrl);
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            pauseMusic();
        }
        if (video_header_view != null) {
            video_header_view.stopBarrage();
        }
        Jzvd.goOnPlayOnPause();
        stopCdt();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy ");
        // Releases the shared audio player and every video player when the fragment is destroyed;
        // onPause only stopped them.
        AudioPlayer.getSharedInstance().release();
        Jzvd.releaseAllVideos();
    }

    /**
     * Redraws the answer area from questionEntity and AppConfig.endText, sets the daily reward
     * icon, chooses between option list and letter grid, and restarts the countdown.
     */
    private void refreshUI() {
        set404Visibility(false);
        // A non-empty end text wins over any loaded question: the options, pick grid, progress and
        // reward entry are hidden and the method returns before the countdown starts.
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            tv_end_text.setVisibility(View.VISIBLE);
            tv_end_text.setText(Html.fromHtml(AppConfig.endText));
            recycler_question.setVisibility(View.GONE);
            video_header_view.hideQuestionViews();
            video_header_view.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            lay_lottery2.setVisibility(View.GONE);
            lay_pick.setVisibility(View.GONE);
            return;
        }
        if (questionEntity == null) {
            return;
        }
        tv_end_text.setVisibility(View.GONE);

        runLayoutAnimation(recycler_question);

        addItemHandGuide();
        // Taps on options are ignored while AnswerStateChecker reports an answer in progress;
        // logged-out users get the login dialog instead of a submit.
        adapter.setOnAnswerItemClickListener(new BigWinnerAnsListAdapter.OnAnswerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (!AnswerStateChecker.isAnswering()) {
                    if (!AccountManager.getInstance().isLoggedIn()) {
                        DialogManager.showLoginDialog(getActivity());
                    } else {
                        submitAnswer(position);
                    }

                }
            }
        });
        layout_answer_head.setVisibility(View.VISIBLE);
        //显示每日大礼和提现
        if (questionEntity.getData().getDay_icon() != null) {
            tv_lottery.setText(questionEntity.getData().getDay_icon().getBottom_desc());

            // Icon status 0 shows the static reward image; any other status plays the looping
            // Lottie animation instead.
            if (questionEntity.getData().getDay_icon().getIcon_status() == 0) {
                img_lottery3.setVisibility(View.INVISIBLE);
                img_lottery3.cancelAnimation();
                img_lottery4.setVisibility(View.VISIBLE);
            } else {
                // The pulsing hand guide runs once per install: 1x to 1.15x and back every 500 ms,
                // repeating until the entry is tapped, with the preference set false straight
                // after starting it.
                boolean isFirstEnter = SharedPrefsHelper.getBoolean("file_answer_data", "key_show_lottie_guide", true);
                if (isFirstEnter) {
                    img_guide_item.setVisibility(View.VISIBLE);
                    final AnimatorSet set = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(img_guide_item, "scaleX", 1f, 1.15f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(img_guide_item, "scaleY", 1f, 1.15f, 1f);
                    scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                    set.setDuration(500);
                    set.setInterpolator(new DecelerateInterpolator());
                    set.play(scaleX).with(scaleY);
                    set.start();
                    SharedPrefsHelper.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }
                img_lottery3.setVisibility(View.VISIBLE);
                img_lottery4.setVisibility(View.GONE);
                img_lottery3.setImageAssetsFolder("images_day_reward");
                img_lottery3.setAnimation("data_day_reward.json");
                img_lottery3.setRepeatCount(LottieDrawable.INFINITE);
                img_lottery3.playAnimation();
            }
        }

        // A null or empty select list means normal options; otherwise the option list is hidden
        // and the letter grid takes its place, with both letter lists cleared for the new
        // question.
        if (questionEntity.getData().getSelect_list() == null || questionEntity.getData().getSelect_list().size() <= 0) {
            lay_pick.setVisibility(View.GONE);
            recycler_question.setVisibility(View.VISIBLE);
        } else {
            recycler_question.setVisibility(View.GONE);
            lay_pick.setVisibility(View.VISIBLE);
            pick_data.clear();
            answer_datas.clear();
            Logger.debug("pick_data", questionEntity.getData().getSelect_list() + "  ");
            pick_data.addAll(questionEntity.getData().getSelect_list());

            count = questionEntity.getData().getSelect_count();//选择的个数
            answerAdapter.setCount(count);
            pickAdapter.notifyDataSetChanged();
            lay_pick.setVisibility(View.VISIBLE);
        }
        // Without atmosphere info, countTimer keeps its old value, which is 0 after any submit, so
        // such a question gets no countdown.
        if (questionEntity.getData().getOnline_atmosphere_info() != null) {
            countTimer = questionEntity.getData().getOnline_atmosphere_info().getDelta_time();
        }
        if (countTimer > 0) {
            if (cdt != null)
                cdt.cancel();
            level_clock.setVisibility(View.VISIBLE);
            txt_level_clock.setText(countTimer + "s");
            // Integer.MAX_VALUE milliseconds makes the timer tick once a second until it is
            // cancelled; its own end never matters, so onFinish is empty.
            cdt = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The label shows the value before the decrement: with delta_time 3 the ticks
                    // show 3s, 2s, 1s and then 0s, and that last tick submits the timeout.
                    if (countTimer > 0) {
                        txt_level_clock.setText(countTimer + "s");
                        countTimer--;
                    } else {
                        txt_level_clock.setText(countTimer + "s");
                        // At zero, a hidden page only records isTimerOff; startCdt submits the
                        // timeout when the page is shown again. If submitAnswer returns early, the
                        // timer keeps ticking and retries every second.
                        if (getUserVisibleHint()) {
                            submitAnswer(-3);
                        } else {
                            isTimerOff = true;
                        }
                    }
                }

                @Override
                public void onFinish() {

                }
            };
            cdt.start();
        } else {
            level_clock.setVisibility(View.GONE);
        }
    }

    private void addItemHandGuide() {
        if (adapter != null && questionEntity != null) {
            // Passes the correct answer's name so the adapter can place the hand guide on that
            // option.
            adapter.addItemHandGuide(questionEntity.getData().getSubject_info().getSubject_name());
        }
    }

    @Override
    public void accountStateChange() {
        Logger.debug(TAG, "accountStateChange");
        loadData("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.debug(TAG, "updateAccountInfo");
        updateCoin();
        updateDayCashout();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_user:
            case R.id.rl_count:
                // 统计：
                StatisticsTracker.trackEvent("u_click_online_avatar", null);

                //在线列表
                RetrofitHttpManager.post("https://api.quiz.example/behaviors/get_atmosphere_info")
                        .execute(new HttpCallback() {
                            @Override
                            public void onSuccess(Object o) {
                                handleResponse((String) o);
                            }

                            @Override
                            public void onError(ApiException e) {
                                super.onError(e);
                            }

                            public void handleResponse(String response) {
                                super.onSuccess(response);
                                Logger.debug("get_atmosphere_info", response);
                                try {
                                    // The fast-click check runs when the reply arrives, so two
                                    // replies close together open only one dialog.
                                    if (ClickGuard.isFastClick()) return;
                                    AtmosphereInfoEntry atmosphereInfoEntry = new Gson().fromJson(response, AtmosphereInfoEntry.class);
                                    if (atmosphereInfoEntry.getCode() == 1) {
                                        // The countdown is paused while the online-users dialog is
                                        // open and restarted by its dismiss callback.
                                        stopCdt();
                                        DialogManager.showAtmosphereDialog(getActivity(), atmosphereInfoEntry, new DialogManager.DialogDismissListener() {
                                            @Override
                                            public void onDismiss() {
                                                startCdt();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    Logger.debug("get_atmosphere_info", e.getMessage());
                                }
                            }

                        });
            default:
                break;
        }
    }

    /**
     * Holds the fragment through a weak reference so a dialog that keeps this callback does not
     * keep the fragment alive; every action returns at once if the fragment is gone.
     */
    static class DialogActionCallback implements DialogManager.DialogActionListener {
        WeakReference<BigWinnerFragment> fragmentRef;

        public DialogActionCallback(BigWinnerFragment fragment) {
            fragmentRef = new WeakReference<BigWinnerFragment>(fragment);
        }

        @Override
        public void onWatchAd() {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            Logger.debug(TAG, "onWatchAd");
            // After the watch-ad action, the same question is requested again with is_relive "1";
            // without a question a normal fetch is made.
            if (fragmentRef.get().questionEntity == null) {
                fragmentRef.get().loadData("0", "0");
            } else {
                fragmentRef.get().loadData("1", "" + fragmentRef.get().questionEntity.getData().getQuestion_id());
            }
            // Coin updates were turned off when the answer was submitted; each action turns them
            // back on.
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            fragmentRef.get().updateCoin();
        }

        @Override
        public void onReward() {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            Logger.debug(TAG, "onReward");
            fragmentRef.get().loadData("0", "0");
            AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            // playCoin makes the next audio question wait 1500 ms, so its music does not start
            // during the coin sound and animation.
            fragmentRef.get().playCoin = true;
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            fragmentRef.get().lottie_coin.setVisibility(View.VISIBLE);
            fragmentRef.get().lottie_coin.playAnimation();
        }

        @Override
        public void onRewardDouble() {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            Logger.debug(TAG, "onRewardDouble");
            fragmentRef.get().loadData("0", "0");
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().playCoin = true;
            fragmentRef.get().lottie_coin.setVisibility(View.VISIBLE);
            fragmentRef.get().lottie_coin.playAnimation();
        }

        @Override
        public void onJump() {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            Logger.debug(TAG, "onJump");
            fragmentRef.get().loadData("0", "0");
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            fragmentRef.get().updateCoin();
        }
    }

    /**
     * Callback handed to every result and error dialog; onDestroyView clears it and onCreateView
     * creates it again.
     */
    private DialogActionCallback onAnswerListener = new DialogActionCallback(this);
    /**
     * Seconds left on the question countdown: set from delta_time in refreshUI, lowered on each
     * tick and reset to 0 by submitAnswer.
     */
    private long countTimer = 0;
    /**
     * Records that the countdown reached zero while the page was hidden, so startCdt submits the
     * timeout on the next showing.
     */
    private boolean isTimerOff = false;

    /**
     * position picks the answer: 0 or more is an index into the shuffled answerListBeanList, so it
     * must match the adapter's order; -1 sends the pick-mode letters as user_select; -3 is a
     * timeout and sends answer_id "-3"; -2 sends answer_id "-1".
     */
    private void submitAnswer(int position) {

        if (questionEntity == null) {
            return;
        }

        // A fast repeat or a submit already in flight drops this call; the countdown is only
        // stopped once the guards pass.
        if (ClickGuard.isFastClick() || loaded.get()) return;
        stopCdt();
        // Both times are read from the ad SDK's preferences; with no stored local time both
        // differences stay 0.
        long localTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);
        long localTimeDif = 0;
        long agreementTimeDif = 0;
        if (localTime > 0) {
            long agreementTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
            localTimeDif = System.currentTimeMillis() - localTime;
            // agreementTimeDif is agreement time minus local time when an agreement time is
            // stored; each difference is sent in whole seconds, so 95,500 ms becomes "95".
            agreementTimeDif = agreementTime > 0 ? agreementTime -localTime : 0;
        }
        HashMap<String, String> map = new HashMap<>();
        map.put("question_id", "" + questionEntity.getData().getQuestion_id());
        if (position == -1 || position == -2 || position == -3) {
            if (position == -1) {
                StringBuilder answers = new StringBuilder();
                for (int i = 0; i < answer_datas.size(); i++) {
                    answers.append(answer_datas.get(i));
                }
                map.put("user_select", answers.toString());
            } else {
                if (position == -3) {
                    map.put("answer_id", "-3");
                } else {
                    map.put("answer_id", "-1");
                }
            }
        } else {
            map.put("answer_id", answerListBeanList.get(position).getAnswer_id());
            Logger.debug(TAG, "question_id=" + answerListBeanList.get(position).getAnswer_id() + "answer=" + position);
        }
        // Clearing the countdown and the hidden-timeout flag keeps startCdt from sending a second
        // timeout for this question.
        countTimer = 0;
        isTimerOff = false;
        map.put("local_used_time", "" + localTimeDif / 1000);
        map.put("agreement_time", "" + agreementTimeDif / 1000);
        // Set before the request goes out and cleared in both callbacks, so only one submit can be
        // pending at a time.
        loaded.set(true);
        // Keeps the title bar from updating the coin count until a dialog action re-enables it
        // after the result.
        mTitleView.setCanUpdateCoin(false);
        if (cdt != null) {
            cdt.cancel();
        }
        PostRequest postRequest = RetrofitHttpManager.post("https://api.quiz.example/game/submit_answer");
        postRequest.params(map);
        postRequest.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            public void handleResponse(String response) {
                Logger.debug(TAG, "submitAnswer=" + response);
                // The reply clears the picked letters, marks the result dialog as showing so
                // onResume does not restart music, and stops the current audio and video.
                loaded.set(false);
                answer_datas.clear();
                answerDialogShowing = true;
                pauseMusic();
                mCurrentUrl = null;
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    int code = jsonObject.optInt("code");
                    if (code == 1) {
                        String data = jsonObject.optJSONObject("data").toString();
                        AnswerEntity answerEntity = new Gson().fromJson(data, AnswerEntity.class);
                        DialogManager.showAnswerResultDialog(getActivity(), answerEntity, mAnswerTime, onAnswerListener, 0);
                        if (answerEntity.getIs_right() == 1) {

                            HashMap<String, String> map = new HashMap<>();
                            map.put("total_count", "" + questionEntity.getData().getTotal_game_count());
                            // correct_count reports the game level plus one, so a correct answer
                            // at level 4 is tracked as 5.
                            map.put("correct_count", "" + (questionEntity.getData().getGame_level() + 1));
                            StatisticsTracker.trackEvent("b_submit_correct", map);
                            Logger.debug("cchen", questionEntity.getData().getTotal_game_count() + " report count " + (questionEntity.getData().getGame_level() + 1));
                        }
                    } else {
                        // A non-1 code shows the server message in the error dialog, whose actions
                        // reload through the same callback.
                        DialogManager.showErrorDialog(getActivity(), jsonObject.optString("message"), onAnswerListener);
                    }
                } catch (Exception e) {
                    Logger.debug(TAG, "submitAnswer error:" + e.getMessage());
                    DialogManager.showErrorDialog(getActivity(), "数据异常", onAnswerListener);
                }
            }

            @Override
            public void onError(ApiException e) {
                loaded.set(false);
                DialogManager.showErrorDialog(getActivity(), "网络异常", onAnswerListener);
                answer_datas.clear();
                pauseMusic();
                answerDialogShowing = true;
                mCurrentUrl = null;
            }
        });
    }

    /**
     * Message 1 fakes online activity: a three-second timer puts avatars of online users on
     * options and plays tip animations in the header.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A previous activity timer is cancelled first so two questions never run their
                // avatar timers at once.
                if (onLineCdt != null)
                    onLineCdt.cancel();
                if (questionEntity.getData().getOnline_atmosphere_info() != null) {
                    final List<QuestionEntity.DataBean.OnlineAtmosphereInfoBean.OnlineUsersBean> online_users = questionEntity.getData().getOnline_atmosphere_info().getOnline_users();
                    final Random random = new Random();
                    // Each row is an ordering of the first three online users; one is picked at
                    // random and decides which user appears at each step, so online_users needs at
                    // least three entries.
                    final int[][] indexes = {
                            {0, 2, 1},
                            {1, 2, 0},
                            {2, 0, 1},
                            {0, 1, 2}
                    };
                    final int index = random.nextInt(indexes.length);
                    final int[] randomIndex = indexes[index];
                    onLineCdt = new CountDownTimer(3000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                            int position = 0;
                            // The first tick, with more than 2000 ms left, uses option 0; later
                            // ticks use option 1, so the list needs at least two options.
                            if (millisUntilFinished > 2000) {
                                position = 0;
                            } else {
                                position = 1;
                            }
                            // Only the "s1" flavor places avatars on the options; the tip
                            // animation in the header runs for every flavor.
                            if (AppConfig.flavor.equals("s1")) {
                                AnswerModule answerModule = answerListBeanList.get(position);
                                int choice = new Random().nextInt(3);
                                // A wrong-status option gets an avatar only when the roll of 0 to
                                // 2 is 1, one time in three; other options always get one.
                                if (answerModule.getWrong_status() == 1 && choice != 1) return;
                                answerModule.setShow_img1(true);
                                answerModule.setImg_1(online_users.get(randomIndex[position]).getHead());
                                answerListBeanList.set(position, answerModule);
                                adapter.notifyDataSetChanged();
                            }
                            // Tip animations are skipped for options with a wrong mask.
                            if (answerListBeanList.get(position).getWrong_mask() == 0) {
                                video_header_view.playTipAnimation(randomIndex[position]);
                            }
                        }

                        @Override
                        public void onFinish() {
                            // The second avatar goes on option 0 when its wrong_status is 0,
                            // otherwise on option 1.
                            if (AppConfig.flavor.equals("s1")) {
                                AnswerModule answerModule0 = answerListBeanList.get(0);
                                if (answerModule0.getWrong_status() == 0) {
                                    answerModule0.setShow_img2(true);
                                    answerModule0.setImg_2(online_users.get(randomIndex[2]).getHead());
                                    answerListBeanList.set(0, answerModule0);
                                } else {
                                    AnswerModule answerModule1 = answerListBeanList.get(1);
                                    answerModule1.setShow_img2(true);
                                    answerModule1.setImg_2(online_users.get(randomIndex[2]).getHead());
                                    answerListBeanList.set(1, answerModule1);
                                }
                                adapter.notifyDataSetChanged();
                            }
                            video_header_view.playTipAnimation(randomIndex[2]);
                        }
                    }.start();

                }
            }
        }
    };
    private View lay_lottery2;
    private View img_guide_item;
    private CountDownTimer cdt;
    private CountDownTimer onLineCdt;
    private TextView tv_end_text;
    /**
     * Number of letters the pick-mode question needs; the pick click listener submits once
     * answer_datas reaches it.
     */
    private int count = 0;
    private TextView txt_level_clock;
    private ViewGroup level_clock;
    /**
     * True from a submit reply until the next loadData, meaning a result or error dialog is on
     * screen; onResume then leaves the music off.
     */
    private boolean answerDialogShowing;


    /**
     * Rebuilds the countdown from the remaining countTimer, so showing or resuming the page
     * continues where stopCdt left off.
     */
    private void startCdt() {
        if (countTimer > 0) {
            if (cdt != null)
                cdt.cancel();
            txt_level_clock.setText(countTimer + "s");
            cdt = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countTimer > 0) {
                        txt_level_clock.setText(countTimer + "s");
                        countTimer--;
                    } else {
                        txt_level_clock.setText(countTimer + "s");
                        if (getUserVisibleHint()) {
                            submitAnswer(-3);
                        } else {
                            isTimerOff = true;
                        }

                    }
                }

                @Override
                public void onFinish() {

                }
            };
            cdt.start();
        } else {
            // When the countdown ran out while the page was hidden, the timeout is submitted as
            // soon as the page is visible again.
            if (isTimerOff) {
                submitAnswer(-3);
            }
        }
    }

    private void updateDayCashout() {
        // The daily reward entry is hidden when cashout is disabled or for userType 1, and shown
        // otherwise.
        if (AppConfig.cashoutEnabled == 0) {
            lay_lottery2.setVisibility(View.GONE);
        } else {
            if (AppConfig.userType == 1) {
                lay_lottery2.setVisibility(View.GONE);
            } else {
                lay_lottery2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
        updateCoin();
        updateDayCashout();
        Logger.debug(TAG, "onResume isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        if (!TextUtils.isEmpty(mCurrentUrl)
                && getUserVisibleHint()
                && !AudioPlayer.getSharedInstance()
                .isPrimaryPlaying()) {
            if (!answerDialogShowing) {
                playMusic();
            }
        }
        // The barrage preference defaults to true, so it runs until the user turns it off.
        boolean barrageEnabled = SharedPrefsHelper.getBoolean("file_user_data",
                "key_barrage_status", true);
        if (video_header_view != null && questionEntity != null && barrageEnabled) {
            video_header_view.startBarrage();
        }
        if (getUserVisibleHint()) {
            startCdt();
        }
    }

    @Override
    public void initImmersionBar() {
        if (this.getUserVisibleHint()) {
            //设置共同沉浸式样式
            ImmersionBarHelper.with(this)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    /**
     * Stops the countdown and drops the dialog callback, the account listener and the event bus
     * subscription along with the view; onCreateView sets them again.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        stopCdt();
        onAnswerListener = null;
        AccountManager.getInstance().removeAccountListener(this);
        EventBusManager.getInstance().unregister(this);
    }

    private void hideMarket() {
        // For userType 1 the header's bottom views, progress bar and reward entry are made
        // invisible, keeping their space in the layout; it runs after each load as well as in
        // initView.
        if (AppConfig.userType == 1) {
            video_header_view.hideBottomViews();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.INVISIBLE);
            lay_lottery2.setVisibility(View.INVISIBLE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        // Code 8 refreshes the luck dialog only if it is already showing; code 9 always fetches
        // and opens it.
        switch (event.code) {
            case 8:
                if (!DialogManager.luckDialog.isShowing()) {
                    return;
                }
                getLuckData();
                break;
            case 9:
                getLuckData();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        // Code 1 loads a new question, code 2 switches a visible reward entry to its static image,
        // and code 10 taps the reward entry, going through its login and fast-click checks.
        if (event.code == 1) {
            loadData("0", "0");
        } else if (event.code == 2) {
            if (lay_lottery2 != null) {
                if (lay_lottery2.getVisibility() == View.VISIBLE) {
                    img_lottery3.setVisibility(View.INVISIBLE);
                    img_lottery4.setVisibility(View.VISIBLE);
                }
            }
        } else if (event.code == 10) {
            lay_lottery2.performClick();
        }

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        // Only barrage events with code 1 are passed on to the header view.
        if (event.code == 1) {
            video_header_view.addBarrageMessage(event);
        }
    }


    private void getLuckData() {
        // Fetches the daily reward data and opens the luck dialog; a parse failure only logs, so
        // no dialog appears.
        RetrofitHttpManager.post("https://api.quiz.example/reward/lucky_day_info")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger.debug("getLuckData", e.toString());
                    }

                    public void handleResponse(String response) {
                        super.onSuccess(response);
                        Logger.debug("getLuckData", response);
                        try {
                            LuckListEntry luckListEntry = new Gson().fromJson(response, LuckListEntry.class);
                            DialogManager.showLuckDialog(getContext(), luckListEntry);
                        } catch (Exception e) {
                            Logger.debug("getLuckData", e.getMessage());
                        }
                    }
                });
    }

    private void playMusic() {
        // Music plays only on a resumed, visible page with the user hint set and no guide dialog
        // flagged.
        if (!isResumed()
                || !isVisible()
                || !getUserVisibleHint()
                || isShowGuideDialog
                ) {
            return;
        }

        if (questionEntity == null) return;
        QuestionEntity.DataBean.SubjectInfoBean subjectInfo = questionEntity.getData().getSubject_info();
        if (subjectInfo == null) {
            return;
        }
        String url = subjectInfo.getPlay_url();
        Log.i(TAG, "playMusic isMpPlaying " + AudioPlayer.getSharedInstance().isPrimaryPlaying() + " same " + TextUtils.equals(mCurrentUrl, url));
        // When the shared player is already playing the same URL nothing is restarted; a different
        // URL, or an idle player, starts playback from the start.
        if (AudioPlayer.getSharedInstance().isPrimaryPlaying()) {
            if (TextUtils.equals(mCurrentUrl, url)) {
                return;
            }
        }
        AudioPlayer.getSharedInstance().playUrl(url);
    }

    private void pauseMusic() {
        // Stops the shared audio player and pauses the video player together, so neither keeps
        // playing behind a dialog or a hidden page.
        AudioPlayer.getSharedInstance().stop();
        Jzvd.goOnPlayOnPause();
    }

    private void stopCdt() {
        // Cancels only the timer; countTimer and isTimerOff stay as they are for startCdt.
        if (cdt != null) cdt.cancel();
    }

    @Override
    public String getPageId() {
        return "p_answer";
    }
}
