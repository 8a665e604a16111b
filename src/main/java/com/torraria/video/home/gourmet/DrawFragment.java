/*
 * Runs a quiz screen that fetches one question at a time, shows its answer options in a two-column
 * grid, and plays either the question's video in the header view or a looping background track.
 * loadData requests a question, and handleQuestion stores it in questionEntity, rebuilds and
 * shuffles answerListBeanList, binds the header and adapter, then calls refreshUI. A tap on an
 * option reaches submitAnswer, which posts the choice and opens a result or error dialog. That
 * dialog reports back through WeakFragmentCallback, which loads the next question or replays the
 * current one with is_relive "1". Visibility changes, lifecycle callbacks, EventBus messages and
 * account changes pause, resume or reload through the same methods, using the URL fields,
 * isShowBgMusic and the loaded flag as shared state.
 */
package com.torraria.video.home.gourmet;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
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
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.lannevel.box.message.AnswerRefreshMessageEvent;
import com.lannevel.box.message.BarrageMessageEvent;
import com.lannevel.box.message.MessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.AutoPollRecyclerView;
import com.torraria.video.customview.DrawHeaderView;
import com.torraria.video.customview.DrawTitleView;
import com.torraria.video.home.answer.adapter.AnswerListAdapter;
import com.torraria.video.home.answer.adapter.AutoPollAdapter;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.home.answer.entity.NewUserEntry;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AnswerStateChecker;
import app.common.AudioPlayer;
import app.common.ClickGuard;
import app.common.DialogManager;
import app.common.EventBusManager;
import common.GuideBuilder;
import common.GuideComponent;
import app.common.GuideController;
import common.HighlightBuilder;
import app.common.HttpCallback;
import app.common.ImmersionBarHelper;
import app.common.AppConfig;
import app.common.Logger;
import app.common.NetworkUtils;
import app.common.SharedPrefsHelper;
import app.common.StatisticsTracker;
import org.greenrobot.eventbus.Subscribe;
import app.common.VideoPlayerManager;

/**
 * 猜视频主页面
 */

public class DrawFragment extends BaseFragment implements AccountManager.AccountListener {

    /**
     * Minimum gap in milliseconds between handled taps on the streak badge in showPairedInfo. For
     * example, taps at 0 ms and 600 ms handle only the first; a tap at 1000 ms is handled again.
     */
    private static final int FAST_CLICK_DELAY_TIME = 1000;
    private static final String TAG = "GuessVideoFragment";

    private int invite_rule = 0;

    private View rootView;
    private TextView tv_end_text; //底部文字
    private RelativeLayout layout_paird_bg;
    private TextView tvPairedCount;
    private LinearLayout layout_net_empty;
    private RelativeLayout layout_container;
    private RelativeLayout layout_content;
    /**
     * Last question parsed from a response with code 1, and null until the first such response.
     * playMusic, refreshDayIn, showPairedInfo, submitAnswer and the dialog callbacks all read it,
     * so a failed or non-1 response leaves the previous question in place.
     */
    private QuestionEntity questionEntity;
    private DrawHeaderView video_header_view;
    private DrawTitleView mTitleView;
    private AutoPollRecyclerView autoPollRecyclerView;
    private View layout_answer_head;
    private RecyclerView recycler_question;
    private AnswerListAdapter adapter;
    /**
     * Options for the current question. submitAnswer looks up answer_id by the position the
     * adapter reports, so this list and the adapter must keep the same order.
     */
    private List<AnswerModule> answerListBeanList;
    private LottieAnimationView lottie_monkey;
    private TextView coin_tv_et;
    /**
     * Wall-clock time at which the current question arrived; it is passed to the result dialog
     * with the answer outcome.
     */
    private long mAnswerTime;
    /**
     * True while the new-user guide dialog is open. playMusic returns early while it is set, so
     * the video does not start under the dialog; each dismiss listener clears it and then calls
     * playMusic.
     */
    private boolean isShowGuideDialog = false;
    /**
     * True while an answer request is in flight, so a second tap cannot submit again. It is
     * cleared in onError and at the start of handleAnswerResult, before parsing, so a bad response
     * cannot leave it stuck.
     */
    protected AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Listener handed to the result and error dialogs. onDestroyView sets it to null and
     * onCreateView builds a new one, so it is non-null only while a view exists.
     */
    private WeakFragmentCallback onAnswerListener = new WeakFragmentCallback(this);
    /**
     * True when the current question is not of type "vcr", meaning the looping home_bg track plays
     * instead of a video. Visibility and lifecycle methods touch the music player only while this
     * is set.
     */
    private boolean isShowBgMusic = false;
    private long lastClickTime = 0;
    /**
     * Total game count last shown on the streak label; showPairedInfo rewrites the label only when
     * the server's count differs from this value.
     */
    private int gameCount = 0;

    private View lay_lottery2;
    private TextView tv_lottery;
    private ImageView img_lottery4;
    private View img_guide_item;
    private LottieAnimationView img_lottery3;

    /**
     * The first onResume skips the delayed video restart, because playback of the first question
     * starts from playMusic once loadData's response arrives. It is cleared at the end of
     * onResume.
     */
    private boolean isFirstStart = true; //是否第一次启动

