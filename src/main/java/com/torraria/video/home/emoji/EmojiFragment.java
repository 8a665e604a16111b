/*
 * Drives a guessing-quiz page. It posts a request for the current question and turns the reply
 * into a shuffled list of answer choices, shown in a single-column list below a header view that
 * presents the question media. Tapping a choice posts the answer, and the resulting dialogs report
 * back through RewardCallback, which loads the next question or re-requests the same one as a
 * relive. Page visibility and lifecycle callbacks start or pause a looping background track and
 * the video player, while account changes and event-bus messages trigger reloads, coin refreshes
 * and a daily lucky-reward dialog. questionEntity holds the last loaded question that all these
 * paths read, and `loaded` blocks a second answer submission while one is in flight.
 */
package com.torraria.video.home.emoji;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.airbnb.lottie.LottieAnimationView;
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
import com.lannevel.box.message.HomeNavigationMessageEvent;
import com.lannevel.box.message.PersonRefreshMessageEvent;
import com.torraria.video.customview.DrawTitleView;
import com.torraria.video.customview.EmojiHeaderView;
import com.torraria.video.home.answer.adapter.AnswerListAdapter;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.home.answer.entity.NewUserEntry;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;

import cn.jzvd.Jzvd;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AnswerStateChecker;
import app.common.AudioPlayer;
import app.common.ClickGuard;
import app.common.DialogManager;
import app.common.EventBusManager;
import app.common.GuideController;
import app.common.HttpCallback;
import app.common.ImmersionBarHelper;
import app.common.Logger;
import app.common.NetworkUtils;
import app.common.SharedPrefsHelper;
import app.common.StatisticsTracker;
import app.common.AppConfig;
import app.common.VideoPlayerManager;

public class EmojiFragment extends BaseFragment implements AccountManager.AccountListener {
    private static final String TAG = "GuessVideoFragment";
    private TextView coin_tv_et;
    private EmojiHeaderView video_header_view;
    private DrawTitleView mTitleView;
    private QuestionEntity questionEntity;
    private View layout_answer_head;
    private RecyclerView recycler_question;
    private List<AnswerModule> answerListBeanList;
    private AnswerListAdapter adapter;
    private LinearLayout layout_net_empty;
    private RelativeLayout layout_content;
    private TextView tv_end_text;
    private View rootView;
    /**
     * Wall-clock milliseconds taken when the current question arrived; it is passed to the answer
     * result dialog together with the server's answer data.
     */
    private long mAnswerTime;
    private RelativeLayout layout_container;
    private View lay_lottery2;
    private TextView tv_lottery;
    private LottieAnimationView img_lottery3;
    private ImageView img_lottery4;
    private int invite_rule = 0;
    /**
     * Set to true just before any guide dialog is shown and back to false in that dialog's dismiss
     * listener.
     */
    private boolean isShowGuideDialog = false;

    /**
     * True from just before the answer request is sent until its callback runs; submitAnswer
     * returns early while it is set, so repeated taps cannot post the same answer twice.
     */
    protected AtomicBoolean loaded = new AtomicBoolean(false);
    private GuideController guideController;
    private String mOldUrl;
    private String mCurrentUrl;
    private String mVideoOldUrl;
    private String mVideoCurrentUrl;
    /**
     * True when the current question is not of content type "vcr"; visibility, onStart and onPause
     * use it to decide whether the looping home_bg track should play or be paused.
     */
    private boolean isShowBgMusic = false;
    /**
     * Holds the fragment only through a WeakReference, so dialogs that keep this listener do not
     * keep the fragment alive; onDestroyView clears it and onCreateView builds a new one.
     */
    private RewardCallback onAnswerListener = new RewardCallback(this);
    private View img_guide_item;

