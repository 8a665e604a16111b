/*
 * Runs a quiz screen that fetches a question, shows shuffled answer options or a grid of
 * characters to pick, times the answer with a countdown, posts the choice, and hands the result to
 * a dialog whose callbacks load the next question. loadData parses the response into
 * questionEntity and answerListBeanList. refreshUI then rebuilds the views and arms the countdown
 * timer cdt. submitAnswer stops that timer, blocks double submits through the loaded flag, and
 * passes WeakAnswerCallback to the result dialog. Lifecycle methods and setUserVisibleHint start
 * and stop music, barrage and countdown, and a timeout that fires while the page is hidden waits
 * in isTimerOff until it is shown again. Account changes and EventBus messages trigger reloads,
 * coin and task refreshes, and the lucky-day and rotary lists fetched from the server.
 */
package com.torraria.video.home.picture;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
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
import com.app.hubert.guide.model.HighLight;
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
import com.torraria.video.customview.CustomLinearLayoutManager;
import com.torraria.video.customview.PictureHeaderView;
import com.torraria.video.customview.TitleView;
import com.torraria.video.home.answer.adapter.AnswerAdapter;
import com.torraria.video.home.answer.adapter.AnswerListAdapter;
import com.torraria.video.home.answer.adapter.PickAdapter;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.AnswerVideoPlayer;
import com.torraria.video.lottery.LotteryEntity;
import com.torraria.video.lottery.LotteryListAdapter;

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
import app.common.AppConfig;
import app.common.AudioPlayer;
import app.common.ClickGuard;
import app.common.DensityUtils;
import app.common.DialogManager;
import app.common.EventBusManager;
import app.common.GuideComponent;
import app.common.GuideController;
import app.common.GuideListener;
import app.common.GuideManager;
import app.common.GuideViewCallback;
import app.common.HighLightConfig;
import app.common.HttpCallback;
import app.common.ImageLoader;
import app.common.ImmersionBarHelper;
import app.common.Logger;
import app.common.NetworkUtils;
import app.common.PageJumper;
import app.common.SharedPrefsHelper;
import app.common.StatisticsTracker;
import app.common.VideoPlayerManager;

/**
 * Listens for clicks on the task widgets through onClick, and for account changes through
 * AccountListener, so that a login change reloads the question and an account update refreshes
 * coins, the day-cashout entry and the task panel.
 */
public class PictureFragment extends BaseFragment implements View.OnClickListener, AccountManager.AccountListener {
    private static final String TAG = "PictureFragment";
    /**
     * Shows the characters already picked in answer_datas; its expected length is set from
     * select_count in refreshUI.
     */
    private AnswerAdapter answerAdapter;
    /**
     * Characters tapped in pick mode, in tap order. submitAnswer concatenates them into
     * user_select, and both submit callbacks clear the list.
     */
    private List<String> answer_datas;
    private RecyclerView answer_recycler;
    private TextView cash_tv_et;
    /**
     * The single active countdown; both refreshUI and startCdt cancel any previous timer before
     * creating a new one.
     */
    private CountDownTimer cdt;
    private View lay_lottery2;
    private LottieAnimationView lottie_coin;
    private ViewGroup level_clock;
    private View rootView;
    private TextView tv_end_text;
    private TextView tv_lottery;
    private TextView txt_count_down;
    private TextView txt_level_clock;

    private PictureHeaderView video_header_view;
    private ViewGroup layout_container;
    private TitleView mTitleView;
    private ViewGroup layout_content;
    private LinearLayout layout_net_empty;
    /**
     * The last successful question response. It stays null until the first load succeeds, and most
     * methods return early while it is null.
     */
    private QuestionEntity questionEntity;

    private RecyclerView recycler_question;
    private RelativeLayout rlTaskProgress;
    private TextView tvTaskCash, tvTaskTip;
    private TextView tvTaskDesc;
    private TextView tvTaskProgress;
    private ImageView imgRewardTask;
    private PickAdapter pickAdapter;
    /**
     * Characters offered in the pick grid. The list instance is shared with pickAdapter, so it is
     * refilled in place rather than replaced.
     */
    private List<String> pick_data;
    private RecyclerView pick_recycler;
    private ImageView img_lottery4;
    private LottieAnimationView img_lottery3;
    private LottieAnimationView img_boom;
    private RelativeLayout lay_barrage;
    private ImageView img_icon;
    private TextView tv_info;
    private RelativeLayout lay_pick;
    private RecyclerView lottery_recycler;
    private LotteryListAdapter lotteryListAdapter;
    private View img_guide_item;
    /**
     * Row gaps for the answer list, one for three or more options and one for fewer; both are
     * built once in initView from the screen width.
     */
    private SpacesItemDecoration threeOptionGap;
    private SpacesItemDecoration twoOptionGap;

    /**
     * Adds a top gap above every row except the first, so N rows get N-1 gaps; with a 27px space
     * and three options, rows two and three each get 27px above them.
     */
    public class SpacesItemDecoration extends RecyclerView.ItemDecoration {

        private int space;

        public SpacesItemDecoration(int space) {
            this.space = space;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view,
                                   RecyclerView parent, RecyclerView.State state) {
            // A view being removed can report NO_POSITION (-1), which is not 0, so it also
            // receives the gap.
            if (parent.getChildAdapterPosition(view) != 0) {
                outRect.top = space;
            }
        }
    }

    /**
     * Loads the slide-from-right layout animation and notifies the adapter, so every option row is
     * rebound and animated in at the next layout pass. The RecyclerView must already have an
     * adapter; initView attaches one before any refreshUI runs.
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller = AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Reads the display metrics and sets the static isTallScreen flag when height divided by width
     * exceeds 1.8. For example, 1080x2160 gives 2.0 and counts as tall, while 1080x1920 gives
     * about 1.78 and does not. The flag is only ever set to true here, never reset.
     */
    public void getAndroidScreenProperty() {
        WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int width = dm.widthPixels;         // 屏幕宽（像素，如：480px）
        int height = dm.heightPixels;       // 屏幕高（像素，如：800px）
        float density = dm.density;         // 屏幕密度（像素比例：0.75/1.0/1.5/2.0）
        int densityDpi = dm.densityDpi;     // 屏幕密度（每寸像素：120/160/240/320）
        Log.e("PictureFragmentscreen", width + "======" + height);
        // The dp sizes are only logged; nothing else reads them.
        int screenWidth = (int) (width / density);  // 屏幕宽（dp，如：320dp）
        int screenHeight = (int) (height / density);// 屏幕高（dp，如：533dp）
        Log.e("PictureFragmentscreen", screenWidth + "======" + screenHeight);
        Log.e("PictureFragmentscreen", density + "======" + densityDpi);

        double ratio = (double) dm.heightPixels / dm.widthPixels;
        if (ratio > 1.8) {
            isTallScreen = true;
        }
        Log.e("PictureFragmentscreen", ratio + "======");

    }

