/*
 * Shows one guessing question at a time: it fetches a question, plays its video through the header
 * player (or a looping background track for non-video questions), builds a two-column answer grid
 * and posts the tapped option. The result or error dialog reports back through a weakly held
 * AdRewardListener, which reloads the next question or, after an ad, the same one with is_relive
 * "1". State shared across these steps includes questionEntity, the answer list the adapter
 * shares, randomNum and isRepeatQuestion for option order, the loaded in-flight flag, and the URL
 * fields that decide between resuming and restarting video. initView must run before loadData, and
 * the listeners registered in onCreateView are removed in onDestroyView.
 */
package com.torraria.video.home.answer;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.TitleView;
import com.torraria.video.customview.VideoHeaderViewNew;
import com.torraria.video.home.answer.adapter.AnswerListAdapterNew;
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
import app.common.AudioPlayer;
import common.ResumeReporter;
import app.common.ClickGuard;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.EventBusManager;
import app.common.GuideController;
import app.common.ImmersionBarHelper;
import app.common.HttpCallback;
import app.common.Logger;
import app.common.NetworkUtils;
import app.common.SharedPrefsHelper;
import app.common.SpanUtils;
import app.common.StatisticsTracker;
import org.greenrobot.eventbus.Subscribe;
import app.common.VideoPlayerManager;

/**
 * Listens to account changes: a login-state change reloads the question, and an account info
 * update refreshes the coin display.
 */
public class GuessVideoFragmentNew extends BaseFragment implements AccountManager.AccountListener {
    private static final String TAG = "GuessVideoFragment";
    private View rootView;
    private VideoHeaderViewNew video_header_view;
    private LinearLayout layout_net_empty;
    private RelativeLayout layout_content;
    private RecyclerView recycler_question;
    private TextView coin_tv_et;
    private RelativeLayout layout_container;
    private AnswerListAdapterNew adapter;
    private List<AnswerModule> answerListBeanList;
    private TitleView mTitleView;
    private View layout_answer_head;
    private LottieAnimationView img_lottery3;
    private TextView tv_lottery;
    private ImageView img_lottery4;
    private View img_guide_item;
    private TextView tv_end_text;
    private LottieAnimationView lottie_monkey;
    private int invite_rule = 0;
    private boolean isShowGuideDialog = false;
    /**
     * Set while a submit_answer request is in flight; submitAnswer sends nothing more until the
     * response or error handler clears it.
     */
    protected AtomicBoolean loaded = new AtomicBoolean(false);
    private View lay_lottery2;
    private RelativeLayout layout_paird_bg;
    private TextView tvPairedCount;
    private TextView tvTitle;
    /**
     * The last question parsed from a code 1 response; it stays null until then, and playback,
     * dialogs and refreshUI skip their work while it is null.
     */
    private QuestionEntity questionEntity;
    private GuideController guideController;
    /**
     * Time the question was shown, later passed to the result dialog along with the answer.
     */
    private long mAnswerTime;
    private String mOldUrl;
    /**
     * Play URL of the current video question; while it is still empty (first video question),
     * loadData also preloads the current URL, not only the next one.
     */
    private String mCurrentUrl;
    private String mVideoOldUrl;
    /**
     * playMusic sets both fields to the same URL, and loadData also sets the current one;
     * setUserVisibleHint resumes the player only when they match and are non-empty.
     */
    private String mVideoCurrentUrl;
    /**
     * True for questions whose content_type is not "vcr"; it decides whether the looping
     * background track plays on visibility changes, onStart and onPause.
     */
    private boolean isShowBgMusic = false;
    private int randomNum = 0;//随机数（0：偶数不反向 1：奇数反向）
    /**
     * Set only in variant s2 when a wrong answer has wrong_mask 1, and cleared again while the
     * options are built, so it never carries over to the next load.
     */
    private boolean isRepeatQuestion = false;//是否是重复问题

    /**
     * Holds the callbacks for the result and error dialogs; onCreateView replaces it and
     * onDestroyView nulls it.
     */
    private AdRewardListener onAnswerListener = new AdRewardListener(this);