    private GuideController guideController;

    /**
     * Play URL of the last loaded video question. While it is still empty, handleQuestion also
     * preloads the current clip, not only the next one.
     */
    private String mCurrentUrl;
    private String mOldUrl;
    /**
     * playMusic sets mVideoOldUrl and mVideoCurrentUrl to the URL it played, and handleQuestion
     * sets mVideoCurrentUrl to the new question's URL. setUserVisibleHint compares the two: after
     * clip A played, both hold A; if question B arrives while the page is hidden, playMusic
     * returns early, leaving current B and old A, so on becoming visible playMusic sets up B
     * instead of resuming A.
     */
    private String mVideoCurrentUrl;
    private String mVideoOldUrl;

    /**
     * Guide built by showWithDrawMasking; its highlight click handler dismisses it through this
     * field.
     */
    private GuideController withdrawController;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);
        // Stores the visibility in the static isFragmentVisible field of AnswerVideoPlayer, which
        // every instance of that class shares.
        AnswerVideoPlayer.isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser) {

            // On the first entry onResume already does these two steps, so they run here only on
            // later visibility changes.
            if (!isFirstEnter) {
                initImmersionBar();
                updateCoin();
            }

        }

        // The marquee strip scrolls only while the page is visible, and stops when it is hidden.
        if (autoPollRecyclerView != null) {
            if (isVisibleToUser) {
                autoPollRecyclerView.start();
            } else {
                autoPollRecyclerView.stop();
            }
        }

        // In music mode the looping track starts when the page is shown and pauses when it is
        // hidden. In video mode the music player is left untouched.
        if (isVisibleToUser && isShowBgMusic) {
            AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
        } else {
            if (isShowBgMusic) {
                AudioPlayer.getMusicInstance().pause();
            }
        }

        // Variant "s2" adds a looping effect track that follows visibility whatever the question
        // type.
        if (Objects.equals(AppConfig.variant, "s2")) {
            if (isVisibleToUser) {
                Logger.debug("playFromRawFileLooper", "2");
                AudioPlayer.getEffectInstance().playLoopingRawResource(getContext(), R.raw.draw_home_bg);
            } else {
                AudioPlayer.getEffectInstance().pause();
            }
        }

        // Nothing happens before the first question loads. On becoming visible, a matching URL
        // resumes the paused player at its position; a different URL makes playMusic set up the
        // new source. Hiding the page pauses the video.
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
                pauseMusic();
            }
        }


    }

    /**
     * Swaps the content area for the empty network view. Tapping that view retries loadData with
     * empty strings for both is_relive and question_id.
     */
    private void set404Visibility(boolean isVisibility) {
        if (isVisibility) {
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
     * The title view can still be null when a visibility callback arrives before onCreateView,
     * hence the check.
     */
    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshCoin();
        }
    }


    /**
     * Starts the question's video in the header player. The guards return before the URL fields
     * are updated, so a call skipped here (hidden page, open guide, no view or no question) leaves
     * the fields unequal, and the next visibility change calls this method again instead of
     * resuming.
     */
    private void playMusic() {
        try {
            if (!getUserVisibleHint()) {
                return;
            }
            if (isShowGuideDialog) {
                return;
            }
            if (video_header_view == null) {
                return;
            }
            if (video_header_view.videoPlayer == null) {
                return;
            }
            if (questionEntity == null) {
                return;
            }

            // The play URL is routed through the application's proxy. The source loops, so the
            // clip repeats until the next question replaces it, and setUp gives the player the new
            // source.
            if (questionEntity.getData().getSubject_info().getPlay_url() != null) {
                JZDataSource jzDataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url()), "");
                jzDataSource.looping = true;
                video_header_view.videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);

                // Off Wi-Fi the player's Wi-Fi dialog is shown, unless Jzvd's static flag records
                // that it was already shown in this process.
                if (!NetworkUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
                    video_header_view.videoPlayer.showWifiDialog();
                }
                // The video is started only when the player is not already playing, so a repeated
                // call does not restart the clip.
                if (video_header_view.videoPlayer.state != Jzvd.STATE_PLAYING) {
                    video_header_view.videoPlayer.startVideo();
                }
                //更新最后一次播放的URL
                mVideoOldUrl = questionEntity.getData().getSubject_info().getPlay_url();
                mOldUrl = questionEntity.getData().getSubject_info().getPlay_url();
                mVideoCurrentUrl = questionEntity.getData().getSubject_info().getPlay_url();
            }
        } catch (Exception e) {
            e.printStackTrace();
            // After a failure, playback is retried only while the fragment is resumed and visible,
            // and only for a question that has its subject info (without it the retry fails again).
            if (isResumed() && getUserVisibleHint() && questionEntity.getData().getSubject_info() != null) {
                video_header_view.videoPlayer.startVideo();
                //更新最后一次播放的URL
                mVideoOldUrl = questionEntity.getData().getSubject_info().getPlay_url();
                mOldUrl = questionEntity.getData().getSubject_info().getPlay_url();
                mVideoCurrentUrl = questionEntity.getData().getSubject_info().getPlay_url();

            }
        }
    }


    /**
     * The order of steps matters: views are bound in initView before loadData's response can use
     * them, and the EventBus and account listeners are registered here and removed in
     * onDestroyView. This first load sends is_relive "0" and an empty question_id.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // reviewMode 1 uses a separate layout. hideMarket and showPairedInfo also branch on it.
        if (AppConfig.reviewMode == 1) {
            rootView = inflater.inflate(R.layout.fragment_draw_guess_video_reviewing, container, false);
        } else {
            rootView = inflater.inflate(R.layout.fragment_draw_guess_video, container, false);
        }
        initView();
        loadData("0", "");

        // Rebuilt here because onDestroyView sets the field to null, and a recreated view needs a
        // live listener.
        onAnswerListener = new WeakFragmentCallback(this);
        EventBusManager.getInstance().register(this);
        AccountManager.getInstance().addAccountListener(this);

        showNewUserGuideDialog();

        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    private void showNewUserGuideDialog() {
        // Runs once per install: the preference is set to false before anything is shown, so the
        // guide will not appear again even if the posted task never opens it. It is skipped in
        // review mode. Posting to the decor view delays the dialog until the window's message
        // queue runs it.
        if (SharedPrefsHelper.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.reviewMode != 1) {
            SharedPrefsHelper.putBoolean("file_user_data", "is_first_enter_home", false);
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    // A user who came through an invite binds it first; its dialogs end in the guide.
                    String inviteCode = getActivity().getIntent().getStringExtra("invite_code");
                    if (!TextUtils.isEmpty(inviteCode)) {
                        postNewUserSubmit(inviteCode);
                        return;
                    }
                    isShowGuideDialog = true;
                    DialogManager.showGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShowGuideDialog = false;
                            playMusic();
                        }
                    });
                }
            });
        }
    }


    /**
     * Binds the invite code with the server. Every outcome ends in the guide dialog: a network
     * error, a response without code 1 or data, or confirmation of the invite dialog. Each path
     * sets isShowGuideDialog, and each dismissal calls playMusic.
     */
    private void postNewUserSubmit(String invite_code) {
        Logger.debug(TAG, "postNewUserSubmit invite_code " + invite_code);
        String url = "https://api.example/invite/share_user_submit";
        PostRequest request = RetrofitHttpManager.post(url)
                .params("invite_code", invite_code);
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleResult((String) t);
            }

            @Override
            public void onError(ApiException e) {
                Logger.debug(TAG, "postNewUserSubmit ApiException " + e);
                isShowGuideDialog = true;
                DialogManager.showGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowGuideDialog = false;
                        playMusic();
                    }
                });
            }

            public void handleResult(String result) {

                Logger.debug(TAG, "postNewUserSubmit result " + result);
                NewUserEntry entry = GsonUtils.getGson().fromJson(result, NewUserEntry.class);

                // Success needs code 1 and a data object. The invite dialog then shows the
                // inviter's avatar, nickname, reward and required level, and its confirm button
                // opens the guide.
                if (entry != null && entry.getCode() == 1 && entry.getData() != null) {
                    StatisticsTracker.trackEvent("b_show_new_user_dialog", null);
                    DialogManager.showInviteDialog(getContext(), entry.getData().getInviter_head(), entry.getData().getInviter_nickname(), entry.getData().getInvite_reward(), String.valueOf(entry.getData().getNeed_level()), new DialogManager.InviteDialogListener() {
                        @Override
                        public void onConfirm() {

                            isShowGuideDialog = true;
                            DialogManager.showGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    isShowGuideDialog = false;
                                    playMusic();
                                }
                            });

                        }
                    });

                } else {
                    isShowGuideDialog = true;
                    DialogManager.showGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                            isShowGuideDialog = false;
                            playMusic();
                        }
                    });
                }
            }

        });
    }


    /**
     * Binds every view before hideMarket and initDayIn run, since both read views found here. The
     * marquee scrolls horizontally, and the answer grid uses the adapter created below.
     */
    private void initView() {
        video_header_view = rootView.findViewById(R.id.video_header_view);
        autoPollRecyclerView = (AutoPollRecyclerView) rootView.findViewById(R.id.recyclerview);
        autoPollRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        AutoPollAdapter autoPollAdapter = new AutoPollAdapter(getContext());
        autoPollRecyclerView.setAdapter(autoPollAdapter);


        layout_answer_head = rootView.findViewById(R.id.layout_answer_head);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        layout_content = rootView.findViewById(R.id.layout_content);
        tv_end_text = rootView.findViewById(R.id.tv_end_text);
        lottie_monkey = rootView.findViewById(R.id.lottie_monkey);
        recycler_question = rootView.findViewById(R.id.recycler_question);
        coin_tv_et = rootView.findViewById(R.id.coin_tv_et);
        layout_container = rootView.findViewById(R.id.layout_container);
        layout_paird_bg = rootView.findViewById(R.id.layout_paird_bg);
        tvPairedCount = rootView.findViewById(R.id.tv_paird_count);
        mTitleView = rootView.findViewById(R.id.title_view);

        lay_lottery2 = rootView.findViewById(R.id.lay_lottery2);
        tv_lottery = rootView.findViewById(R.id.tv_lottery);
        img_lottery3 = rootView.findViewById(R.id.img_lottery3);
        img_lottery4 = rootView.findViewById(R.id.img_lottery4);
        img_guide_item = rootView.findViewById(R.id.img_guide_item);

        answerListBeanList = new ArrayList<>();
        adapter = new AnswerListAdapter(getActivity());


        // Two columns in vertical order, so for example four options form a 2×2 grid.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_question.setLayoutManager(gridLayoutManager);

        recycler_question.setAdapter(adapter);

        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        hideMarket();

        initDayIn();
    }

    private void initDayIn() {
        // The daily lottery entry is hidden when AppConfig.dayInStatus is 0, and shown for any
        // other value.
        if (AppConfig.dayInStatus == 0) {
            lay_lottery2.setVisibility(View.GONE);
        } else {
            lay_lottery2.setVisibility(View.VISIBLE);
        }
        lay_lottery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ClickGuard filters repeated taps per view id. A tap also hides the pulsing guide
                // hint if it is showing, then fetches the lottery data.
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                if (img_guide_item != null) {
                    if (img_guide_item.getVisibility() == View.VISIBLE) {
                        img_guide_item.setVisibility(View.GONE);
                    }
                }
                StatisticsTracker.trackEvent("u_click_reward_icon", null);
                getLuckData();
            }
        });
    }

    /**
     * Loads the slide-in layout animation and rebinds every item with notifyDataSetChanged, so the
     * scheduled animation plays on the new options.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(recyclerView.getContext(), R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }


    //抽奖结束刷新
    public void dayInLotteryRefresh() {
        //每日抽奖
        if (lay_lottery2 != null) {
            // After a draw, the animated icon is replaced with the static one. This happens only
            // while the lottery entry is visible.
            if (lay_lottery2.getVisibility() == View.VISIBLE) {
                img_lottery3.setVisibility(View.INVISIBLE);
                img_lottery4.setVisibility(View.VISIBLE);
            }
        }
    }

    //每日抽奖抽奖
    public void getLuckData() {
        // Fetches the daily lottery info, parses it into LuckListEntry and opens the luck dialog.
        // A parse or dialog failure is only logged. The icon click and PersonRefreshMessageEvent
        // codes 8 and 9 call this method.
        RetrofitHttpManager.post("https://api.example/reward/lucky_day_info")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object t) {
                        handleLuckData((String) t);
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                    }

                    public void handleLuckData(String json) {
                        super.onSuccess(json);
                        Logger.debug("getLuckData", json);
                        try {
                            LuckListEntry entry = new Gson().fromJson(json, LuckListEntry.class);
                            DialogManager.showLuckDialog(getContext(), entry);
                        } catch (Exception e) {
                            Logger.debug("getLuckData", e.getMessage());
                        }
                    }
                });
    }


    /**
     * 加载question
     */
    private void loadData(String is_relive, String question_id) {

        Logger.debug("setUserVisibleHint", ">>loadData ");

        // Offline, the empty network view is shown and no request is sent.
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }

        // Releases all Jzvd players before the request, so the previous clip stops while the next
        // question loads.
        stopMusic();

        String url = "https://api.example/game/get_question";
        PostRequest request = RetrofitHttpManager.post(url)
                .params("is_relive", is_relive)
                .params("question_id", question_id);
        // Response handling: code 1 builds and shows the question; -404 hides the header and
        // fetches the end text; any other code shows a toast with the server message, or a default
        // text when it is empty. A parse exception shows the empty network view.
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object t) {
                handleQuestion((String) t);
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.debug(TAG, "onError question=e " + e);
                set404Visibility(true);
            }

            public void handleQuestion(String json) {
                Logger.debug(TAG, "question=" + json);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.optInt("code") == 1) {
                        set404Visibility(false);
                        questionEntity = GsonUtils.getGson().fromJson(json, QuestionEntity.class);

                        mAnswerTime = System.currentTimeMillis();

                        final HashMap<String, String> params = new HashMap<>();
                        params.put("musicId", questionEntity.getData().getMusic_id());
                        StatisticsTracker.trackEvent("b_answer_show", params);

                        // Content type "vcr" means video mode: background music is turned off, the
                        // next question's clip is preloaded and playMusic starts the current one.
                        // Any other type switches to music mode and starts home_bg unless the
                        // secondary player is already playing, so the track does not restart
                        // between questions.
                        if (questionEntity.getData().getSubject_info().getContent_type().equals("vcr")) {
                            //视频类
                            isShowBgMusic = false;
                            String nextUrl = "";
                            String currentUrl = "";
                            // Both URLs default to empty strings when the current or next subject
                            // info is missing.
                            if (questionEntity.getData() != null && questionEntity.getData().getSubject_info() != null) {
                                currentUrl = questionEntity.getData().getSubject_info().getPlay_url();
                            }
                            if (questionEntity.getData() != null && questionEntity.getData().getNext_subject_info() != null) {
                                nextUrl = questionEntity.getData().getNext_subject_info().getPlay_url();
                            }
                            VideoPlayerManager.getInstance().setPreloadUrl(BaseApplication.getProxy().getProxyUrl(nextUrl));
                            // On the first video question nothing has preloaded the current clip
                            // yet, so it is passed as well, after the next clip.
                            if (TextUtils.isEmpty(mCurrentUrl)) {
                                VideoPlayerManager.getInstance().setPreloadUrl(BaseApplication.getProxy().getProxyUrl(currentUrl));
                            }
                            mCurrentUrl = currentUrl;

                            mVideoCurrentUrl = currentUrl;
                            playMusic();

                        } else {
                            isShowBgMusic = true;
                            if (!AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()) {
                                AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
                            }
                        }

                        // For variant "s2" the effect track starts unless the music instance's
                        // secondary player is already playing.
                        if (Objects.equals(AppConfig.variant, "s2")) {
                            if (!AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()) {
                                Logger.debug("playFromRawFileLooper", "3");
                                AudioPlayer.getEffectInstance().playLoopingRawResource(getContext(), R.raw.draw_home_bg);
                            }
                        }

                        // The list is rebuilt for every question. Each wrong answer is added with
                        // wrong_status 1 and the server's mask, then the correct answer is added
                        // with mask 0. For example, three wrong answers give four options, and the
                        // shuffle moves the correct one to a random grid cell.
                        if (answerListBeanList.size() > 0) {
                            answerListBeanList.clear();
                        }
                        for (int i = 0; i < questionEntity.getData().getSubject_info().getError_answer().size(); i++) {
                            AnswerModule module = new AnswerModule();
                            module.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                            module.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                            module.setWrong_status(1);
                            module.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                            answerListBeanList.add(module);
                        }
                        AnswerModule module = new AnswerModule();
                        module.setAnswer_id(questionEntity.getData().getSubject_info().get_id());
                        module.setAnswer_name(questionEntity.getData().getSubject_info().getSubject_name());
                        // On a hard question the correct option also gets wrong_status 1, so every
                        // option carries status 1.
                        if (questionEntity.getData().getIf_hard()) {
                            module.setWrong_status(1);
                        } else {
                            module.setWrong_status(0);
                        }
                        module.setWrong_mask(0);
                        answerListBeanList.add(module);

                        //数据源打乱
                        Collections.shuffle(answerListBeanList);

                        // The header is bound before the list is set and before refreshUI animates
                        // it. Then the account listener is registered, the withdraw prompt is
                        // checked, and the review-mode views and lottery icon are updated from the
                        // new question.
                        video_header_view.setVisibility(View.VISIBLE);
                        video_header_view.bindQuestion(getActivity(), questionEntity);
                        adapter.setListData(answerListBeanList);
                        refreshUI();
                        //请求成功 注册登录监听
                        AccountManager.getInstance().addAccountListener(DrawFragment.this);
                        showWithdrawDialog();

                        hideMarket();

                        refreshDayIn();

                    } else if (jsonObject.optInt("code") == -404) {
                        // A -404 code hides the video header and requests the end text, which
                        // refreshUI then shows in place of the options.
                        video_header_view.setVisibility(View.GONE);
                        requestBehaviorsConfig();

                    } else {
                        //错误码提示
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

    //刷新每日抽奖按钮状态
    private void refreshDayIn() {
        // Needs a loaded question, because it runs only after a successful response. Icon status 0
        // shows the static icon and cancels the animation; any other status loops the Lottie
        // animation from the assets folder and shows the pulse guide, if it has not been shown
        // before.
        if (questionEntity.getData().getDay_icon() != null) {
            tv_lottery.setText(questionEntity.getData().getDay_icon().getBottom_desc());
            if (questionEntity.getData().getDay_icon().getIcon_status() == 0) {
                img_lottery3.setVisibility(View.INVISIBLE);
                img_lottery3.cancelAnimation();
                img_lottery4.setVisibility(View.VISIBLE);
            } else {
                // The pulse guide is shown only once, because the preference is cleared as soon as
                // the animation starts. An infinite repeat count makes both scales pulse
                // 1 → 1.15 → 1 without end, 500 ms per cycle.
                if (SharedPrefsHelper.getBoolean("file_answer_data", "key_show_lottie_guide", true)) {
                    img_guide_item.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(img_guide_item, "scaleX", 1f, 1.15f, 1f);
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(img_guide_item, "scaleY", 1f, 1.15f, 1f);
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
                img_lottery3.setImageAssetsFolder("images_day_reward");
                img_lottery3.setAnimation("data_day_reward.json");
                img_lottery3.setRepeatCount(LottieDrawable.INFINITE);
                img_lottery3.playAnimation();
            }
        }
    }


    /**
     * 显示连续答对标签
     */
    public void showPairedInfo() {
        // Review mode leaves the streak views untouched, and pairedMode "d" hides them. Otherwise
        // the label changes only when total_game_count differs: with gameCount 5 and server values
        // 6 and "3", it reads "连对x3" and gameCount becomes 6, and a second call with 6 leaves the
        // text as it is. An empty continuous_win shows 0.
        if (AppConfig.reviewMode == 1) {
            return;
        }
        //"d" 模式下不显示连续答对信息
        if (AppConfig.pairedMode.equals("d")) {
            tvPairedCount.setVisibility(View.GONE);
            layout_paird_bg.setVisibility(View.GONE);
        } else {
            tvPairedCount.setVisibility(View.VISIBLE);
            tvPairedCount.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            if (!TextUtils.isEmpty(questionEntity.getData().getContinuous_win())) {
                if (gameCount != questionEntity.getData().getTotal_game_count()) {
                    tvPairedCount.setText("连对x" + questionEntity.getData().getContinuous_win());
                    gameCount = questionEntity.getData().getTotal_game_count();
                } else {
                    gameCount = questionEntity.getData().getTotal_game_count();
                }
            } else {
                tvPairedCount.setText("连对x" + " 0");
            }
            layout_paird_bg.setVisibility(View.VISIBLE);
            // Taps closer together than FAST_CLICK_DELAY_TIME are ignored. Modes s1, s2/s3 and s4
            // each open their own streak dialog; any other mode does nothing.
            layout_paird_bg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    long currentTime = System.currentTimeMillis();
                    if (currentTime - lastClickTime >= FAST_CLICK_DELAY_TIME) {
                        lastClickTime = currentTime;
                        if (AppConfig.pairedMode.equals("s1")) {
                            DialogManager.showWinStreakDialogS1(getActivity());
                        } else if (AppConfig.pairedMode.equals("s2") || AppConfig.pairedMode.equals("s3")) {
                            DialogManager.showWinStreakDialogS2(getActivity());
                        } else if (AppConfig.pairedMode.equals("s4")) {
                            DialogManager.showWinStreakDialogS4(getActivity());
                        }
                    }
                }
            });
        }
    }


    /**
     * Builds a highlight guide over the header's two progress views. A tap posts MessageEvent(2,
     * "key_my_page") on the event bus, dismisses the guide and resets the header's progress. The
     * header's masking is turned on last.
     */
    private void showWithDrawMasking() {
        //提现
        GuideComponent component = new GuideComponent.Builder().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventBusManager.getInstance().post(new MessageEvent(2, "key_my_page"));
                withdrawController.dismiss();
                video_header_view.resetProgress();
            }
        }).build();

        // The guide cannot be cancelled. Both progress views share one click handler, which reads
        // withdrawController at click time, after the field has been assigned here.
        withdrawController = GuideBuilder
                .with(getActivity())
                .setLabel("drawmaking")
                .setCancelable(false)
                .addHighlight(
                        HighlightBuilder.create()
                                .addView(video_header_view.findViewById(R.id.layout_progress_answer), component)
                                .addView(video_header_view.findViewById(R.id.view_progress_answer), component)
                                .setIntercept(false)
                ).build();
        video_header_view.setMaskingVisible(true);
    }

    //运营配置，获取结束文字
    private void requestBehaviorsConfig() {
        // Network errors are ignored. A code of 1 stores end_text in AppConfig.endText, and
        // refreshUI then switches to the end screen; a parse failure is swallowed.
        RetrofitHttpManager.post("https://api.example/behaviors/config")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object t) {
                        handleConfig((String) t);
                    }

                    @Override
                    public void onError(ApiException e) {

                    }

                    public void handleConfig(String json) {
                        try {
                            JSONObject jsonObject = new JSONObject(json);
                            int code = jsonObject.optInt("code");
                            JSONObject dataJson = jsonObject.optJSONObject("data");
                            if (code == 1) {
                                AppConfig.endText = dataJson.optString("end_text");
                                refreshUI();
                            }
                        } catch (Exception e) {

                        }
                    }
                });
    }


    /**
     * 显示提现入口弹框
     */
    private void showWithdrawDialog() {
        // The header's progress is reset on every call, even while the page is hidden. The prompt
        // itself needs a visible page and a question whose show_novice_extract is 1.
        video_header_view.resetProgress();
        if (!getUserVisibleHint()) {
            return;
        }
        if (questionEntity != null && questionEntity.getData().getShow_novice_extract() == 1) {
            if (Objects.equals("com.picture.contrast", "com.draw.guess")
                    && AppConfig.withdrawStyle.equals("s2")) {
                //弹出引导框
                showWithDrawMasking();
            } else {
                //正常弹框
                DialogManager.showWithdrawDialog(getActivity());
            }
        }
    }

    /**
     * Pauses everything this screen plays: the video, the music track in music mode, the effect
     * track for variant "s2", and the header's barrage.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause ");
        pauseMusic();
        if (isShowBgMusic) {
            AudioPlayer.getMusicInstance().pause();
        }

        if (Objects.equals(AppConfig.variant, "s2")) {
            AudioPlayer.getEffectInstance().pause();
        }

        if (video_header_view != null) {
            video_header_view.stopBarrage();
        }

    }


    /**
     * Only code 1 shows a barrage item; other codes are ignored. ThreadMode.MAIN makes EventBus
     * deliver the event on the main thread, where the view can be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        switch (event.code) {
            case 1:
                video_header_view.showBarrage(event);
                break;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());

        // In music mode a visible page restarts the track when the secondary player is idle;
        // otherwise the track is paused.
        if (isShowBgMusic && getUserVisibleHint() && !AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()) {
            AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
        } else {
            if (isShowBgMusic) {
                AudioPlayer.getMusicInstance().pause();
            }
        }

    }

    /**
     * Stops the marquee, releases every Jzvd player, and releases the music player instance; the
     * effect player is not released here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy ");
        if (autoPollRecyclerView != null) {
            autoPollRecyclerView.stop();
        }

        if (video_header_view != null && video_header_view.videoPlayer != null) {
            Jzvd.releaseAllVideos();
        }
        AudioPlayer.getMusicInstance().release();

    }


    /**
     * Jzvd.releaseAllVideos is static and releases every player, not only this header's. It runs
     * before each question fetch and before every answer dialog.
     */
    private void stopMusic() {
        if (video_header_view != null) {
            if (video_header_view.videoPlayer != null) {
                Jzvd.releaseAllVideos();
            }
        }

    }

    /**
     * When the poster image is showing, the player is released instead of paused. Otherwise
     * playback is paused, and any exception from the player is swallowed.
     */
    private void pauseMusic() {

        if (video_header_view != null) {
            if (video_header_view.videoPlayer != null) {
                if (video_header_view.videoPlayer.posterImageView != null && video_header_view.videoPlayer.posterImageView.getVisibility() == View.VISIBLE) {
                    Jzvd.releaseAllVideos();
                } else {
                    try {
                        video_header_view.videoPlayer.pausePlayback();
                    } catch (Exception e) {
                        //do nothing
                    }

                }

            }
        }

    }

    /**
     * Resumes only on a visible page; an exception from the player is swallowed.
     */
    private void resumeMusic() {
        if (!getUserVisibleHint()) {
            return;
        }

        if (video_header_view != null) {
            if (video_header_view.videoPlayer != null) {
                try {
                    video_header_view.videoPlayer.resumePlayback();
                } catch (Exception e) {
                    //do nothing
                }

            }
        }
    }

    /**
     * The end text takes precedence: when AppConfig.endText is non-empty it is rendered as HTML,
     * the options, animation and progress are hidden, and the method returns even if a question is
     * loaded. Otherwise a question is required before the list is animated and the click listener
     * is set.
     */
    private void refreshUI() {
        set404Visibility(false);

        if (!TextUtils.isEmpty(AppConfig.endText)) {
            tv_end_text.setVisibility(View.VISIBLE);
            lottie_monkey.setVisibility(View.GONE);
            tv_end_text.setText(Html.fromHtml(AppConfig.endText));
            recycler_question.setVisibility(View.GONE);
            video_header_view.showEndText();
            video_header_view.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            return;
        }

        if (questionEntity == null) {
            return;
        }

        runLayoutAnimation(recycler_question);
        addItemHandGuide();

        adapter.setOnAnswerItemClickListener(new AnswerListAdapter.OnAnswerItemClickListener() {
            @Override
            public void onItemClick(int position) {

                // Taps are ignored while AnswerStateChecker reports an answer in progress. A
                // logged-out user gets the login dialog instead of a submission.
                if (AnswerStateChecker.isAnswering()) {
                    return;
                }

                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogManager.showLoginDialog(getActivity());
                } else {
                    lottie_monkey.playAnimation();
                    submitAnswer(position);
                }
            }
        });

        layout_answer_head.setVisibility(View.VISIBLE);
        layout_answer_head.postDelayed(new Runnable() {
            @Override
            public void run() {

            }
        }, 500);

    }

    /**
     * Passes the correct option's name to the adapter for its hand-pointer hint.
     */
    private void addItemHandGuide() {
        if (adapter != null) {
            if (questionEntity != null) {
                adapter.addItemHandGuide(questionEntity.getData().getSubject_info().getSubject_name());
            }
        }
    }

    /**
     * A login state change reloads with is_relive "0" and question_id "0".
     */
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

    /**
     * Three guards run before anything is sent: no question, a global fast click, or a request
     * already in flight. The chosen option's answer_id is sent with the question id. Coin updates
     * in the title stay frozen until a dialog callback re-enables them.
     */
    private void submitAnswer(final int position) {
        if (questionEntity == null) {
            return;
        }
        if (ClickGuard.isFastClick()) {
            return;
        }
        if (loaded.get()) {
            return;
        }
        HashMap<String, String> params = new HashMap<>();
        params.put("question_id", "" + questionEntity.getData().getQuestion_id());
        params.put("answer_id", "" + answerListBeanList.get(position).getAnswer_id());
        Logger.debug(TAG, "question_id=" + questionEntity.getData().getQuestion_id() + "video=" + answerListBeanList.get(position).getAnswer_id());

        loaded.set(true);
        mTitleView.setCanUpdateCoin(false);

        if (Objects.equals(AppConfig.variant, "s2")) {
            AudioPlayer.getEffectInstance().pause();
        }

        String url = "https://api.example/game/submit_answer";
        PostRequest request = RetrofitHttpManager.post(url).params(params);
        request.execute(new SimpleCallBack() {

            @Override
            public void onSuccess(Object t) {
                // Each outcome stops the video and opens a dialog that holds onAnswerListener, so
                // the next load starts from that dialog's callback.
                handleAnswerResult((String) t);
            }

            //网络错误
            @Override
            public void onError(ApiException e) {
                // On a network error the in-flight flag is cleared, so the user can retry after
                // the dialog.
                loaded.set(false);
                stopMusic();
                DialogManager.showErrorDialog(getActivity(), "网络异常", onAnswerListener);
            }

            public void handleAnswerResult(String json) {
                Logger.debug(TAG, "submitAnswer=" + json);
                loaded.set(false);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    // Code 1 parses the data object into AnswerEntity for the result dialog. Any
                    // other code shows the server's message, and a parse failure shows a data
                    // error dialog.
                    if (jsonObject.optInt("code") == 1) {
                        AnswerEntity model = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                        stopMusic();
                        DialogManager.showAnswerResultDialog(getActivity(), model, mAnswerTime, onAnswerListener, 0);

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

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the status bar, restarts the marquee and reloads the coin count on every
        // resume.
        initImmersionBar();
        if (autoPollRecyclerView != null) {
            autoPollRecyclerView.start();
        }
        updateCoin();
        try {
            if (video_header_view != null) {
                // After the first resume, with a question loaded and a visible page, playback
                // restarts 1000 ms later. If Jzvd still has a current player, that player
                // continues; otherwise a new looping source is set up from the question's URL and
                // started. Failures are ignored.
                if (video_header_view.videoPlayer != null && questionEntity != null && !isFirstStart && getUserVisibleHint()) {
                    video_header_view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                if (Jzvd.CURRENT_JZVD != null) {
                                    Jzvd.goOnPlayOnResume();
                                } else {
                                    JZDataSource jzDataSource = new JZDataSource(BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url()), "");
                                    jzDataSource.looping = true;
                                    video_header_view.videoPlayer.setUp(jzDataSource, 0, JZMediaSystem.class);
                                    video_header_view.videoPlayer.startVideo();
                                }

                            } catch (Exception e) {
                                //do nothing
                            }
                        }
                    }, 1000);
                }
            }
        } catch (Exception e) {

        }
        isFirstStart = false;

        if (Objects.equals(AppConfig.variant, "s2")) {
            Logger.debug("playFromRawFileLooper", "1");
            AudioPlayer.getEffectInstance().playLoopingRawResource(getContext(), R.raw.draw_home_bg);
        }

        // The barrage starts only when a question is loaded and the preference allows it; the
        // preference defaults to on.
        boolean barrageStatus = SharedPrefsHelper.getBoolean("file_user_data", "key_barrage_status", true);
        if (video_header_view != null) {
            if (questionEntity != null && barrageStatus) {
                video_header_view.startBarrage();
            }
        }

    }


    @Override
    public void initImmersionBar() {
        // Only the visible page sets the status bar, with dark status bar text.
        if (getUserVisibleHint()) {
            ImmersionBarHelper.with(this)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs opened after the view is destroyed get a null listener, so none of the reload
        // callbacks below can run against a torn-down view. onCreateView sets a new one.
        onAnswerListener = null;

        // Removes the listeners registered in onCreateView, so account changes and bus events stop
        // reaching a fragment whose view is gone.
        AccountManager.getInstance().removeAccountListener(this);
        EventBusManager.getInstance().unregister(this);
    }

    private void hideMarket() {
        // Only in review mode: hides the header's market views and the progress row. It runs at
        // view setup and again after every loaded question.
        if (AppConfig.reviewMode == 1) {
            video_header_view.hideMarketViews();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        // Code 8 refreshes the lottery data only while the luck dialog is showing; code 9 always
        // refreshes it; other codes are ignored.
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
            default:
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        // Code 1 loads a fresh question and code 2 swaps in the static lottery icon; other codes
        // are ignored.
        if (event.code == 1) {
            loadData("0", "0");
        } else if (event.code == 2) {
            dayInLotteryRefresh();
        }
    }

    @Override
    public String getPageId() {
        // Page id "p_answer" for this screen.
        return "p_answer";
    }

    //答对监听
    static class WeakFragmentCallback implements DialogManager.DialogActionListener {
        /**
         * Holds the fragment weakly, so a dialog that keeps this listener does not keep the
         * fragment alive. Every callback returns early once the fragment has been collected.
         */
        WeakReference<DrawFragment> fragmentRef;

        public WeakFragmentCallback(DrawFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * The relive path: with a question loaded it reloads that question with is_relive "1". For
         * example, question_id 42 becomes loadData("1", "42"); without a question it loads "0" and
         * "0". It then re-enables coin updates and refreshes the count.
         */
        @Override
        public void onWatchAd() {
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            Logger.debug(TAG, "onWatchAd");
            if (fragmentRef.get().questionEntity == null) {
                fragmentRef.get().loadData("0", "0");
            } else {
                fragmentRef.get().loadData("1", fragmentRef.get().questionEntity.getData().getQuestion_id() + "");
            }
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            fragmentRef.get().updateCoin();
        }

        /**
         * Loads the next question, plays the coin sound and re-enables coin updates.
         */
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

        /**
         * Loads the next question and re-enables coin updates before playing the coin sound.
         */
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

        /**
         * Loads the next question without a sound, then re-enables coin updates and refreshes the
         * coin count.
         */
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