    /**
     * Called as the page is shown or hidden. The visibility is copied into the static
     * AnswerVideoPlayer flag, and the status bar and coin display are refreshed on every return
     * after the first entry.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.info(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);
        AnswerVideoPlayer.isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && !isFirstEnter) {
            initImmersionBar();
            updateCoin();
        }
        // Only a visible page with a non-video question loops the music; every other case,
        // including a visible video question, takes the else branch and pauses both the effect
        // player and the video player.
        if (isVisibleToUser && isShowBgMusic) {
            AudioPlayer.getEffectInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
        } else {
            AudioPlayer.getEffectInstance().pause();
            Jzvd.goOnPlayOnPause();
        }

        if (questionEntity != null && isVisibleToUser && !isFirstEnter && questionEntity == null) {
            loadData("0", "0");
        }
    }

    /**
     * Swaps the content area for the network-error placeholder. While the placeholder is shown,
     * tapping it retries loadData with empty relive and question id values; the click listener is
     * set again on each call.
     */
    private void set404Visibility(boolean visibility) {
        if (visibility) {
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
     * mTitleView is only bound in initView, and visibility or account callbacks can arrive before
     * the view exists, so the null check is required here.
     */
    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshCoin();
        }
    }

    /**
     * Views are bound before loadData because loadData calls set404Visibility straight away when
     * offline, and that touches layout_content. The account listener and event-bus registration
     * made here are undone in onDestroyView.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_emoji_video, container, false);
        initView();
        // First load: relive flag off and no question id.
        loadData("0", "");
        AccountManager.getInstance().addAccountListener(this);
        showNewUserGuideDialog();
        // onDestroyView sets this listener to null, so a recreated view needs a fresh instance
        // before any answer dialog can use it.
        onAnswerListener = new RewardCallback(this);
        EventBusManager.getInstance().register(this);
        Logger.info("setUserVisibleHint", ">>onCreateView ");
        return rootView;
    }

    /**
     * Shows the guide at most once per install. The preference defaults to true and is cleared
     * before the dialog is posted, so later entries skip it even if the dialog never appeared. It
     * is also skipped entirely when hideMarketFlag is 1.
     */
    private void showNewUserGuideDialog() {
        if (SharedPrefsHelper.getBoolean("file_user_data", "is_first_enter_home", true) && AppConfig.hideMarketFlag != 1) {
            SharedPrefsHelper.putBoolean("file_user_data", "is_first_enter_home", false);
            // Posting to the decor view defers creating the dialog until the current view setup
            // has finished.
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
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

    /**
     * Sends an invite code. A reply with code 1 and non-null data shows the inviter dialog, and
     * confirming it opens the guide dialog. Every other reply, a parse result of null, or a
     * network error opens the guide dialog directly, so the guide follows on each path.
     */
    private void postNewUserSubmit(String inviteCode) {
        Logger.info(TAG, "postNewUserSubmit invite_code " + inviteCode);
        PostRequest request = RetrofitHttpManager.post("http://api.quiz.example/invite/share_user_submit")
                .params("invite_code", inviteCode);
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleSubmitResult((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.info(TAG, "postNewUserSubmit ApiException " + e);
                isShowGuideDialog = true;
                DialogManager.showGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isShowGuideDialog = false;
                    }
                });
            }

            public void handleSubmitResult(String result) {
                Logger.info(TAG, "postNewUserSubmit result " + result);
                NewUserEntry newUserEntry = GsonUtils.getGson().fromJson(result, NewUserEntry.class);
                if (newUserEntry != null && newUserEntry.getCode() == 1 && newUserEntry.getData() != null) {
                    StatisticsTracker.trackEvent("b_show_new_user_dialog", null);
                    DialogManager.showInviteDialog(getContext(), newUserEntry.getData().getInviter_head(), newUserEntry.getData().getInviter_nickname(),
                            newUserEntry.getData().getInvite_reward(), String.valueOf(newUserEntry.getData().getNeed_level()), new DialogManager.InviteDialogListener() {
                                @Override
                                public void onConfirm() {
                                    isShowGuideDialog = true;
                                    DialogManager.showGuideDialog(getActivity(), new DialogInterface.OnDismissListener() {
                                        @Override
                                        public void onDismiss(DialogInterface dialog) {
                                            isShowGuideDialog = false;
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
                    }
                });
            }
            }
        });
    }

    /**
     * Binds all views and sets up the answer list as a one-column vertical grid. hideMarket and
     * initDayWith run last because they read views bound above.
     */
    private void initView() {
        video_header_view = rootView.findViewById(R.id.video_header_view);
        layout_answer_head = rootView.findViewById(R.id.layout_answer_head);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        layout_content = rootView.findViewById(R.id.layout_content);
        tv_end_text = rootView.findViewById(R.id.tv_end_text);
        recycler_question = rootView.findViewById(R.id.recycler_question);
        coin_tv_et = rootView.findViewById(R.id.coin_tv_et);
        layout_container = rootView.findViewById(R.id.layout_container);
        mTitleView = rootView.findViewById(R.id.title_view);
        // Backing list for the answer choices; loadData clears and refills it for each question,
        // and submitAnswer indexes it by the tapped position.
        answerListBeanList = new ArrayList<>();
        adapter = new AnswerListAdapter(getActivity());
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_question.setLayoutManager(gridLayoutManager);
        recycler_question.setAdapter(adapter);
        lay_lottery2 = rootView.findViewById(R.id.lay_lottery2);
        tv_lottery = rootView.findViewById(R.id.tv_lottery);
        img_lottery3 = rootView.findViewById(R.id.img_lottery3);
        img_lottery4 = rootView.findViewById(R.id.img_lottery4);
        img_guide_item = rootView.findViewById(R.id.img_guide_item);
        hideMarket();
        initDayWith();
    }

    /**
     * The daily-lottery entry is hidden only when dayLotteryFlag is 0. A click is debounced per
     * view id by ClickGuard, hides the pulsing guide if it is showing, logs an event and fetches
     * the lucky-day data.
     */
    private void initDayWith() {
        if (AppConfig.dayLotteryFlag == 0) {
            lay_lottery2.setVisibility(View.GONE);
        } else {
            lay_lottery2.setVisibility(View.VISIBLE);
        }
        lay_lottery2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickGuard.isFastClick(v.getId())) {
                    return;
                }
                if (img_guide_item != null && img_guide_item.getVisibility() == View.VISIBLE) {
                    img_guide_item.setVisibility(View.GONE);
                }
                StatisticsTracker.trackEvent("u_click_reward_icon", null);
                getLuckData();
            }
        });
    }

    /**
     * Reapplies the slide-in-from-right layout animation. The controller has to be set before
     * notifyDataSetChanged and scheduleLayoutAnimation, so every newly loaded question animates
     * its choices in.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * relive is "1" only from RewardCallback.onWatchAd, together with the current question id,
     * which asks the server for the same question again. Every other caller passes "0" or an empty
     * value. When offline, the placeholder is shown and no request is sent.
     */
    private void loadData(String relive, String questionId) {
        Logger.info("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        PostRequest request = RetrofitHttpManager.post("http://api.quiz.example/game/get_question")
                .params("is_relive", relive)
                .params("question_id", questionId);
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object o) {
                handleQuestionResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                Logger.error(e);
                Logger.info(TAG, "onError question=e " + e);
                set404Visibility(true);
            }

            // The server code picks the branch: 1 loads and shows the question, -404 switches to
            // the end state by fetching the end text, and any other code shows a toast with the
            // server message or a fixed fallback text.
            public void handleQuestionResponse(String question) {
                Logger.info(TAG, "question=" + question);
                try {
                    JSONObject object = new JSONObject(question);
                    int code = object.optInt("code");
                    if (code == 1) {
                        set404Visibility(false);
                        // Stored before the UI is built so refreshUI, the click handler and
                        // RewardCallback all read this new question.
                        questionEntity = GsonUtils.getGson().fromJson(question, QuestionEntity.class);
                        mAnswerTime = System.currentTimeMillis();
                        HashMap<String, String> eventParams = new HashMap<>();
                        eventParams.put("musicId", questionEntity.getData().getMusic_id());
                        StatisticsTracker.trackEvent("b_answer_show", eventParams);
                        // A "vcr" question is a video: the background music is turned off, the
                        // current play URL is kept, and the next subject's URL is handed to the
                        // player manager for preloading (an empty string when there is no next
                        // subject).
                        if (questionEntity.getData().getSubject_info().getContent_type().equals("vcr")) {
                            isShowBgMusic = false;
                            String currentUrl = questionEntity.getData() != null && questionEntity.getData().getSubject_info() != null ? questionEntity.getData().getSubject_info().getPlay_url() : "";
                            String nextUrl = questionEntity.getData() != null && questionEntity.getData().getNext_subject_info() != null ? questionEntity.getData().getNext_subject_info().getPlay_url() : "";
                            VideoPlayerManager.getInstance().setPreloadUrl(nextUrl);
                            mCurrentUrl = currentUrl;
                            mVideoCurrentUrl = currentUrl;
                        } else {
                            isShowBgMusic = true;
                            // The track is started only if the secondary player is not already
                            // playing, so loading the next question does not restart a loop that
                            // is already running.
                            if (!AudioPlayer.getEffectInstance().secondaryPlayer.isPlaying()) {
                                AudioPlayer.getEffectInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
                            }
                        }
                        // Rebuilds the choices. Each error answer becomes a wrong choice with its
                        // own mask, and then one choice is added for the subject itself. For
                        // example, three error answers give four choices.
                        if (answerListBeanList.size() > 0) {
                            answerListBeanList.clear();
                        }
                        for (int i = 0; i < questionEntity.getData().getSubject_info().getError_answer().size(); i++) {
                            AnswerModule answerModule = new AnswerModule();
                            answerModule.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                            answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                            answerModule.setWrong_status(1);
                            answerModule.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                            answerListBeanList.add(answerModule);
                        }
                        AnswerModule answerModule = new AnswerModule();
                        answerModule.setAnswer_id(questionEntity.getData().getSubject_info().get_id());
                        answerModule.setAnswer_name(questionEntity.getData().getSubject_info().getSubject_name());
                        // When if_hard is true the subject's own entry is also marked wrong, so
                        // every choice in the list carries wrong_status 1.
                        if (questionEntity.getData().getIf_hard()) {
                            answerModule.setWrong_status(1);
                        } else {
                            answerModule.setWrong_status(0);
                        }
                        answerModule.setWrong_mask(0);
                        answerListBeanList.add(answerModule);
                        // Shuffling happens before the list reaches the adapter, so the correct
                        // entry's position changes from one question to the next; submitAnswer
                        // relies on the adapter showing this same order.
                        Collections.shuffle(answerListBeanList);
                        video_header_view.setVisibility(View.VISIBLE);
                        video_header_view.bindQuestion(getActivity(), questionEntity);
                        // The header is bound and the list handed to the adapter before refreshUI,
                        // which animates the list and attaches the click handler.
                        adapter.setListData(answerListBeanList);
                        refreshUI();
                        AccountManager.getInstance().addAccountListener(EmojiFragment.this);
                        showWithdrawDialog();
                        hideMarket();
                        video_header_view.setQuestion(questionEntity);
                        if (Objects.equals("com.picture.contrast", "com.funny.emoji") && AppConfig.abGroup.equals("s2")) {
                            int gameLevel = questionEntity.getData().getGame_level();
                            int noviceExtract = questionEntity.getData().getNovice_extract();
                            int noviceExtractNum = questionEntity.getData().getNovice_extract_num();
                            if (noviceExtractNum != 0 && gameLevel >= noviceExtractNum && noviceExtract == 0) {
                                EventBusManager.getInstance().post(new HomeNavigationMessageEvent(0));
                            }
                        }
                    } else if (code == -404) {
                        video_header_view.setVisibility(View.GONE);
                        requestBehaviorsConfig();
                    } else {
                        Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(object.optString("message")) ? "请重试" : object.optString("message"), Toast.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Logger.error(TAG, e);
                    Logger.info(TAG, "onError =e " + e);
                    set404Visibility(true);
                }
            }
        });
    }

    /**
     * Fetches the config and, on code 1, stores end_text in the shared AppConfig and refreshes the
     * page, which switches it to the end-text state. Errors and parse failures are ignored, so the
     * screen stays as it was.
     */
    private void requestBehaviorsConfig() {
        RetrofitHttpManager.post("http://api.quiz.example/behaviors/config").execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {

            }

            @Override
            public void onSuccess(Object o) {
                handleConfigResponse((String) o);
            }

            public void handleConfigResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    JSONObject data = object.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endText = data.optString("end_text");
                        refreshUI();
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Runs only while the page is visible, and shows the withdraw dialog when the question reports
     * show_novice_extract equal to 1.
     */
    private void showWithdrawDialog() {
        if (!getUserVisibleHint()) {
            return;
        }

        if (questionEntity != null && questionEntity.getData().getShow_novice_extract() == 1) {
            DialogManager.showWithdrawDialog(getActivity());
        }
    }

    /**
     * The music is paused only for audio questions, because video questions never started it. The
     * header and the video player are paused in either case.
     */
    @Override
    public void onPause() {
        super.onPause();
        Logger.info(TAG, "onPause ");
        if (isShowBgMusic) {
            AudioPlayer.getEffectInstance().pause();
        }
        if (video_header_view != null) {
            video_header_view.pause();
        }
        Jzvd.goOnPlayOnPause();
    }


    /**
     * Resumes the loop only for an audio question on a visible page whose player is not already
     * playing. Every other case pauses the effect player.
     */
    @Override
    public void onStart() {
        super.onStart();
        Logger.info(TAG, "onStart isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        if (isShowBgMusic && getUserVisibleHint() && !AudioPlayer.getEffectInstance().secondaryPlayer.isPlaying()) {
            AudioPlayer.getEffectInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
        } else {
            AudioPlayer.getEffectInstance().pause();
        }
    }

    /**
     * Releases the shared effect player and every video player instance when the fragment is
     * destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.info(TAG, "onDestroy ");
        AudioPlayer.getEffectInstance().release();
        Jzvd.releaseAllVideos();
    }

    /**
     * A non-empty end text takes priority: it is rendered as HTML, the choice list and progress
     * bar are hidden, and the method returns without reading questionEntity. Otherwise nothing
     * happens until a question has loaded.
     */
    private void refreshUI() {
        set404Visibility(false);
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            tv_end_text.setVisibility(View.VISIBLE);
            tv_end_text.setText(Html.fromHtml(AppConfig.endText));
            recycler_question.setVisibility(View.GONE);
            video_header_view.showEndState();
            video_header_view.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            return;
        }
        if (questionEntity == null) {
            return;
        }
        runLayoutAnimation(recycler_question);
        addItemHandGuide();
        // The listener is attached again on each refresh. A tap is ignored while
        // AnswerStateChecker reports an answer in progress, opens the login dialog for a
        // logged-out user, and otherwise submits the tapped position.
        adapter.setOnAnswerItemClickListener(new AnswerListAdapter.OnAnswerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (AnswerStateChecker.isAnswering()) {
                    return;
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogManager.showLoginDialog(getActivity());
                } else {
                    submitAnswer(position);
                }
            }
        });

        layout_answer_head.setVisibility(View.VISIBLE);
        // Day icon: when icon_status is 0, the static image replaces the animation. Any other
        // status plays the looping animation and, on the very first occasion only, also shows a
        // pulsing guide.
        if (questionEntity.getData().getDay_icon() != null) {
            tv_lottery.setText(questionEntity.getData().getDay_icon().getBottom_desc());
            if (questionEntity.getData().getDay_icon().getIcon_status() == 0) {
                img_lottery3.setVisibility(View.INVISIBLE);
                img_lottery3.cancelAnimation();
                img_lottery4.setVisibility(View.VISIBLE);
            } else {
                // The preference defaults to true and is cleared right after the pulse starts, so
                // the guide appears on only one refresh per install.
                if (SharedPrefsHelper.getBoolean("file_answer_data", "key_show_lottie_guide", true)) {
                    img_guide_item.setVisibility(View.VISIBLE);
                    AnimatorSet animatorSet = new AnimatorSet();
                    //设置X轴缩放，1 → 1.15 → 1
                    ObjectAnimator scaleX = ObjectAnimator.ofFloat(img_guide_item, "scaleX", 1, 1.15f, 1);
                    //设置Y轴缩放，1 → 1.15 → 1
                    ObjectAnimator scaleY = ObjectAnimator.ofFloat(img_guide_item, "scaleY", 1, 1.15f, 1);
                    //动画以无限循环的方式渐变效果，
                    scaleX.setRepeatCount(ObjectAnimator.INFINITE);
                    scaleY.setRepeatCount(ObjectAnimator.INFINITE);
                    //设置动画持续的时间,500ms
                    animatorSet.setDuration(500);
                    //设置减速效果
                    animatorSet.setInterpolator(new DecelerateInterpolator());
                    //两个动画一块执行
                    animatorSet.play(scaleX).with(scaleY);
                    // 动画开始执行
                    animatorSet.start();
                    SharedPrefsHelper.putBoolean("file_answer_data", "key_show_lottie_guide", false);

                }
                img_lottery3.setVisibility(View.VISIBLE);
                img_lottery4.setVisibility(View.GONE);
                img_lottery3.setImageAssetsFolder("images_day_reward");
                img_lottery3.setAnimation("data_day_reward.json");
                img_lottery3.setRepeatCount(ValueAnimator.INFINITE);
                img_lottery3.playAnimation();
            }
        }
    }

    /**
     * Passes the subject name, which is also the name of the subject's own choice built in
     * loadData, so the adapter can attach its hand guide to that item.
     */
    private void addItemHandGuide() {
        if (adapter != null && questionEntity != null) {
            adapter.addItemHandGuide(questionEntity.getData().getSubject_info().getSubject_name());
        }
    }

    /**
     * A login or logout reloads the question from scratch, because the question depends on the
     * account.
     */
    @Override
    public void accountStateChange() {
        Logger.info(TAG, "accountStateChange");
        loadData("0", "0");
    }

    /**
     * Account data changes only refresh the coin display, with no reload.
     */
    @Override
    public void updateAccountInfo() {
        Logger.info(TAG, "updateAccountInfo");
        updateCoin();
    }


    /**
     * Returns early with no question loaded, on a fast repeat tap, or while an earlier submission
     * is still pending.
     */
    private void submitAnswer(int position) {
        if (questionEntity == null || ClickGuard.isFastClick()) {
            return;
        }
        if (loaded.get()) {
            return;
        }
        SharedPreferencesHelper instance = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext());
        // Both times are stored in milliseconds. local_used_time is now minus the stored start,
        // and agreement_time is the stored agreement moment minus that start. Each is divided by
        // 1000 with integer division: a start of 1,000,000, a current time of 1,125,500 and an
        // agreement time of 1,030,000 give 125 s and 30 s. With no stored start both stay 0, and
        // with no stored agreement only that one stays 0.
        long local_used_time_ms = instance.getLong("local_used_time", 0);
        long local_used_time = 0;
        long agreement_time = 0;
        if (local_used_time_ms > 0) {
            long agreement_time_ms = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
            local_used_time = System.currentTimeMillis() - local_used_time_ms;
            if (agreement_time_ms > 0) {
                agreement_time = agreement_time_ms - local_used_time_ms;
            }
        }
        long local_used_time_s = local_used_time / 1000;
        Logger.info(TAG, "loadData  local_used_time>>" + local_used_time_s);
        long agreement_time_s = agreement_time / 1000;
        Logger.info(TAG, "loadData  agreement_time>>" + agreement_time_s);
        HashMap<String, String> map = new HashMap<>();
        map.put("question_id", "" + questionEntity.getData().getQuestion_id());
        // position comes from the adapter and indexes the same shuffled list that loadData handed
        // to it.
        map.put("answer_id", "" + answerListBeanList.get(position).getAnswer_id());
        map.put("local_used_time", "" + local_used_time_s);
        map.put("agreement_time", "" + agreement_time_s);
        Logger.info(TAG, "question_id=" + questionEntity.getData().getQuestion_id() + "video=" + answerListBeanList.get(position).getAnswer_id());
        // Set just before the request, and cleared in both callbacks before any dialog opens, so a
        // failed submission can be retried.
        loaded.set(true);
        // Coin updates stay frozen until a RewardCallback action sets this back to true, so the
        // title does not change while the result dialog is open.
        mTitleView.setCanUpdateCoin(false);
        if (isShowBgMusic) {
            AudioPlayer.getEffectInstance().pause();
        }
        Jzvd.goOnPlayOnPause();
        RetrofitHttpManager.post("http://api.quiz.example/game/submit_answer")
                .params(map).execute(new SimpleCallBack() {
            @Override
            public void onError(ApiException e) {
                loaded.set(false);
                DialogManager.showErrorDialog(getActivity(), "网络异常", onAnswerListener);
            }

            @Override
            public void onSuccess(Object o) {
                handleSubmitAnswerResponse((String) o);
            }

            // Code 1 opens the result dialog built from the data object. Any other code opens an
            // error dialog with the server message, and a parse failure opens an error dialog with
            // a fixed text. Every dialog gets onAnswerListener so its buttons lead back to
            // RewardCallback.
            public void handleSubmitAnswerResponse(String response) {
                Logger.info(TAG, "submitAnswer=" + response);
                loaded.set(false);
                try {
                    JSONObject object = new JSONObject(response);
                    int code = object.optInt("code");
                    if (code == 1) {
                        JSONObject data = object.optJSONObject("data");
                        Gson gson = new Gson();
                        AnswerEntity answerEntity = gson.fromJson(data.toString(), AnswerEntity.class);
                        DialogManager.showAnswerResultDialog(getActivity(), answerEntity, mAnswerTime, onAnswerListener, 0);
                    } else {
                        DialogManager.showErrorDialog(getActivity(), object.optString("message"), onAnswerListener);
                    }
                } catch (Exception e) {
                    Logger.info(TAG, "submitAnswer error:" + e.getMessage());
                    DialogManager.showErrorDialog(getActivity(), "数据异常", onAnswerListener);
                }

            }
        });
    }

    /**
     * Barrage runs only when the header exists, a question has loaded and the user's barrage
     * setting is on (the default is on).
     */
    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();
        updateCoin();
        boolean isShowBarrage = SharedPrefsHelper.getBoolean("file_user_data", "key_barrage_status", true);
        if (video_header_view != null && questionEntity != null&& isShowBarrage) {
            video_header_view.startBarrage();
        }
    }

    /**
     * Only code 1 barrage events are forwarded to the header; other codes are dropped.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BarrageMessageEvent event) {
        if (event.code == 1) {
            video_header_view.handleBarrageEvent(event);
        }
    }

    /**
     * Only the visible page styles the status bar, so a hidden page in the pager does not override
     * the visible one.
     */
    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBarHelper.with(this)
                    .statusBarDarkFont(true)
                    .init();
        }
    }

    /**
     * Clearing the listener means dialogs opened later, before a new view is created, get null.
     * The account and event-bus registrations made in onCreateView are removed here.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        onAnswerListener = null;
        AccountManager.getInstance().removeAccountListener(this);
        EventBusManager.getInstance().unregister(this);
    }

    /**
     * Code 8 refreshes the lucky data only while the luck dialog is already showing, code 9 always
     * refreshes it, and other codes are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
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

    /**
     * Code 1 reloads the question, and code 2 switches the day icon to its static state.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
        if (event.code == 1) {
            loadData("0", "0");
        } else if (event.code == 2) {
            dayInLotteryRefresh();
        }
    }

    /**
     * Acts only while the lottery entry is visible: it hides the animation and shows the static
     * image, which matches the icon_status 0 branch of refreshUI.
     */
    public void dayInLotteryRefresh() {
        if (lay_lottery2 != null && lay_lottery2.getVisibility() == View.VISIBLE) {
            img_lottery3.setVisibility(View.INVISIBLE);
            img_lottery4.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With hideMarketFlag 1, the header's market views and the answer progress bar are hidden; any
     * other value leaves them as laid out.
     */
    private void hideMarket() {
        if (AppConfig.hideMarketFlag == 1) {
            video_header_view.hideMarketViews();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }
    }

    /**
     * The base callback's onSuccess receives the raw reply before it is parsed. The parsed entry
     * opens the luck dialog, and parse failures are only logged, so no dialog appears.
     */
    public void getLuckData() {
        RetrofitHttpManager.post("http://api.quiz.example/reward/lucky_day_info").execute(new HttpCallback() {
            @Override
            public void onSuccess(Object o) {
                handleLuckResponse((String) o);
            }

            @Override
            public void onError(ApiException e) {
                super.onError(e);
            }

            public void handleLuckResponse(String response) {
                super.onSuccess(response);
                Logger.info("getLuckData", response);
                try {
                    LuckListEntry luckListEntry = new Gson().fromJson(response, LuckListEntry.class);
                    DialogManager.showLuckDialog(getContext(), luckListEntry);
                } catch (Exception e) {
                    Logger.info("getLuckData", e.getMessage());
                }
            }
        });

    }

    @Override
    public String getPageId() {
        return "p_answer";
    }

    /**
     * Receives the answer and error dialog actions. Each action checks that the fragment is still
     * alive, loads a question and re-enables coin updates that submitAnswer froze.
     */
    static class RewardCallback implements DialogManager.DialogActionListener {
        WeakReference<EmojiFragment> fragmentRef;

        public RewardCallback(EmojiFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        /**
         * With a loaded question, the same question id is requested with relive "1"; without one,
         * a normal load is made. The coin is refreshed right away.
         */
        @Override
        public void onWatchAd() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.info(TAG, "onWatchAd");
                if (fragmentRef.get().questionEntity == null) {
                    fragmentRef.get().loadData("0", "0");
                } else {
                    fragmentRef.get().loadData("1", "" + fragmentRef.get().questionEntity.getData().getQuestion_id());
                }

                fragmentRef.get().mTitleView.setCanUpdateCoin(true);
                fragmentRef.get().updateCoin();
            }
        }

        /**
         * Reward and double-reward load the next question and play the coin sound. Coin updates
         * are re-enabled, but the coin is not refreshed directly here.
         */
        @Override
        public void onReward() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.info(TAG, "onReward");
                fragmentRef.get().loadData("0", "0");
                AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
                fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            }
        }

        @Override
        public void onRewardDouble() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.info(TAG, "onRewardDouble");
                fragmentRef.get().loadData("0", "0");
                fragmentRef.get().mTitleView.setCanUpdateCoin(true);
                AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            }
        }

        /**
         * Skipping loads the next question without a sound and refreshes the coin at once.
         */
        @Override
        public void onJump() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.info(TAG, "onJump");
                fragmentRef.get().loadData("0", "0");
                fragmentRef.get().mTitleView.setCanUpdateCoin(true);
                fragmentRef.get().updateCoin();
            }
        }
    }
}