    /**
     * Pager visibility hook; it may run before onCreateView, so view access is null-guarded.
     * Returning to the page after the first entry restores the status bar and coins. The looping
     * background track plays only while visible and isShowBgMusic is true, otherwise it is paused.
     * For a loaded question, becoming visible resumes the same video or sets it up again through
     * playMusic, and hiding it pauses the video.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);
        AnswerVideoPlayer.isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            updateCoin();
        }

        if (isVisibleToUser && isShowBgMusic) {
            AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
        } else {
            AudioPlayer.getMusicInstance().pause();
        }
        if (questionEntity != null) {
            if (isVisibleToUser && !isFirstEnter) {
                // Matching URLs mean the player already holds this video, so resumeMusic continues
                // it instead of setting it up again.
                if (!TextUtils.isEmpty(mVideoCurrentUrl) && mVideoCurrentUrl.equals(mVideoOldUrl)) {
                    resumeMusic();
                } else if (questionEntity == null) {
                    loadData("0", "0");
                } else {
                    playMusic();
                }
            } else {
                pauseMusic();
            }
        }
    }

    /**
     * Swaps the content for the network error panel. When shown, a tap on the panel retries
     * loadData with empty is_relive and question_id, unlike the "0" values other callers send.
     */
    private void set404Visibility(boolean isShow) {
        if (isShow) {
            layout_content.setVisibility(View.GONE);
            layout_net_empty.setVisibility(View.VISIBLE);
            layout_net_empty.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loadData("", "");
                }
            });
        } else {
            layout_content.setVisibility(View.VISIBLE);
            layout_net_empty.setVisibility(View.GONE);
        }
    }

    /**
     * mTitleView is null until initView runs, and visibility callbacks can arrive earlier.
     */
    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshCoin();
        }
    }

    /**
     * Despite the name, this starts the question video. It runs only while the page is visible, no
     * guide dialog is open, the header player exists and the question has a play URL. The URL is
     * routed through the application proxy and set to loop.
     */
    private void playMusic() {
        if (getUserVisibleHint() && !isShowGuideDialog && video_header_view != null && video_header_view.player != null && questionEntity != null && questionEntity.getData().getSubject_info().getPlay_url() != null) {
            JZDataSource jzDataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url()), "");
            jzDataSource.looping = true;
            video_header_view.player.setUp(jzDataSource, 0, JZMediaSystem.class);
            // Off Wi-Fi the player's network warning is shown once per Jzvd session flag, and the
            // code then still goes on to start the video.
            if (!NetworkUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                video_header_view.player.showWifiDialog();
            }
            try {
                // Starting only when not already playing keeps a repeated call from restarting the
                // clip. Player exceptions are ignored.
                if (video_header_view.player.state != Jzvd.STATE_PLAYING) {
                    video_header_view.player.startVideo();
                }
            } catch (Exception e) {

            }
            // Making the old and current URL equal lets a later return to the page resume this
            // video instead of reloading it.
            mVideoOldUrl = questionEntity.getData().getSubject_info().getPlay_url();
            mVideoCurrentUrl = questionEntity.getData().getSubject_info().getPlay_url();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guess_video_new, container, false);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int screenWidth = outMetrics.widthPixels;
        int screenHeight = outMetrics.heightPixels;
        Logger.debug("onCreateView", ">>screenWidth " + screenWidth + " screenHeight " + screenHeight);
        initView();
        loadData("0", "");
        AccountManager.getInstance().addAccountListener(this);
        showNewUserGuideDialog();
        // Replaces the listener that the field initializer made, so a view created after
        // onDestroyView nulled it gets a working one.
        onAnswerListener = new AdRewardListener(this);
        EventBusManager.getInstance().register(this);
        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    /**
     * Shows the guide dialog only while the persisted is_first_enter_home flag is true and appMode
     * is not 1. The flag is cleared before the post, so the dialog appears at most once. Posting
     * to the decor view runs it after the current layout pass.
     */
    private void showNewUserGuideDialog() {
        if (SharedPrefsHelper.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.appMode != 1) {
            SharedPrefsHelper.putBoolean("file_user_data", "is_first_enter_home", false);
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // While this is true, playMusic refuses to start the video; the dialog's
                    // dismiss listener sets it back to false.
                    isShowGuideDialog = true;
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
        video_header_view = rootView.findViewById(R.id.video_header_view);
        layout_answer_head = rootView.findViewById(R.id.layout_answer_head);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        layout_content = rootView.findViewById(R.id.layout_content);
        tv_end_text = rootView.findViewById(R.id.tv_end_text);
        lottie_monkey = rootView.findViewById(R.id.lottie_monkey);
        recycler_question = rootView.findViewById(R.id.recycler_question);
        coin_tv_et = rootView.findViewById(R.id.coin_tv_et);
        layout_container = (RelativeLayout) rootView.findViewById(R.id.layout_container);
        mTitleView = (TitleView) rootView.findViewById(R.id.title_view);
        layout_paird_bg = (RelativeLayout) rootView.findViewById(R.id.layout_paird_bg);
        tvPairedCount = (TextView) rootView.findViewById(R.id.tv_paird_count);
        tvTitle = (TextView) rootView.findViewById(R.id.tv_title);
        answerListBeanList = new ArrayList<>();
        // The adapter gets its data later through setListData, using the same answerListBeanList
        // instance.
        adapter = new AnswerListAdapterNew(getActivity());

        // 答案列表不可滚动
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_question.setLayoutManager(layoutManager);
        recycler_question.setAdapter(adapter);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        // hideMarket uses video_header_view and rootView, which are both bound above.
        hideMarket();
        img_guide_item = rootView.findViewById(R.id.img_guide_item);
        lay_lottery2 = rootView.findViewById(R.id.lay_lottery2);
        tv_lottery = rootView.findViewById(R.id.tv_lottery);
        img_lottery3 = rootView.findViewById(R.id.img_lottery3);
        img_lottery4 = rootView.findViewById(R.id.img_lottery4);

        // A lotteryStatus of 0 hides the daily reward entry; any other value shows it.
        if (AppConfig.lotteryStatus == 0) {
            lay_lottery2.setVisibility(View.GONE);
        } else {
            lay_lottery2.setVisibility(View.VISIBLE);
        }

        lay_lottery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores fast repeat taps on the same view id.
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                // Tapping the reward entry also hides the pulsing guide hint if it is still up.
                if (img_guide_item != null && img_guide_item.getVisibility() == View.VISIBLE) {
                    img_guide_item.setVisibility(View.GONE);
                }
                StatisticsTracker.trackEvent("u_click_reward_icon", null);
                getLuckData();
            }
        });
    }

    /**
     * 开启RecyclerView动画
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Fetches a question from the server. onWatchAd sends is_relive "1" with the current question
     * id, the retry panel sends empty strings, and the other callers send "0". With no network it
     * only shows the retry panel and sends no request. Otherwise any video is released before the
     * request goes out.
     */
    private void loadData(String is_relive, String question_id) {
        Logger.debug("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        stopMusic();
        //请求数据
        final String url = "http://api.example/game/get_question";
        RetrofitHttpManager.post(url)
                .params("is_relive", is_relive)
                .params("question_id", question_id)
                .execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.debug(TAG, "onError question=e " + e);
                // A network or server failure shows the retry panel.
                set404Visibility(true);
            }

            public void handleResponse(String response) {
                Logger.debug(TAG, "question=" + response);
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // Only code 1 rebuilds the question. Code -404 switches to the end text from
                    // the behaviors config, and any other code only shows a toast with the server
                    // message, or a fixed fallback when the message is empty.
                    if (jsonObject.optInt("code") == 1) {
                        set404Visibility(false);
                        // Everything below is wrapped in one try, so any null field in the parsed
                        // entity falls into the catch and shows the retry panel.
                        questionEntity = GsonUtils.getGson().fromJson(response, QuestionEntity.class);

                        mAnswerTime = System.currentTimeMillis();
                        HashMap<String, String> paramsMap = new HashMap<>();
                        paramsMap.put("musicId", questionEntity.getData().getMusic_id());
                        StatisticsTracker.trackEvent("b_answer_show", paramsMap);

                        // "vcr" questions play through the header video player and stop the
                        // background track flag; every other content type gets the looping
                        // background track instead.
                        if (questionEntity.getData().getSubject_info().getContent_type().equals("vcr")) {
                            isShowBgMusic = false;
                            String url = "";
                            if (questionEntity.getData() != null && questionEntity.getData().getSubject_info() != null) {
                                url = questionEntity.getData().getSubject_info().getPlay_url();
                            }
                            String nextUrl = "";
                            if (questionEntity.getData() != null && questionEntity.getData().getNext_subject_info() != null) {
                                nextUrl = BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getNext_subject_info().getPlay_url());
                            }
                            // The next question's URL is preloaded now. On the first video
                            // question mCurrentUrl is still empty, so the current URL is passed to
                            // setPreloadUrl as well, after the next one.
                            VideoPlayerManager.getInstance().setPreloadUrl(nextUrl);
                            if (TextUtils.isEmpty(mCurrentUrl)) {
                                VideoPlayerManager.getInstance().setPreloadUrl(BaseApplication.getProxy().getProxyUrl(url));
                            }
                            mCurrentUrl = url;
                            mVideoCurrentUrl = url;
                            playMusic();
                        } else {
                            isShowBgMusic = true;
                            // The track starts only if the secondary player is idle, so repeated
                            // loads do not restart it.
                            if (!AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()) {
                                AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
                            }
                        }
                        // Old options are removed before the list is rebuilt; the adapter sees the
                        // change because it holds this same list.
                        if (answerListBeanList.size() > 0) {
                            answerListBeanList.clear();
                        }
                        //判断是否是重复问题
                        if (AppConfig.variant.equals("s2")) {
                            for (int i = 0; i < questionEntity.getData().getSubject_info().getError_answer().size(); i++) {
                                if (questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask() == 1) {
                                    isRepeatQuestion = true;
                                    break;
                                }
                            }
                        }

                        // A repeated question keeps the previous randomNum, so its option order
                        // matches the earlier showing; otherwise a new value of 0 or 1 is drawn.
                        if (!isRepeatQuestion) {
                            Random random = new Random();
                            randomNum = random.nextInt(2);
                        }
                        Logger.debug("bobge", "randomNum:" + randomNum);

                        // Builds the wrong options. Variants s2 and s1 use only the first wrong
                        // answer, which gives two options in total. Other variants use every wrong
                        // answer.
                        for (int i = 0; i < questionEntity.getData().getSubject_info().getError_answer().size(); i++) {
                            if (AppConfig.variant.equals("s2")) {
                                if (i > 0) {
                                    break;
                                }
                                //只取一个错误项为答案项
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                // In s2 the wrong option's label depends on randomNum: 0 gives "否"
                                // and 1 gives "是", always the opposite of the correct option built
                                // below. Its wrong_mask is 1 only for a repeated question, and
                                // building it clears isRepeatQuestion.
                                if (randomNum == 0) {
                                    answerModule.setAnswer_name("否");
                                    if (isRepeatQuestion) {
                                        answerModule.setWrong_mask(1);
                                        isRepeatQuestion = false;
                                    } else {
                                        answerModule.setWrong_mask(0);
                                    }
                                } else {
                                    answerModule.setAnswer_name("是");
                                    if (isRepeatQuestion) {
                                        answerModule.setWrong_mask(1);
                                        isRepeatQuestion = false;
                                    } else {
                                        answerModule.setWrong_mask(0);
                                    }
                                }
                                // Every wrong option gets wrong_status 1.
                                answerModule.setWrong_status(1);
                                answerListBeanList.add(answerModule);
                            } else if (AppConfig.variant.equals("s1")) {
                                if (i > 0) {
                                    break;
                                }
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                answerModule.setWrong_status(1);
                                answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                answerListBeanList.add(answerModule);
                            } else {
                                AnswerModule answerModule = new AnswerModule();
                                answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                answerModule.setWrong_status(1);
                                answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                answerListBeanList.add(answerModule);
                            }

                        }
                        // The correct option uses the subject's own id as its answer id, and
                        // submitAnswer sends that id when it is tapped.
                        AnswerModule answerModule = new AnswerModule();
                        answerModule.setAnswer_id(questionEntity.getData().getSubject_info().get_id());
                        // In s2 the question text is rewritten. With randomNum 0 it becomes the
                        // subject name and the correct option reads "是". With 1 it becomes the
                        // first wrong answer's name and the correct option reads "否". Example:
                        // subject A, wrong answer B, randomNum 1 gives the question B and the list
                        // [wrong "是", correct "否"], which the reverse below turns into [correct
                        // "否", wrong "是"].
                        if (AppConfig.variant.equals("s2")) {
                            answerModule.setWrong_mask(0);
                            if (randomNum == 0) {
                                questionEntity.getData().getSubject_info().setQuestion(questionEntity.getData().getSubject_info().getSubject_name());
                                answerModule.setAnswer_name("是");
                            } else {
                                questionEntity.getData().getSubject_info().setQuestion(questionEntity.getData().getSubject_info().getError_answer().get(0).getAnswer_name());
                                answerModule.setAnswer_name("否");
                            }

                        } else {
                            answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getSubject_name());
                        }
                        // The correct option gets wrong_status 1 only when the score is 4;
                        // otherwise it gets 0.
                        if (questionEntity.getData().getSubject_info().getScore() == 4) {
                            answerModule.setWrong_status(1);
                        } else {
                            answerModule.setWrong_status(0);
                        }
                        answerListBeanList.add(answerModule);
                        // With randomNum 1 the list is reversed. Variants other than s2 are
                        // shuffled right after, so the reverse only decides the final order in s2.
                        if (randomNum == 1)
                            Collections.reverse(answerListBeanList); //逆序处理
                        //打乱顺序处理
                        if (!AppConfig.variant.equals("s2"))
                            Collections.shuffle(answerListBeanList);
                        // The header, adapter data and title are set first; refreshUI then
                        // animates the options and attaches the tap handler.
                        video_header_view.setVisibility(View.VISIBLE);
                        video_header_view.bindData(getActivity(), questionEntity);
                        adapter.setListData(answerListBeanList);
                        setQuestionTitle(questionEntity.getData().getSubject_info().getQuestion());
                        refreshUI();
                        AccountManager.getInstance().addAccountListener(GuessVideoFragmentNew.this);
                        // The withdraw dialog shows only while the page is visible and
                        // show_novice_extract is 1.
                        showWithdrawDialog();
                        hideMarket();
                    } else if (jsonObject.optInt("code") == -404) {
                        // Hides the video header and asks for the end text, which refreshUI then
                        // shows in place of the answers.
                        video_header_view.setVisibility(View.GONE);
                        requestBehaviorsConfig();
                    } else {
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e);
                    Logger.debug(TAG, "onError =e " + e);
                    set404Visibility(true);
                }
            }
        });
    }

    /**
     * Formats one of two title templates, one for s2 and one for every other variant, with the
     * question text. It then highlights the videoName part at 20dp in color #5341BB through
     * SpanUtils. If building the span throws, the plain formatted title is shown instead. Callers
     * pass the same question text that fills the template.
     */
    public void setQuestionTitle(String videoName) {
        String title = "";
        if (!AppConfig.variant.equals("s2")) {
            title = String.format(getActivity().getResources().getString(R.string.question_name), "" + questionEntity.getData().getSubject_info().getQuestion() + "");
        } else {
            title = String.format(getActivity().getResources().getString(R.string.question_name_two), "" + questionEntity.getData().getSubject_info().getQuestion() + "");
        }
        try {
            ArrayList<SpanUtils.SpanItem> items = new ArrayList<>();
            items.add(new SpanUtils.SpanItem("" + videoName, DensityUtils.dp2px(getActivity(), 20.0F), Color.parseColor("#5341BB"), true));

            tvTitle.setText(SpanUtils.buildSpannable(getActivity(), title, items));

        } catch (Exception e) {
            tvTitle.setText(title);
        }
    }

    /**
     * Errors are ignored, which leaves the screen unchanged. On code 1 end_text is stored globally
     * in AppConfig. While it is non-empty, every later refreshUI shows the end view, including
     * after new questions load.
     */
    private void requestBehaviorsConfig() {
        final String url = "http://api.example/behaviors/config";
        RetrofitHttpManager.post(url)
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object o) {
                        handleResponse((String) o);
                    }

                    @Override
                    public void onError(ApiException e) {
                    }

                    public void handleResponse(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.optInt("code");
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            if (code == 1) {
                                //答完题的文本
                                AppConfig.endText = dataObject.optString("end_text");
                                refreshUI();
                            }
                        } catch (Exception e) {
                        }
                    }
                });
    }

    /**
     * Needs a loaded question and a visible page; the dialog appears only when show_novice_extract
     * is 1.
     */
    private void showWithdrawDialog() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (questionEntity == null) {
            return;
        }
        if (questionEntity.getData().getShow_novice_extract() == 1) {
            DialogManager.showWithdrawDialog(getActivity());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause ");
        Jzvd.goOnPlayOnPause();
        if (isShowBgMusic) {
            AudioPlayer.getMusicInstance().pause();
        }
        if (video_header_view != null) {
            video_header_view.onPauseView();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        if (isShowBgMusic && getUserVisibleHint() && !AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()) {
            AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
        } else {
            AudioPlayer.getMusicInstance().pause();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy ");
        if (video_header_view != null && video_header_view.player != null) {
            Jzvd.releaseAllVideos();
        }
        AudioPlayer.getMusicInstance().release();
        video_header_view.releaseView();
    }


    /**
     * Despite the name, this releases every Jzvd video rather than audio. It runs before each load
     * and before each result or error dialog, so the video is stopped while the dialog is up.
     */
    private void stopMusic() {
        if (video_header_view != null && video_header_view.player != null) {
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * If the player's poster image is still showing, all videos are released instead of paused;
     * otherwise playback is paused and player exceptions are ignored.
     */
    private void pauseMusic() {
        if (video_header_view != null && video_header_view.player != null) {
            if (video_header_view.player.posterImageView != null && video_header_view.player.posterImageView.getVisibility() == View.VISIBLE) {
                Jzvd.releaseAllVideos();
            } else {
                try {
                    video_header_view.player.pausePlayback();
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Resumes only while the page is visible; player exceptions are ignored.
     */
    private void resumeMusic() {
        if (!getUserVisibleHint()) {
            return;
        }
        if (video_header_view != null && video_header_view.player != null) {
            try {
                video_header_view.player.resumePlayback();
            } catch (Exception e) {
            }
        }
    }


    /**
     * Barrage events with code 1 go to the header view; other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent messageEvent) {
        switch (messageEvent.code) {
            case 1:
                video_header_view.onBarrage(messageEvent);
                break;
        }
    }


    /**
     * Has two modes. When AppConfig.endText is set, it hides the answers, progress and
     * paired-count views and shows the HTML end text, whether or not a question is loaded.
     * Otherwise it animates the options, installs the tap handler and updates the daily reward
     * icon from the question's day_icon.
     */
    private void refreshUI() {
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            tv_end_text.setVisibility(View.VISIBLE);
            lottie_monkey.setVisibility(View.GONE);
            tv_end_text.setText(Html.fromHtml(AppConfig.endText));
            recycler_question.setVisibility(View.GONE);
            video_header_view.showEndText();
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
        // Taps are dropped while another answer is in progress, and a logged-out user gets the
        // login dialog instead of a submit.
        adapter.setOnAnswerItemClickListener(new AnswerListAdapterNew.OnAnswerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                //检测互斥
                if (AnswerStateChecker.isAnswering()) {
                    return;
                } else if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogManager.showLoginDialog(getActivity());
                    return;
                }
                lottie_monkey.playAnimation();
                submitAnswer(position);
            }
        });
        layout_answer_head.setVisibility(View.VISIBLE);
        layout_answer_head.postDelayed(new Runnable() {
            @Override
            public void run() {
            }
        }, 500);
        // icon_status 0 shows the static reward image and stops the animation; any other status
        // plays the looping Lottie reward animation.
        if (questionEntity.getData().getDay_icon() != null) {
            tv_lottery.setText(questionEntity.getData().getDay_icon().getBottom_desc());
            if (questionEntity.getData().getDay_icon().getIcon_status() == 0) {
                img_lottery3.setVisibility(View.INVISIBLE);
                img_lottery3.cancelAnimation();
                img_lottery4.setVisibility(View.VISIBLE);
            } else {
                // The pulsing hint on the reward entry runs only while the persisted
                // key_show_lottie_guide flag is true, and the flag is cleared right after
                // starting. Both scale animations repeat forever, each cycle lasting 500 ms and
                // going from 1 to 1.15 and back to 1, started together by the set.
                if (SharedPrefsHelper.getBoolean("file_answer_data", "key_show_lottie_guide", true)) {
                    img_guide_item.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(img_guide_item, "scaleX", 1f, 1.15f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(img_guide_item, "scaleY", 1f, 1.15f, 1f);
                    scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                    animatorSet.setDuration(500);
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    animatorSet.play(scaleX).with(scaleY);//两个动画同时开始
                    animatorSet.start();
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
    }

    /**
     * Passes the subject name to the adapter for its hand guide; it does nothing before a question
     * is loaded.
     */
    private void addItemHandGuide() {
        if (adapter != null && questionEntity != null) {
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
    }

    //提交问题结果
    private void submitAnswer(int pos) {
        if (questionEntity != null && !ClickGuard.isFastClick() && !loaded.get()) {
            HashMap<String, String> maps = new HashMap<>();
            maps.put("question_id", "" + questionEntity.getData().getQuestion_id());
            maps.put("answer_id", "" + answerListBeanList.get(pos).getAnswer_id());
            if (!AppConfig.starsMode.equals("d"))
                maps.put("stars_num", "" + video_header_view.getStarsCount());
            Logger.debug(TAG, "question_id=" + questionEntity.getData().getQuestion_id() + "video=" + answerListBeanList.get(pos).getAnswer_id());
            // Coin updates on the title bar stay frozen until a dialog callback in
            // AdRewardListener turns them back on.
            loaded.set(true);
            mTitleView.setCanUpdateCoin(false);
            RetrofitHttpManager.post("http://api.example/game/submit_answer")
                    .params(maps)
                    .execute(new SimpleCallBack() {
                @Override
                public void onSuccess(Object o) {
                    handleResponse((String) o);
                }

                @Override
                public void onError(ApiException e) {
                    // Clears the in-flight flag so another answer can be sent; the error dialog's
                    // buttons report back through onAnswerListener.
                    loaded.set(false);
                    stopMusic();
                    DialogManager.showErrorDialog(getActivity(), "网络异常", onAnswerListener);
                }

                public void handleResponse(String response) {
                    Logger.debug(TAG, "submitAnswer=" + response);
                    // Cleared before parsing, so a malformed body still allows another submit.
                    loaded.set(false);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (jsonObject.optInt("code") == 1) {
                            Gson gson = new Gson();
                            // Only the data object is parsed into AnswerEntity; the result dialog
                            // also gets the display time and the header's star count.
                            AnswerEntity answerEntity = gson.fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                            stopMusic();
                            DialogManager.showAnswerResultDialog(getActivity(), answerEntity, mAnswerTime, onAnswerListener, video_header_view.getStarsCount());
                        } else {
                            stopMusic();
                            DialogManager.showErrorDialog(getActivity(), jsonObject.optString("message"), onAnswerListener);
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, "submitAnswer error:" + e.getMessage());
                        stopMusic();
                        DialogManager.showErrorDialog(getActivity(), "数据异常", onAnswerListener);
                    }
                }
            });

        }
    }

    /**
     * Lets the first onResume skip the delayed video restart, which leaves the first start to
     * playMusic from loadData.
     */
    private boolean isFirstStart = true;

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
        updateCoin();
        try {
            if (video_header_view != null && video_header_view.player != null && questionEntity != null && !isFirstStart) {
                if (getUserVisibleHint()) {
                    video_header_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (Jzvd.CURRENT_JZVD == null) {
                                    JZDataSource jzDataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url()), "");
                                    jzDataSource.looping = true;
                                    video_header_view.player.setUp(jzDataSource, 0, JZMediaSystem.class);
                                    video_header_view.player.startVideo();
                                } else {
                                    Jzvd.goOnPlayOnResume();
                                }
                            } catch (Exception e) {
                            }
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {
        }
        isFirstStart = false;
        ResumeReporter.getInstance().report(getContext());
        boolean isBarrageOpen = SharedPrefsHelper.getBoolean("file_user_data", "key_barrage_status", true);
        if (video_header_view != null && questionEntity != null && isBarrageOpen) {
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
     * When appMode is 1, hides the header's market view and the answer progress bar; it runs at
     * init and after each load.
     */
    private void hideMarket() {
        if (AppConfig.appMode == 1) {
            video_header_view.hideMarketView();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent messageEvent) {
        switch (messageEvent.code) {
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
    public void onMessageEvent(AnswerRefreshMessageEvent messageEvent) {
        switch (messageEvent.code) {
            case 1:
                loadData("0", "0");
                break;
            case 2:
                if (lay_lottery2 != null && lay_lottery2.getVisibility() == View.VISIBLE) {
                    img_lottery3.setVisibility(View.INVISIBLE);
                    img_lottery4.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Sends result-dialog buttons back to the fragment through a WeakReference, so once the
     * fragment has been collected every callback returns at once. Each action reloads a question
     * and turns back on the coin updates that submitAnswer froze.
     */
    static class AdRewardListener implements DialogManager.DialogActionListener {
        WeakReference<GuessVideoFragmentNew> fragmentRef;

        public AdRewardListener(GuessVideoFragmentNew fragment) {
            this.fragmentRef = new WeakReference<GuessVideoFragmentNew>(fragment);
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

    /**
     * handleResponse first calls the base HttpCallback onSuccess, then parses the body into
     * LuckListEntry and shows the luck dialog; parse errors are only logged.
     */
    private void getLuckData() {
        final String url = "http://api.example/reward/lucky_day_info";
        RetrofitHttpManager.post(url)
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

    @Override
    public String getPageId() {
        return "p_answer";
    }

}