    /**
     * Shared by all instances. initView and loadData read it to choose gaps, margins and header
     * padding, so getAndroidScreenProperty must run first, which initView ensures.
     */
    public static boolean isTallScreen = false;

    /**
     * is_relive is "1" only from onWatchAd, which also passes the current question id; the other
     * callers pass "0" or an empty string. Resetting answerDialogShowing lets onResume play
     * question audio again. With no network, the empty view is shown and no request is sent.
     */
    private void loadData(String is_relive, String question_id) {
        answerDialogShowing = false;
        Logger.debug("setUserVisibleHint", ">>loadData ");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        PostRequest request = RetrofitHttpManager.post("http://api.example/game/get_question")
                .params("is_relive", is_relive).params("question_id", question_id);
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(final Object result) {
                {

                    // The callback receives the raw response body, which is parsed twice: once as
                    // JSONObject to read code and once by Gson into QuestionEntity.
                    String question = (String) result;
                    Logger.debug(TAG, "question=" + question);

                    try {
                        final JSONObject json = new JSONObject(question);
                        // Code 1 carries a question, -404 means there is none left, so the end
                        // text is fetched instead, and any other code only shows the server
                        // message or a default retry text.
                        if (json.optInt("code") == 1) {
                            set404Visibility(false);
                            questionEntity = GsonUtils.getGson().fromJson(question, QuestionEntity.class);
                            // The load time is kept and later passed to the answer result dialog.
                            mAnswerTime = System.currentTimeMillis();
                            final QuestionEntity.DataBean dataBean = questionEntity.getData();

                            HashMap<String, String> map = new HashMap<>();
                            map.put("musicId", dataBean.getMusic_id());
                            StatisticsTracker.trackEvent("b_answer_show", map);
                            final QuestionEntity.DataBean.SubjectInfoBean subjectInfo = dataBean.getSubject_info();
                            // Video subjects only record their URL and preload the next subject's
                            // video; audio subjects start playback on a delayed post.
                            if ("vcr".equals(subjectInfo.getContent_type())) {
                                String url = subjectInfo != null ? subjectInfo.getPlay_url() : "";
                                String nextUrl = dataBean.getNext_subject_info() != null ?
                                        dataBean.getNext_subject_info().getPlay_url() : "";

                                VideoPlayerManager.getInstance().setPreloadUrl(nextUrl);
                                mVideoCurrentUrl = url;
                            } else if ("mp3".equals(subjectInfo.getContent_type())) {
                                // When a reward callback has set playCoin, the audio start waits
                                // 1500ms so it follows the coin sound; otherwise it runs at once.
                                // mCurrentUrl is assigned after playMusic, so playMusic's same-URL
                                // check compares against the previous question's URL.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        playCoin = false;
                                        playMusic();
                                        mCurrentUrl = subjectInfo.getPlay_url();
                                        if (dataBean.getShow_market_guide() == 1) {
                                            DialogManager.showMarketGuide(getActivity());
                                        }
                                    }
                                }, playCoin ? 1500 : 0);
                            }
                            // The same list instance is handed to the adapter, so it is cleared
                            // and refilled rather than reallocated.
                            if (answerListBeanList.size() > 0) {
                                answerListBeanList.clear();
                            }
                            //error_answer

                            for (int i = 0; i < subjectInfo.getError_answer().size(); i++) {
                                AnswerModule answer = new AnswerModule();
                                answer.setAnswer_id(subjectInfo.getError_answer().get(i).getAnswer_id());
                                answer.setAnswer_name(subjectInfo.getError_answer().get(i).getAnswer_name());
                                answer.setWrong_status(1);
                                answer.setWrong_mask(subjectInfo.getError_answer().get(i).getWrong_mask());
                                answerListBeanList.add(answer);
                            }

                            // The correct answer is built from the subject's own id and name with
                            // mask 0; it is flagged wrong_status 1 when if_hard is set, and 0
                            // otherwise.
                            AnswerModule answer = new AnswerModule();
                            answer.setAnswer_id(subjectInfo.get_id());
                            answer.setAnswer_name(subjectInfo.getSubject_name());
                            if (dataBean.getIf_hard()) {
                                answer.setWrong_status(1);
                            } else {
                                answer.setWrong_status(0);
                            }
                            answer.setWrong_mask(0);
                            answerListBeanList.add(answer);
                            // Shuffling puts the correct answer at a varying row. submitAnswer
                            // reads answer_id by row index, so the list must not change between
                            // display and tap.
                            Collections.shuffle(answerListBeanList);

                            video_header_view.setVisibility(View.VISIBLE);
                            video_header_view.bindQuestion(getActivity(), questionEntity);
                            ViewGroup.LayoutParams layoutParams = recycler_question.getLayoutParams();
                            if (layoutParams instanceof RelativeLayout.LayoutParams) {
                                // The margin scales with screen width. At 1080px wide, a tall
                                // screen gets 32px for three or more options and 86px for fewer;
                                // other screens get 5px and 43px.
                                if (answerListBeanList.size() >= 3) {
                                    ((RelativeLayout.LayoutParams) layoutParams).topMargin = (int) (DensityUtils.getScreenWidth(getContext()) * (isTallScreen ? 0.03 : 0.005));
                                } else {
                                    ((RelativeLayout.LayoutParams) layoutParams).topMargin = (int) (DensityUtils.getScreenWidth(getContext()) * (isTallScreen ? 0.08 : 0.04));
                                }
                            }

                            // All decorations are removed from the last index down so that the
                            // remaining indices stay valid; without this, each load would stack
                            // one more gap on every row.
                            for (int i = recycler_question.getItemDecorationCount() - 1; i >= 0; i--) {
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
                            AccountManager.getInstance().addAccountListener(PictureFragment.this);
                            showWithdrawDialog();
                            hideMarket();
                        } else if (json.optInt("code") == -404) {
                            video_header_view.setVisibility(View.GONE);
                            requestBehaviorsConfig();
                        } else {
                            Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(json.optString("message")) ? "请重试" : json.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                        Logger.debug(TAG, "onError =e " + e);
                        set404Visibility(true);
                        e.printStackTrace();
                    }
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
     * Stores end_text in AppConfig and reruns refreshUI, which shows that text in place of the
     * question whenever it is non-empty. Failures, and a code-1 response without data, are
     * ignored.
     */
    private void requestBehaviorsConfig() {
        RetrofitHttpManager.post("http://api.example/behaviors/config").execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                String response = (String) result;
                try {
                    final JSONObject json = new JSONObject(response);
                    int code = json.optInt("code");
                    JSONObject dataJson = json.optJSONObject("data");
                    if (code == 1) {
                        AppConfig.endText = dataJson.optString("end_text");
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
     * The novice withdraw dialog opens only while the page is visible and the question data sets
     * show_novice_extract to 1.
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
     * Toggles between the content and the retry view; tapping the retry view reloads with empty
     * arguments.
     */
    private void set404Visibility(boolean shouldShow) {
        if (shouldShow) {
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
     * Audio is stopped only when an audio question is pending, while barrage and video are paused
     * on every pause.
     */
    @Override
    public void onPause() {
        super.onPause();

        Logger.debug(TAG, "onPause " + mCurrentUrl);
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            pauseMusic();
        }

        if (video_header_view != null) {
            video_header_view.stopBarrage();
        }
        Jzvd.goOnPlayOnPause();
    }

    /**
     * Releases the shared audio player and every video player when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy ");
        AudioPlayer.getSharedInstance().release();
        Jzvd.releaseAllVideos();
    }

    /**
     * Rebuilds the question area from AppConfig.endText and questionEntity. A non-empty end text
     * wins over any question, and a null question leaves the view unchanged. Otherwise it wires
     * answer taps, the day-reward icon, pick mode, the countdown and the forced barrage, in that
     * order.
     */
    private void refreshUI() {
        //否空layout
        set404Visibility(false);

        if (!TextUtils.isEmpty(AppConfig.endText)) {
            //无问题空layout
            tv_end_text.setVisibility(View.VISIBLE);
            tv_end_text.setText(Html.fromHtml(AppConfig.endText));
            recycler_question.setVisibility(View.GONE);
            video_header_view.hideTipsAndIcons();
            video_header_view.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
            lay_lottery2.setVisibility(View.GONE);
            lay_pick.setVisibility(View.GONE);
            return;
        } else if (questionEntity == null) {
            return;
        }
        tv_end_text.setVisibility(View.GONE);

        runLayoutAnimation(recycler_question);
        addItemHandGuide();
        //question item click listener
        adapter.setOnAnswerItemClickListener(new AnswerListAdapter.OnAnswerItemClickListener() {
            @Override
            public void onItemClick(int position) {
                if (AnswerStateChecker.isAnswering()) {
                    return;
                }
                if (!AccountManager.getInstance().isLoggedIn()) {
                    DialogManager.showLoginDialog(getActivity());
                    return;
                }
                submitAnswer(position);
            }
        });

        layout_answer_head.setVisibility(View.VISIBLE);

        // An icon status of 0 shows the static image; any other value plays the looping Lottie
        // reward animation, preceded the first time by a guide.
        if (questionEntity.getData().getDay_icon() != null) {
            tv_lottery.setText(questionEntity.getData().getDay_icon().getBottom_desc());
            if (questionEntity.getData().getDay_icon().getIcon_status() == 0) {
                img_lottery3.setVisibility(View.INVISIBLE);
                img_lottery3.cancelAnimation();
                img_lottery4.setVisibility(View.VISIBLE);
            } else {
                // The guide shows once per install: the stored flag is cleared right after the
                // guide starts.
                boolean isFirst = SharedPrefsHelper.getBoolean("file_answer_data", "key_show_lottie_guide", true);
                if (isFirst) {
                    // Guide type "d" pulses the guide image from 1.0 to 1.15 and back every 500ms
                    // without end; any other type uses the highlight overlay from showPopGuide.
                    if (Objects.equals(AppConfig.lotteryGuideType, "d")) {
                        img_guide_item.setVisibility(View.VISIBLE);
                        AnimatorSet animatorSet = new AnimatorSet();
                        ObjectAnimator scaleX = ObjectAnimator.ofFloat(img_guide_item, "scaleX", 1.0f, 1.15f, 1.0f);
                        ObjectAnimator scaleY = ObjectAnimator.ofFloat(img_guide_item, "scaleY", 1.0f, 1.15f, 1.0f);
                        scaleX.setRepeatCount(ValueAnimator.INFINITE);
                        scaleY.setRepeatCount(ValueAnimator.INFINITE);
                        animatorSet.setDuration(500);
                        animatorSet.setInterpolator(new DecelerateInterpolator());
                        animatorSet.play(scaleX).with(scaleY);
                        animatorSet.start();
                    } else {
                        showPopGuide();
                    }
                    SharedPrefsHelper.putBoolean("file_answer_data", "key_show_lottie_guide", false);
                }
                img_lottery3.setVisibility(View.VISIBLE);
                img_lottery4.setVisibility(View.GONE);
                img_lottery3.setImageAssetsFolder("images_day_reward");//设置图片所在文件夹
                img_lottery3.setAnimation("data_day_reward.json");//设置.json文件
                img_lottery3.setRepeatCount(ValueAnimator.INFINITE);
                img_lottery3.playAnimation();//开始动画
            }
        }


        // A non-empty select_list switches to pick mode: the option list is hidden, the grid is
        // refilled, and select_count becomes the number of picks that triggers a submit.
        if (questionEntity.getData().getSelect_list() != null
                && questionEntity.getData().getSelect_list().size() > 0) {
            recycler_question.setVisibility(View.GONE);
            lay_pick.setVisibility(View.VISIBLE);
            pick_data.clear();
            answer_datas.clear();
            Logger.debug("pick_data", questionEntity.getData().getSelect_list() + "  ");
            pick_data.addAll(questionEntity.getData().getSelect_list());
            count = questionEntity.getData().getSelect_count();
            answerAdapter.setCount(count);
            pickAdapter.notifyDataSetChanged();
            lay_pick.setVisibility(View.VISIBLE);
        } else {
            lay_pick.setVisibility(View.GONE);
            recycler_question.setVisibility(View.VISIBLE);
        }

        //read time
        countTimer = questionEntity.getData().getSelect_time();
        if (countTimer > 0) {
            if (cdt != null) {
                cdt.cancel();
                cdt = null;
            }
            level_clock.setVisibility(View.VISIBLE);
            txt_count_down.setVisibility(View.VISIBLE);
            txt_level_clock.setText(countTimer + "s");

            // The duration of Integer.MAX_VALUE ms keeps the timer ticking; each one-second tick
            // shows and then decrements countTimer. With select_time 3, the ticks show 3s, 2s and
            // 1s, and the fourth tick shows 0s and submits a timeout, about three seconds after
            // the start.
            cdt = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countTimer > 0) {
                        txt_level_clock.setText(countTimer + "s");
                        countTimer = countTimer - 1;
                    } else {
                        txt_level_clock.setText(countTimer + "s");
                        // If the page is hidden when time runs out, only isTimerOff is set;
                        // startCdt submits the timeout once the page is shown again.
                        if (getUserVisibleHint()) {
                            submitAnswer(-2);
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
            txt_count_down.setVisibility(View.GONE);
        }
        //barrage
        if (questionEntity.getData().getForce_scroll() == null ||
                TextUtils.isEmpty(questionEntity.getData().getForce_scroll().getMsg())) {
        } else {
            ImageLoader.load(img_icon, questionEntity.getData().getForce_scroll().getHead());
            tv_info.setText(Html.fromHtml(questionEntity.getData().getForce_scroll().getMsg()));
            // The explosion animation plays only above API level N; the banner itself shows on all
            // versions.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                img_boom.setVisibility(View.VISIBLE);
                img_boom.setAnimation("boom.json");
                img_boom.setImageAssetsFolder("images_boom/");
                img_boom.playAnimation();
            }
            lay_barrage.setVisibility(View.VISIBLE);
            // The banner is hidden after 2300ms, which matches the animation: a 500ms scale-in, a
            // 1300ms wait, and a 500ms scale-out end together at 2300ms.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    img_boom.setVisibility(View.GONE);
                    lay_barrage.setVisibility(View.GONE);
                    img_boom.pauseAnimation();
                }
            }, 2300);
            lay_barrage.setVisibility(View.VISIBLE);
            ScaleAnimation scaleAnimation = new ScaleAnimation(0.0f, 1.0f, 0.0f, 1.0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            scaleAnimation.setDuration(500);
            lay_barrage.setAnimation(scaleAnimation);
            scaleAnimation.start();
            scaleAnimation.setFillAfter(true);
            scaleAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.0f, 1.0f, 0.0f,
                                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                            scaleAnimation.setDuration(500);
                            lay_barrage.setAnimation(scaleAnimation);
                            scaleAnimation.start();
                            scaleAnimation.setFillAfter(true);
                        }
                    }, 1300);
                }
            });
            AudioPlayer.getEffectInstance().playRawResource(getActivity(), R.raw.boom_bg);
        }
    }

    /**
     * Runs only while the day-cashout entry is visible. It highlights that entry as an 8dp rounded
     * rectangle with padding 5, blocks other touches, and closes on tap; when the guide is
     * removed, the lucky-day dialog opens through getLuckData.
     */
    private void showPopGuide() {
        if (lay_lottery2.getVisibility() == View.VISIBLE) {
            GuideComponent component = new GuideComponent.Builder().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (guideController != null) {
                        guideController.dismiss();
                    }
                }
            }).build();
            HighLightConfig highLightConfig = HighLightConfig.create().setView(lay_lottery2, HighLight.Shape.ROUND_RECTANGLE, DensityUtils.dp2px(getActivity(), 8.0F), 5, component);

            highLightConfig.setIntercept(true);
            highLightConfig.setTipLayout(R.layout.view_pop_guide_red, new int[0]);
            highLightConfig.setLayoutCallback(new GuideViewCallback() {
                @Override
                public void onLayoutInflated(View contentLayout, GuideController guideController) {
                }
            });
            guideController = GuideManager.with(getActivity())
                    .setTag("pop_guide")
                    .setCancelable(false)
                    .setPriority(1)
                    .setHighLight(highLightConfig)
                    .setListener(new GuideListener() {
                        @Override
                        public void onShowed(GuideController controller) {
                            Logger.debug("level_guide", "show");
                        }

                        @Override
                        public void onRemoved(GuideController controller) {
                            Logger.debug("level_guide", "remove");
                            getLuckData();
                        }
                    })
                    .build();
        }
    }

    /**
     * Hides the task widgets when there is no user info, no activity, or a userStatus other than
     * 0. The progress panel shows when the stored preference is true or the task is complete. A
     * complete task adds the reward icon and narrows the right padding from 15dp to 5dp.
     */
    private void refreshTask() {
        if (AccountManager.getInstance().getUserInfo() == null
                || getActivity() == null || AppConfig.userStatus != 0) {
            tvTaskCash.setVisibility(View.GONE);
            rlTaskProgress.setVisibility(View.GONE);
            return;
        }
        tvTaskCash.setVisibility(View.VISIBLE);
        tvTaskCash.setText("+" + AccountManager.getInstance().getTaskCash());
        if (SharedPrefsHelper.getBoolean("file_user_data", "key_task_icon_status", true)
                || AccountManager.getInstance().getTaskProgress()
                >= AccountManager.getInstance().getTaskTotal()) {
            rlTaskProgress.setVisibility(View.VISIBLE);
            tvTaskTip.setVisibility(View.GONE);
            if (AccountManager.getInstance().getTaskProgress()
                    >= AccountManager.getInstance().getTaskTotal()) {
                rlTaskProgress.setPadding(DensityUtils.dp2px(getActivity(), 18.0F), 0, DensityUtils.dp2px(getActivity(), 5.0F), 0);
                imgRewardTask.setVisibility(View.VISIBLE);
            } else {

                rlTaskProgress.setPadding(DensityUtils.dp2px(getActivity(), 18.0F), 0, DensityUtils.dp2px(getActivity(), 15.0F), 0);
                imgRewardTask.setVisibility(View.GONE);
            }
        } else {
            tvTaskTip.setVisibility(View.VISIBLE);
        }
        tvTaskDesc.setText(AccountManager.getInstance().getTaskDesc());
        tvTaskProgress.setText(AccountManager.getInstance().getTaskProgress() + "/" +
                AccountManager.getInstance().getTaskTotal());
    }

    /**
     * Passes the correct subject name to the adapter so it can place its tap hint on the matching
     * row.
     */
    private void addItemHandGuide() {
        if (adapter != null && questionEntity != null) {
            adapter.addItemHandGuide(questionEntity.getData().getSubject_info().getSubject_name());
        }
    }

    /**
     * A login-state change reloads from a fresh question and refetches the rotary list.
     */
    @Override
    public void accountStateChange() {
        Logger.debug(TAG, "accountStateChange");
        loadData("0", "0");
        showLotteryView();
    }

    @Override
    public void updateAccountInfo() {
        Logger.debug(TAG, "updateAccountInfo");
        updateCoin();
        updateDayCashout();
        refreshTask();
    }

    /**
     * Tapping the task cash flips the progress panel and stores the choice, which refreshTask
     * reads back; tapping the description or progress opens the task page, and tapping the reward
     * icon jumps by task id and type only when a type exists.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_task_cash:
                Animation animationTask;
                if (rlTaskProgress.getVisibility() == View.VISIBLE) {
                    SharedPrefsHelper.putBoolean("file_user_data", "key_task_icon_status", false);
                    rlTaskProgress.setVisibility(View.GONE);
                    tvTaskTip.setVisibility(View.VISIBLE);
                    animationTask = AnimationUtils.loadAnimation(getActivity(), R.anim.task_progress_hide);
                } else {
                    SharedPrefsHelper.putBoolean("file_user_data", "key_task_icon_status", true);
                    rlTaskProgress.setVisibility(View.VISIBLE);
                    tvTaskTip.setVisibility(View.GONE);
                    animationTask = AnimationUtils.loadAnimation(getActivity(), R.anim.task_progress_show);
                }
                rlTaskProgress.setAnimation(animationTask);
                break;
            case R.id.tv_task_desc:
            case R.id.tv_task_progress:
                PageJumper.jumpToPage("key_task_page");
                break;
            case R.id.img_reward_task:
                String typeTaskReward = AccountManager.getInstance().getTaskType();
                if (typeTaskReward != null) {
                    PageJumper.jump(getActivity(), "" + AccountManager.getInstance().getTaskId(), typeTaskReward);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Set when a question loads and passed to the result dialog.
     */
    private long mAnswerTime;
    /**
     * Recreated in onCreateView because onDestroyView nulls it.
     */
    private WeakAnswerCallback onAnswerListener = new WeakAnswerCallback(this);
    /**
     * Remaining countdown seconds, shared by the timers from refreshUI and startCdt; submitAnswer
     * zeroes it.
     */
    private long countTimer = 0;
    /**
     * Set by reward callbacks so the next audio question starts 1500ms later.
     */
    private boolean playCoin;
    private TextView coin_tv_et;
    /**
     * Non-null while an audio question is pending; submit callbacks clear it so resuming does not
     * replay old audio.
     */
    private String mCurrentUrl;
    private String mOldUrl;
    /**
     * Records a timeout that fired while the page was hidden.
     */
    private boolean isTimerOff = false;
    /**
     * True from a submit response until the next loadData, so that onResume does not start audio
     * behind the result dialog.
     */
    private boolean answerDialogShowing;
    /**
     * True while a submit request is in flight; submitAnswer ignores calls until a callback clears
     * it.
     */
    protected AtomicBoolean loaded = new AtomicBoolean(false);
    /**
     * Main-thread handler for the barrage timing; onDestroyView removes all its pending posts.
     */
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Number of picks needed in pick mode, taken from select_count.
     */
    private int count = 0;
    private View layout_answer_head;
    private String mVideoCurrentUrl;
    private String mVideoOldUrl;


    /**
     * position is an option row index, -1 for pick mode, or -2 for a timeout. The call does
     * nothing without a question, on a fast repeat click, or while a submit is in flight. It stops
     * the countdown, sends elapsed-time fields, and shows a result or error dialog wired to
     * onAnswerListener.
     */
    private void submitAnswer(int position) {
        if (questionEntity == null || ClickGuard.isFastClick() || loaded.get() == true) {
            return;
        }
        stopCdt();
        // Times are in ms since the stored start stamp. If start is 1,000,000 and now is
        // 1,090,500, local_used_time is sent as "90". agreement_time is the agreement stamp minus
        // start, or 0 when either stamp is missing.
        long startTime = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("local_used_time", 0);
        long localTime = 0;
        long agreementTime = 0;
        if (startTime > 0) {
            long agreementStamp = SharedPreferencesHelper.getInstance(AdTool.getAdTool().getContext()).getLong("agreement_time", 0);
            localTime = System.currentTimeMillis() - startTime;
            if (agreementStamp > 0) {
                agreementTime = agreementStamp - startTime;
            } else {
                agreementTime = 0;
            }
        }

        HashMap<String, String> params = new HashMap<String, String>();
        params.put("question_id", questionEntity.getData().getQuestion_id() + "");
        if (position == -1 || position == -2) {
            if (position == -1) {
                StringBuilder stringBuilder = new StringBuilder();
                // Picks are joined with no separator, so "A" then "B" is sent as "AB".
                for (String selected : answer_datas) {
                    stringBuilder.append(selected);
                }
                params.put("user_select", stringBuilder.toString());
            } else {
                // A timeout sends answer_id -1 rather than a row's id.
                params.put("answer_id", "-1");
            }

        } else {
            params.put("answer_id", answerListBeanList.get(position).getAnswer_id());
            Logger.debug(TAG, "question_id=" + answerListBeanList.get(position).getAnswer_id() + "answer=" + position);
        }
        // Zeroing both fields keeps startCdt from resuming or resubmitting this question.
        countTimer = 0;
        isTimerOff = false;
        params.put("local_used_time", localTime / 1000 + "");
        params.put("agreement_time", agreementTime / 1000 + "");
        loaded.set(true);
        // Coin updates in the title bar are held until a dialog callback sets this flag back to
        // true.
        mTitleView.setCanUpdateCoin(false);
        if (cdt != null) {
            cdt.cancel();
        }
        PostRequest request = RetrofitHttpManager.post("http://api.example/game/submit_answer").params(params);
        request.execute(new SimpleCallBack() {
            @Override
            public void onSuccess(Object result) {
                {
                    String response = (String) result;
                    Logger.debug(TAG, "submitAnswer=" + response);
                    loaded.set(false);
                    answer_datas.clear();
                    answerDialogShowing = true;

                    // Stopping playback and clearing mCurrentUrl keeps visibility and resume
                    // handlers from restarting this question's audio.
                    pauseMusic();
                    mCurrentUrl = null;
                    try {
                        JSONObject json = new JSONObject(response);
                        if (json.optInt("code") == 1) {
                            String data = json.optJSONObject("data").toString();
                            AnswerEntity answerEntity = new Gson().fromJson(data, AnswerEntity.class);
                            DialogManager.showAnswerResultDialog(getActivity(), answerEntity, mAnswerTime, onAnswerListener, 0);
                            if (answerEntity.getIs_right() == 1) {
                                HashMap<String, String> params = new HashMap<String, String>();
                                params.put("total_count", questionEntity.getData().getTotal_game_count() + "");
                                // The correct count reported is game_level plus one, counting the
                                // answer just given.
                                params.put("correct_count", questionEntity.getData().getGame_level() + 1 + "");
                                StatisticsTracker.trackEvent("b_submit_correct", params);
                                Logger.debug("cchen", questionEntity.getData().getTotal_game_count() + " report count " + (questionEntity.getData().getGame_level() + 1));
                            }
                        } else {
                            DialogManager.showErrorDialog(getActivity(), json.optString("message"), onAnswerListener);
                        }
                    } catch (Exception e) {
                        Logger.debug(TAG, "submitAnswer error:" + e.getMessage());
                        DialogManager.showErrorDialog(getActivity(), "数据异常", onAnswerListener);
                    }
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
     * Holds the fragment through a weak reference so the dialog's listener does not keep it alive;
     * every action does nothing once the fragment has been collected. Each action loads the next
     * question and re-enables coin updates.
     */
    static class WeakAnswerCallback implements DialogManager.DialogActionListener {
        WeakReference<PictureFragment> fragmentRef;

        public WeakAnswerCallback(PictureFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onWatchAd() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.debug(TAG, "onWatchAd");
                if (fragmentRef.get().questionEntity == null) {
                    fragmentRef.get().loadData("0", "0");
                } else {
                    fragmentRef.get().loadData("1", "" + fragmentRef.get().questionEntity.getData().getQuestion_id());
                }
                fragmentRef.get().mTitleView.setCanUpdateCoin(true);
                fragmentRef.get().updateCoin();
            }

        }

        @Override
        public void onReward() {

            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.debug(TAG, "onReward");
                fragmentRef.get().loadData("0", "0");
                AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
                fragmentRef.get().playCoin = true;
                fragmentRef.get().mTitleView.setCanUpdateCoin(true);
                fragmentRef.get().lottie_coin.setVisibility(View.VISIBLE);
                fragmentRef.get().lottie_coin.playAnimation();
            }

        }

        @Override
        public void onRewardDouble() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.debug(TAG, "onRewardDouble");
                fragmentRef.get().loadData("0", "0");
                fragmentRef.get().mTitleView.setCanUpdateCoin(true);
                AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
                fragmentRef.get().playCoin = true;
                fragmentRef.get().lottie_coin.setVisibility(View.VISIBLE);
                fragmentRef.get().lottie_coin.playAnimation();
            }
        }

        @Override
        public void onJump() {
            if (fragmentRef != null && fragmentRef.get() != null) {
                Logger.debug(TAG, "onJump");
                fragmentRef.get().loadData("0", "0");
                fragmentRef.get().mTitleView.setCanUpdateCoin(true);
                fragmentRef.get().updateCoin();
            }
        }
    }

    /**
     * Resumes the countdown from the remaining countTimer when seconds are left. When none are
     * left but a timeout was recorded while hidden, it submits that timeout at once. After a
     * submit, both values are reset, so it does nothing.
     */
    private void startCdt() {
        if (countTimer > 0) {
            if (cdt != null) {
                cdt.cancel();
                cdt = null;
            }
            txt_level_clock.setText(countTimer + "s");

            cdt = new CountDownTimer(Integer.MAX_VALUE, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (countTimer > 0) {
                        txt_level_clock.setText(countTimer + "s");
                        countTimer = countTimer - 1;
                    } else {
                        txt_level_clock.setText(countTimer + "s");
                        if (getUserVisibleHint()) {
                            submitAnswer(-2);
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
        } else if (isTimerOff) {
            submitAnswer(-2);
        }
    }

    /**
     * Hides the day-cashout entry when the switch is 0 or userStatus is 1, and shows it otherwise.
     */
    private void updateDayCashout() {
        if (AppConfig.dayCashoutSwitch == 0) {
            lay_lottery2.setVisibility(View.GONE);
        } else if (AppConfig.userStatus == 1) {
            lay_lottery2.setVisibility(View.GONE);
        } else {
            lay_lottery2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        initImmersionBar();

        updateCoin();
        updateDayCashout();
        Logger.debug(TAG, "onResume isVisible() " + isVisible() + " getUserVisibleHint " + getUserVisibleHint());
        // Audio restarts only for a pending audio question on a visible page, when nothing is
        // already playing and no result dialog is up.
        if (!TextUtils.isEmpty(mCurrentUrl) && getUserVisibleHint() == true && !AudioPlayer.getSharedInstance().isPrimaryPlaying()) {
            if (!answerDialogShowing) {
                playMusic();
            }
        }
        // The barrage preference defaults to on when it has never been stored.
        boolean isOpen = SharedPrefsHelper.getBoolean("file_user_data", "key_barrage_status", true);
        if (video_header_view != null && questionEntity != null && isOpen) {
            video_header_view.startBarrage();
        }
        if (getUserVisibleHint()) {
            startCdt();
        }
    }

    @Override
    public void initImmersionBar() {
        if (getUserVisibleHint()) {
            ImmersionBarHelper.with(this).statusBarDarkFont(true).init();
        }
    }

    /**
     * Stops the timer and all pending handler posts, and unregisters the account and event
     * listeners, so that no callback touches the destroyed views.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (cdt != null) {
            cdt.cancel();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        onAnswerListener = null;
        AccountManager.getInstance().removeAccountListener(this);
        EventBusManager.getInstance().unregister(this);
    }

    private boolean isShowGuideDialog = false;

    /**
     * Runs only on the first home entry for users whose status is not 1. The flag is cleared
     * before the dialog shows, and posting to the decor view delays the dialog until after the
     * current layout pass.
     */
    private void showNewUserGuideDialog() {
        boolean isFirstEnter = SharedPrefsHelper.getBoolean("file_user_data", "is_first_enter_home", true);
        if (isFirstEnter && AppConfig.userStatus != 1) {
            SharedPrefsHelper.putBoolean("file_user_data", "is_first_enter_home", false);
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

    /**
     * For userStatus 1, the header extras, the progress bar and the day-cashout entry are hidden.
     */
    private void hideMarket() {
        if (AppConfig.userStatus == 1) {
            video_header_view.hideViews();
            rootView.findViewById(R.id.layout_progress_answer).setVisibility(View.INVISIBLE);
            lay_lottery2.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // initView must run before loadData, because the load callbacks write into the views it
        // looks up.
        rootView = inflater.inflate(R.layout.fragment_picture_video, container, false);
        initView();
        loadData("0", "");
        AccountManager.getInstance().addAccountListener(this);

        showNewUserGuideDialog();

        Logger.debug("setUserVisibleHint", ">>onCreateView ");
        onAnswerListener = new WeakAnswerCallback(this);
        EventBusManager.getInstance().register(this);
        refreshTask();
        showLotteryView();
        return rootView;
    }

    private AnswerListAdapter adapter;
    /**
     * Filled by loadData and shared by reference with the answer adapter; submitAnswer indexes
     * into it by row.
     */
    private List<AnswerModule> answerListBeanList = new ArrayList<>();

    private int invite_rule = 0;

    /**
     * Mirrors visibility into the video player, refreshes the title bar on later entries, plays or
     * stops the question audio, and resumes the countdown when the page becomes visible.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        Logger.debug(TAG, "setUserVisibleHint isVisible " + isVisibleToUser);
        AnswerVideoPlayer.isFragmentVisible = isVisibleToUser;
        if (isVisibleToUser && isFirstEnter == false) {
            initImmersionBar();
            updateCoin();
            updateDayCashout();
        }

        if (!TextUtils.isEmpty(mCurrentUrl) && isVisibleToUser == true
                && !AudioPlayer.getSharedInstance().isPrimaryPlaying()) {
            playMusic();
        } else {
            pauseMusic();
        }
        if (isVisibleToUser) {
            startCdt();
        }
    }


    private GuideController guideController;

    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshCoin();
        }
    }

    private void initView() {
        getAndroidScreenProperty();
        lottie_coin = rootView.findViewById(R.id.lottie_coin);
        // When the coin animation ends, it hides itself, pulses the coin and cash texts, and
        // refreshes the coin count.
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

        // At 1080px wide, the two-option gap is 37px on tall screens and 27px otherwise, and the
        // three-option gap is 37px and 5px.
        int twoOptionSpace = (int) (DensityUtils.getScreenWidth(getContext()) * (isTallScreen ? 0.035 : 0.025));
        twoOptionGap = new SpacesItemDecoration(twoOptionSpace);


        int threeOptionSpace = (int) (DensityUtils.getScreenWidth(getContext()) * (isTallScreen ? 0.035 : 0.005));
        threeOptionGap = new SpacesItemDecoration(threeOptionSpace);


        video_header_view = rootView.findViewById(R.id.video_header_view);
        layout_answer_head = rootView.findViewById(R.id.layout_answer_head);
        // Tall screens push the answer header down by 40dp of top padding plus a 40dp top margin,
        // with 10dp of bottom padding.
        if (isTallScreen) {
            int headerTopPadding = DensityUtils.dp2px(getContext(), 40.0F);
            int headerBottomPadding = DensityUtils.dp2px(getContext(), 10.0F);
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

        adapter = new AnswerListAdapter(getActivity());
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recycler_question.setLayoutManager(linearLayoutManager);
        recycler_question.setAdapter(adapter);

        WindowManager systemService = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics displayMetrics = new DisplayMetrics();
        systemService.getDefaultDisplay().getMetrics(displayMetrics);

        img_guide_item = rootView.findViewById(R.id.img_guide_item);
        lay_lottery2 = rootView.findViewById(R.id.lay_lottery2);
        tv_lottery = rootView.findViewById(R.id.tv_lottery);

        img_lottery3 = rootView.findViewById(R.id.img_lottery3);
        img_lottery4 = rootView.findViewById(R.id.img_lottery4);
        // The entry ignores fast repeats and sends logged-out users to login; otherwise it hides
        // the pulsing guide, logs the click, and opens the lucky-day dialog.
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
        txt_count_down = rootView.findViewById(R.id.txt_count_down);
        lay_pick = rootView.findViewById(R.id.lay_pick);
        pick_recycler = rootView.findViewById(R.id.pick_recycler);

        // The pick grid uses 10 columns and the picked-answer grid below uses 7.
        GridLayoutManager pickLayoutManager = new GridLayoutManager(getContext(), 10);
        pick_recycler.setLayoutManager(pickLayoutManager);
        pick_data = new ArrayList<>();


        // Each tap appends a character until count is reached, and the tap that reaches count
        // submits. With count 4, the fourth tap submits, and any further tap before the response
        // also calls submitAnswer, which the loaded flag then blocks.
        pickAdapter = new PickAdapter(getContext(), pick_data, new PickAdapter.OnItemViewClickListener() {
            @Override
            public void onItemClick(View view, String textData) {
                if (answer_datas.size() < count) {
                    answer_datas.add(textData);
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

        // The adapter is built with count 0 here; refreshUI sets the real value through setCount.
        answerAdapter = new AnswerAdapter(getContext(), answer_datas, count);

        answer_recycler.setAdapter(answerAdapter);


        tvTaskCash = rootView.findViewById(R.id.tv_task_cash);
        tvTaskTip = rootView.findViewById(R.id.tv_task_tip);
        rlTaskProgress = rootView.findViewById(R.id.rl_task_progress);
        tvTaskDesc = rootView.findViewById(R.id.tv_task_desc);
        tvTaskDesc.setOnClickListener(this);
        tvTaskProgress = rootView.findViewById(R.id.tv_task_progress);
        tvTaskProgress.setOnClickListener(this);
        imgRewardTask = rootView.findViewById(R.id.img_reward_task);
        tvTaskCash.setOnClickListener(this);
        imgRewardTask.setOnClickListener(this);

        img_boom = rootView.findViewById(R.id.img_boom);
        lay_barrage = rootView.findViewById(R.id.lay_barrage);
        img_icon = rootView.findViewById(R.id.img_icon);
        tv_info = rootView.findViewById(R.id.tv_info);

        lottery_recycler = (RecyclerView) rootView.findViewById(R.id.lottery_recycler);
        CustomLinearLayoutManager lotteryLayoutManager = new CustomLinearLayoutManager(getContext());
        lotteryLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        lottery_recycler.setLayoutManager(lotteryLayoutManager);

    }

    /**
     * Code 11 refetches the rotary list, 8 refreshes the lucky-day data only while its dialog is
     * showing, 9 refreshes it unconditionally, and 12 plays the coin animation.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(PersonRefreshMessageEvent event) {
        switch (event.code) {
            case 11:
                showLotteryView();
                break;
            case 8:
                if (!DialogManager.luckDialog.isShowing()) {
                    return;
                }
                getLuckData();
                break;
            case 9:
                getLuckData();
                break;
            case 12:
                lottie_coin.setVisibility(View.VISIBLE);
                lottie_coin.playAnimation();
                break;
            default:
                break;
        }
    }


    /**
     * Code 1 reloads a fresh question, 2 swaps the animated reward icon for the static one while
     * the entry is visible, and 10 acts as a tap on the entry.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(AnswerRefreshMessageEvent event) {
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
        if (event.code == 1) {
            video_header_view.addBarrageMessage(event);
        }
    }


    /**
     * Fetches the lucky-day data and opens its dialog; parse failures are only logged.
     */
    private void getLuckData() {
        RetrofitHttpManager.post("http://api.example/reward/lucky_day_info")
                .execute(new HttpCallback() {
                    @Override
                    public void onSuccess(Object result) {
                        String response = (String) result;
                        super.onSuccess(response);
                        Logger.debug("getLuckData", response);
                        try {
                            LuckListEntry luckListEntry = new Gson().fromJson(response, LuckListEntry.class);
                            DialogManager.showLuckDialog(getContext(), luckListEntry);
                        } catch (Exception e) {
                            Logger.debug("getLuckData", e.getMessage());
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        super.onError(e);
                        Logger.debug("getLuckData", e.toString());
                    }
                });
    }

    /**
     * Audio plays only when the fragment is resumed, visible and shown to the user, no guide
     * dialog is flagged, and a subject exists. The same URL is not restarted while it is already
     * playing.
     */
    private void playMusic() {
        if (!isResumed() || !isVisible() || !getUserVisibleHint()) {
            return;
        }
        if (isShowGuideDialog) {
            return;
        }
        if (questionEntity == null ||
                questionEntity.getData().getSubject_info() == null) {
            return;
        }
        String url = questionEntity.getData().getSubject_info().getPlay_url();
        Log.i("PictureFragment", "playMusic isMpPlaying "
                + AudioPlayer.getSharedInstance().isPrimaryPlaying() + " same " +
                TextUtils.equals(mCurrentUrl, url));
        if (AudioPlayer.getSharedInstance().isPrimaryPlaying()) {
            if (TextUtils.equals(mCurrentUrl, url)) {
                return;
            }
        }
        AudioPlayer.getSharedInstance().playUrl(url);
    }

    /**
     * Stops both the shared audio player and any video, so it serves audio and video questions
     * alike.
     */
    private void pauseMusic() {
        AudioPlayer.getSharedInstance().stop();
        Jzvd.goOnPlayOnPause();
    }

    /**
     * Cancels without clearing the reference; startCdt replaces the timer when it next creates
     * one.
     */
    private void stopCdt() {
        if (cdt != null) {
            cdt.cancel();
        }
    }

    /**
     * Refetches the rotary list and hands it to showLotteryRecycler only when the code is 1.
     */
    private void showLotteryView() {
        RetrofitHttpManager.post("http://api.example/reward/rotary_draw_info")
                .execute(new SimpleCallBack() {
                    @Override
                    public void onSuccess(Object result) {
                        String response = (String) result;
                        Logger.debug(TAG, "getLuckyDrawData>>>>result>>>> " + response);
                        LotteryEntity lotteryEntity = GsonUtils.fromJson(response, LotteryEntity.class);
                        if (lotteryEntity.getCode() == 1) {
                            showLotteryRecycler(lotteryEntity);
                        }
                    }

                    @Override
                    public void onError(ApiException e) {
                        Logger.debug(TAG, "getLuckyDrawData>>>>onError e " + e);
                    }
                });
    }

    /**
     * Skips the update once the fragment is detached. An empty or missing list clears any existing
     * adapter, the first non-empty list creates the adapter, and later lists replace its data;
     * when an item's timer finishes, the list is fetched again.
     */
    private void showLotteryRecycler(LotteryEntity lotteryEntity) {
        if (getContext() == null) {
            return;
        }
        if (lotteryEntity.getData() == null ||
                lotteryEntity.getData().getWithdraw_list() == null ||
                lotteryEntity.getData().getWithdraw_list().size() <= 0) {
            if (lotteryListAdapter != null) {
                lotteryListAdapter.setDatas(new ArrayList<>());
            }
            return;
        }

        if (lotteryListAdapter != null) {
            lotteryListAdapter.setDatas(lotteryEntity.getData().getWithdraw_list());
        } else {
            lotteryListAdapter = new LotteryListAdapter(getContext(),
                    0, lotteryEntity.getData().getWithdraw_list(),
                    new LotteryListAdapter.OnTimerFinishListener() {
                        @Override
                        public void onTimerFinish(int position) {
                            showLotteryView();
                        }
                    });
            lottery_recycler.setAdapter(lotteryListAdapter);
        }
    }


    /**
     * Identifier reported for this page.
     */
    @Override
    public String getPageId() {
        return "p_answer";
    }

}
