/*
 * Runs one quiz screen. It fetches a question from the server and plays its clip through the
 * shared Jzvd video player, or loops background audio when the question has no clip. The correct
 * answer is shuffled among the wrong ones in a two-column grid. A tapped answer is posted to the
 * server and the outcome is shown in a dialog whose actions reach back through RewardCallback to
 * load another question and turn coin updates back on. Visibility changes, lifecycle callbacks and
 * the guide dialog all start, pause or release playback. When the server reports no more
 * questions, an end text from a config request replaces the answer grid.
 */
package com.torraria.video.home.gourmet;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import cn.jzvd.JZDataSource;
import cn.jzvd.JZMediaSystem;
import cn.jzvd.Jzvd;

import com.appbox.retrofithttp.GsonUtils;
import com.appbox.retrofithttp.RetrofitHttpManager;
import com.appbox.retrofithttp.callback.SimpleCallBack;
import com.appbox.retrofithttp.exception.ApiException;
import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.fragment.BaseFragment;
import com.torraria.video.customview.TitleView;
import com.torraria.video.customview.VideoFullView;
import com.torraria.video.home.answer.adapter.AnswerListAdapter;
import com.torraria.video.home.answer.entity.AnswerEntity;
import com.torraria.video.home.answer.entity.AnswerModule;
import com.torraria.video.home.answer.entity.QuestionEntity;
import com.torraria.video.home.video.VideoFullPlayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

import app.common.AccountManager;
import app.common.AnswerStateChecker;
import app.common.AppConfig;
import app.common.AudioPlayer;
import app.common.ClickGuard;
import app.common.DialogManager;
import app.common.GuideController;
import app.common.Logger;
import app.common.NetworkUtils;
import app.common.SharedPrefsHelper;
import app.common.StatisticsTracker;
import app.common.VideoPlayerManager;
import common.ResumeReporter;

/**
 * 主界面Fragment，播放视频题目，用户选择答案
 */
public class GourmetFragment extends BaseFragment implements AccountManager.AccountListener {
    /**
     * True while an answer submission is in flight; submitAnswer refuses to start another until
     * one of its callbacks resets it to false.
     */
    protected AtomicBoolean loaded = new AtomicBoolean(false);
    private static final String TAG = "GuessVideoFragment";
    private GuideController guideController;
    private RelativeLayout layout_guide_red;
    private View rootView, layout_answer_head;
    private VideoFullView video_full_view;
    private RecyclerView recycler_question;
    private AnswerListAdapter adapter;
    private QuestionEntity questionEntity;
    private TitleView mTitleView;
    /**
     * Answer rows for the current question: the wrong answers plus the correct one, shuffled.
     * submitAnswer indexes this list by the clicked adapter position, so the adapter must show the
     * rows in this order.
     */
    private List<AnswerModule> answerListBeanList;
    private TextView coin_tv_et, tv_end_text;
    private RelativeLayout layout_content, layout_container;
    private LinearLayout layout_net_empty;
    /**
     * mCurrentUrl is the play URL of the last loaded video question. While it is still empty,
     * loadData preloads the current clip as well as the next one.
     */
    private String mOldUrl, mCurrentUrl;
    /**
     * mVideoCurrentUrl is set when a video question loads, and mVideoOldUrl is set when playMusic
     * actually sets that clip up. When the two match as the page becomes visible, playback is
     * resumed rather than set up again.
     */
    private String mVideoOldUrl, mVideoCurrentUrl;
    /**
     * Time the current question arrived, passed on to the answer result dialog.
     */
    private long mAnswerTime;
    /**
     * While true, playMusic returns at once, so no video starts under the first-run guide dialog.
     */
    private boolean isShowGuideDialog = false;
    /**
     * True when the current question is not a "vcr" video, so the looping home_bg track is the
     * sound to play and pause.
     */
    private boolean isShowBgMusic = false;
    /**
     * Lets the first onResume skip its delayed restart, since loadData and playMusic start
     * playback for the first question.
     */
    private boolean isFirstStart = true;//第一次启动应用

    /**
     * Holds the fragment only weakly, so a result or error dialog that outlives the fragment does
     * not keep it alive. It is set to null in onDestroyView, so dialogs shown after that receive a
     * null listener, and set again in onCreateView.
     */
    private GourmetFragment.RewardCallback onAnswerListener = new GourmetFragment.RewardCallback(this);

    @Override
    public void setUserVisibleHint(boolean visible) {
        super.setUserVisibleHint(visible);
        Logger.debug(TAG,"setUserVisibleHint isVisible "+visible);
        // Published on VideoFullPlayer so the player can check whether this page is on screen.
        VideoFullPlayer.isFragmentVisible = visible;
        // isFirstEnter comes from BaseFragment; the status bar and coin are refreshed only when it
        // is false.
        if (visible && !isFirstEnter) {
            initImmersionBar();
            updateCoin();
        }
        // Background music follows visibility only for non-video questions; every other case
        // pauses it.
        if (visible && isShowBgMusic){
            AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
        }else {
            AudioPlayer.getMusicInstance().pause();
        }

        if (questionEntity != null) {
            if (visible && !isFirstEnter) {
                // The same clip was already set up by playMusic, so it continues from the paused
                // position instead of restarting.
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
                // Hidden, or visible while isFirstEnter is still true: the video is paused.
                pauseMusic();
            }
        }
        // The s2 variant loops an extra track on the effect player for as long as this page is
        // visible.
        if (Objects.equals(AppConfig.variant, "s2")){
            if (visible) {
                Logger.debug("playFromRawFileLooper","2");
                AudioPlayer.getEffectInstance().playLoopingRawResource(getContext(), R.raw.suppose_home_bg);
            }else {
                AudioPlayer.getEffectInstance().pause();
            }
        }
    }
    /**
     * Swaps the question content for the network error panel. Tapping the panel retries loadData
     * with empty parameters rather than "0".
     */
    private void set404Visibility(boolean visibility) {
        if (visibility) {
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

    private void updateCoin() {
        if (mTitleView != null) {
            mTitleView.refreshCoin();
        }
    }

    /**
     * Sets the shared player up with the question's clip, looping, through the app's proxy URL,
     * and starts it unless it is already playing. Returns early when the page is hidden, the guide
     * dialog is up, the view or player is missing, or the question has no play URL.
     */
    private void playMusic() {
        if (!getUserVisibleHint())return;
        if (isShowGuideDialog) {
            return;
        }
        if (video_full_view == null || video_full_view.player == null) return;
        if (questionEntity == null || questionEntity.getData().getSubject_info().getPlay_url() == null) {
            return;
        }
        String proxyUrl = BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url());
        JZDataSource jzDataSource = new JZDataSource(proxyUrl, "");
        jzDataSource.looping = true;
        video_full_view.player.setUp(jzDataSource, 0, JZMediaSystem.class);
        // Warns about playing without Wi-Fi; Jzvd.WIFI_TIP_DIALOG_SHOWED keeps the warning from
        // repeating.
        if (!NetworkUtils.isWifiConnected(getContext()) && !Jzvd.WIFI_TIP_DIALOG_SHOWED) {
            video_full_view.player.showWifiDialog();
        }
        try {
            if (video_full_view.player.state != Jzvd.STATE_PLAYING) {
                video_full_view.player.startVideo();
            }
        } catch (Exception e) {

        }
        // Writing the URL to both fields marks this clip as set up, which setUserVisibleHint
        // checks before resuming.
        mVideoOldUrl = questionEntity.getData().getSubject_info().getPlay_url();
        mVideoCurrentUrl = questionEntity.getData().getSubject_info().getPlay_url();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_gourmet, container, false);
        initView();
        // The first request sends is_relive "0" and an empty question id.
        loadData("0", "");
        AccountManager.getInstance().addAccountListener(this);
        // Recreated here because onDestroyView sets it to null.
        onAnswerListener = new GourmetFragment.RewardCallback(this);
        showNewUserGuideDialog();
        Logger.debug("setUserVisibleHint",">>onCreateView ");
        return rootView;
    }

    /**
     * Shows the guide dialog only while the prefs flag is still true, and never when
     * hideMarketMode is 1. The flag is cleared before the dialog shows. Posting to the decor view
     * defers the dialog to a later pass of the main loop. Dismissing it clears isShowGuideDialog
     * and starts the video that playMusic had refused.
     */
    private void showNewUserGuideDialog() {
        if (SharedPrefsHelper.getBoolean("file_user_data","is_first_enter_home",true)
                && AppConfig.hideMarketMode != 1){
            SharedPrefsHelper.putBoolean("file_user_data","is_first_enter_home",false);
            getActivity().getWindow().getDecorView().post(new Runnable() {
                @Override
                public void run() {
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

    private void initView() {
        video_full_view = rootView.findViewById(R.id.video_full_view);
        layout_guide_red = rootView.findViewById(R.id.layout_guide_red);
        layout_answer_head = rootView.findViewById(R.id.layout_answer_head);
        layout_net_empty = rootView.findViewById(R.id.layout_net_empty);
        layout_content = rootView.findViewById(R.id.layout_content);
        tv_end_text = rootView.findViewById(R.id.tv_end_text);
        recycler_question = rootView.findViewById(R.id.recycler_question);
        coin_tv_et = rootView.findViewById(R.id.coin_tv_et);
        layout_container = rootView.findViewById(R.id.layout_container);
        mTitleView = rootView.findViewById(R.id.title_view);
        answerListBeanList = new ArrayList<>();
        adapter = new AnswerListAdapter(getActivity());
        // Two answers per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        gridLayoutManager.setOrientation(RecyclerView.VERTICAL);
        recycler_question.setLayoutManager(gridLayoutManager);
        recycler_question.setAdapter(adapter);
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        hideMarket();
    }

    /**
     * RecyclerView item显示动画
     */
    private void runLayoutAnimation(final RecyclerView recyclerView) {
        // Loads the slide-in layout animation. notifyDataSetChanged rebinds every item, so
        // scheduleLayoutAnimation plays the animation over the new answers.
        final Context context = recyclerView.getContext();
        final LayoutAnimationController controller =
                AnimationUtils.loadLayoutAnimation(context, R.anim.layout_animation_from_right);
        recyclerView.setLayoutAnimation(controller);
        recyclerView.getAdapter().notifyDataSetChanged();
        recyclerView.scheduleLayoutAnimation();
    }

    /**
     * Requests a question, sending is_relive and question_id as given: "0" and "0" for a fresh
     * question, or "1" with the current id from onWatchAd. Without a network it shows the error
     * panel and sends nothing. Otherwise it first releases the current video, so the old clip
     * stops while the request runs.
     */
    private void loadData(String is_relive, String question_id) {
        Logger.debug("setUserVisibleHint",">>loadData ");
        if (!NetworkUtils.isNetworkAvailable(getActivity())) {
            set404Visibility(true);
            return;
        }
        stopMusic();
        RetrofitHttpManager.post("https://api.quiz.example/game/get_question")
                .params("is_relive", is_relive)
                .params("question_id", question_id)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onSuccess(String question) {
                        try {
                            Logger.debug(TAG, "question=" + question);
                            JSONObject jsonObject = new JSONObject(question);
                            // Code 1 carries a question and -404 means there are no more
                            // questions. Any other code is shown as a toast, using a fallback text
                            // when message is empty.
                            if (jsonObject.optInt("code") == 1) {
                                set404Visibility(false);
                                questionEntity = GsonUtils.getGson().fromJson(question, QuestionEntity.class);
                                mAnswerTime = System.currentTimeMillis();
                                HashMap<String, String> eventParams = new HashMap<>();
                                eventParams.put("musicId", questionEntity.getData().getMusic_id());
                                StatisticsTracker.trackEvent("b_answer_show", eventParams);
                                if (Objects.equals(AppConfig.variant, "s2") && !AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()){
                                    Logger.debug("playFromRawFileLooper","3");
                                    AudioPlayer.getEffectInstance().playLoopingRawResource(getContext(), R.raw.suppose_home_bg);
                                }
                                // "vcr" questions play a clip; every other content type loops the
                                // home_bg music instead.
                                if (questionEntity.getData().getSubject_info().getContent_type().equals("vcr")) {
                                    isShowBgMusic = false;
                                    String url = questionEntity.getData() == null || questionEntity.getData().getSubject_info() == null ? "" : questionEntity.getData().getSubject_info().getPlay_url();
                                    String next_video = questionEntity.getData() == null || questionEntity.getData().getNext_subject_info() == null ? "" : questionEntity.getData().getNext_subject_info().getPlay_url();
                                    // Preloads the next question's clip so it is ready when that
                                    // question arrives. With no earlier video question,
                                    // mCurrentUrl is empty, so the current clip is preloaded too.
                                    VideoPlayerManager.getInstance().setPreloadUrl(BaseApplication.getProxy().getProxyUrl(next_video));
                                    if (TextUtils.isEmpty(mCurrentUrl)) {
                                        VideoPlayerManager.getInstance().setPreloadUrl(BaseApplication.getProxy().getProxyUrl(url));
                                    }
                                    mCurrentUrl = url;
                                    mVideoCurrentUrl = url;
                                    playMusic();
                                }else {
                                    isShowBgMusic = true;
                                    // Starts home_bg only when the secondary player is not already
                                    // playing.
                                    if (!AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()){
                                        AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
                                    }
                                }

                                if (answerListBeanList.size() > 0) {
                                    answerListBeanList.clear();
                                }
                                // Each wrong answer becomes a row with wrong_status 1 and its own
                                // wrong_mask. The correct answer is added last with mask 0, and
                                // with wrong_status 0, or 1 when the question is marked hard. With
                                // three wrong answers the list holds four rows, and shuffle then
                                // randomizes their order.
                                for (int i = 0; i < questionEntity.getData().getSubject_info().getError_answer().size(); i++) {
                                    AnswerModule answerListBean = new AnswerModule();
                                    answerListBean.setAnswer_id(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_id());
                                    answerListBean.setAnswer_name(questionEntity.getData().getSubject_info().getError_answer().get(i).getAnswer_name());
                                    answerListBean.setWrong_status(1);
                                    answerListBean.setWrong_mask(questionEntity.getData().getSubject_info().getError_answer().get(i).getWrong_mask());
                                    answerListBeanList.add(answerListBean);
                                }
                                AnswerModule answerListBean = new AnswerModule();
                                answerListBean.setAnswer_id(questionEntity.getData().getSubject_info().get_id());
                                answerListBean.setAnswer_name(questionEntity.getData().getSubject_info().getSubject_name());
                                if (questionEntity.getData().getIf_hard()) {
                                    answerListBean.setWrong_status(1);
                                } else {
                                    answerListBean.setWrong_status(0);
                                }
                                answerListBean.setWrong_mask(0);
                                answerListBeanList.add(answerListBean);
                                Collections.shuffle(answerListBeanList);
                                video_full_view.setVisibility(View.VISIBLE);
                                video_full_view.bindQuestion(getActivity(), questionEntity);
                                adapter.setListData(answerListBeanList);
                                refreshUI();
                                AccountManager.getInstance().addAccountListener(GourmetFragment.this);
                                showWithdrawDialog();
                                hideMarket();
                            } else if (jsonObject.optInt("code") == -404) {
                                // No further question: the video is hidden and the end text is
                                // fetched, which refreshUI then shows in place of the answers.
                                video_full_view.setVisibility(View.GONE);
                                requestBehaviorsConfig();
                            } else {
                                Toast.makeText(BaseApplication.getContext(), TextUtils.isEmpty(jsonObject.optString("message")) ? "请重试" : jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A parse failure or a missing field in a code-1 response lands here
                            // and shows the error panel, as a network error does.
                            Logger.error(TAG, e);
                            Logger.debug(TAG, "onError =e " + e);
                            set404Visibility(true);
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
     * 题目加载失败之后的处理
     */
    private void requestBehaviorsConfig() {
        // Fetches end_text. On code 1 the text is stored in AppConfig.endText, and refreshUI
        // switches to the end state when it is non-empty. Request and parse failures are ignored,
        // leaving the screen as it was.
        RetrofitHttpManager.post("https://api.quiz.example/behaviors/config").
                execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(ApiException e) {

                    }

                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject config = new JSONObject(response);
                            int code = config.optInt("code");
                            JSONObject data = config.optJSONObject("data");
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
     * 显示提现弹窗
     */
    private void showWithdrawDialog() {
        if (!getUserVisibleHint())return;
        if (questionEntity!= null && questionEntity.getData().getShow_novice_extract() == 1){
            DialogManager.showWithdrawDialog(getActivity());
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        Logger.debug(TAG, "onPause ");
        // Pauses the video, and also the home_bg and s2 effect tracks when they are in use.
        pauseMusic();
        if (isShowBgMusic){
            AudioPlayer.getMusicInstance().pause();
        }
        if (Objects.equals(AppConfig.variant,"s2")){
            AudioPlayer.getEffectInstance().pause();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Logger.debug(TAG, "onStart isVisible() "+isVisible()+" getUserVisibleHint "+getUserVisibleHint());
        // Plays home_bg only for a non-video question on a visible page while the secondary player
        // is idle; otherwise the music stays paused.
        if (isShowBgMusic && getUserVisibleHint() && !AudioPlayer.getMusicInstance().secondaryPlayer.isPlaying()){
            AudioPlayer.getMusicInstance().playLoopingRawResource(getContext(), R.raw.home_bg);
        }else {
            AudioPlayer.getMusicInstance().pause();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug(TAG, "onDestroy ");
        // Releases every Jzvd player, then the music player. The music player is released even
        // when no video view exists.
        if (video_full_view != null && video_full_view.player != null) {
            Jzvd.releaseAllVideos();
        }
        AudioPlayer.getMusicInstance().release();
    }


    /**
     * 停止视频播放
     */
    private void stopMusic() {
        // Releases rather than pauses, so the next playMusic sets the player up from scratch.
        if (video_full_view != null && video_full_view.player != null) {
            Jzvd.releaseAllVideos();
        }
    }

    /**
     * Pauses the video. When the player's poster image is visible, the player is released instead
     * of paused. Exceptions from pausePlayback are ignored.
     */
    private void pauseMusic() {
        if (video_full_view != null && video_full_view.player != null) {
            if (video_full_view.player.posterImageView != null && video_full_view.player.posterImageView.getVisibility() == View.VISIBLE) {
                Jzvd.releaseAllVideos();
            } else {
                try {
                    video_full_view.player.pausePlayback();
                } catch (Exception e) {

                }
            }
        }
    }

    private void resumeMusic() {
        // Continues the paused clip only while the page is visible; exceptions are ignored.
        if (!getUserVisibleHint()) return;
        if (video_full_view != null && video_full_view.player != null) {
            try {
                video_full_view.player.resumePlayback();
            } catch (Exception e) {
            }
        }
    }

    /**
     * Shows either the end state or the answer grid. A non-empty AppConfig.endText hides the
     * answers, clears playback and shows the text as HTML. Otherwise, when a question is loaded,
     * it animates the list, adds the hand guide and installs the click handler.
     */
    private void refreshUI() {
        if (!TextUtils.isEmpty(AppConfig.endText)) {
            tv_end_text.setVisibility(View.VISIBLE);
            tv_end_text.setText(Html.fromHtml(AppConfig.endText));
            recycler_question.setVisibility(View.GONE);
            video_full_view.clearPlayback();
            video_full_view.findViewById(R.id.layout_progress_answer).setVisibility(View.GONE);
        }else {
            if (questionEntity == null)return;

            runLayoutAnimation(recycler_question);

            addItemHandGuide();

            adapter.setOnAnswerItemClickListener(new AnswerListAdapter.OnAnswerItemClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Taps are ignored while AnswerStateChecker reports an answer in progress. A
                    // logged-out user gets the login dialog and nothing is submitted.
                    if (!AnswerStateChecker.isAnswering()) {
                        if (!AccountManager.getInstance().isLoggedIn()) {
                            DialogManager.showLoginDialog(getActivity());
                            return;
                        }
                        submitAnswer(position);
                    }
                }
            });

            layout_answer_head.setVisibility(View.VISIBLE);
        }

    }

    //新手指引展示
    private void addItemHandGuide() {
        if (adapter != null && questionEntity != null) {
            // The hand guide is given the correct answer's name.
            adapter.addItemHandGuide(questionEntity.getData().getSubject_info().getSubject_name());
        }
    }

    @Override
    public void accountStateChange() {
        Logger.debug(TAG, "accountStateChange");
        // Any login state change requests a fresh question.
        loadData("0", "0");
    }

    @Override
    public void updateAccountInfo() {
        Logger.debug(TAG, "updateAccountInfo");
        updateCoin();
    }

    /**
     * Posts the chosen answer. Returns without sending when no question is loaded, the tap follows
     * the last one too quickly, or a submission is still in flight. From here on the title view
     * stops updating the coin until a RewardCallback action turns updates back on.
     */
    private void submitAnswer(int position) {
        if (null == questionEntity)
            return;
        if (ClickGuard.isFastClick())
            return;
        if (loaded.get()) {
            return;
        }
        HashMap<String, String> param = new HashMap<>();
        param.put("question_id", questionEntity.getData().getQuestion_id() + "");
        param.put("answer_id", answerListBeanList.get(position).getAnswer_id() + "");
        Logger.debug(TAG, "question_id=" + questionEntity.getData().getQuestion_id()
                + "video=" + answerListBeanList.get(position).getAnswer_id());

        // Set before the request so that taps during it are dropped; both callbacks reset it
        // before showing a dialog.
        loaded.set(true);
        mTitleView.setCanUpdateCoin(false);
        if (Objects.equals(AppConfig.variant,"s2")){
            AudioPlayer.getEffectInstance().pause();
        }
        RetrofitHttpManager.post("https://api.quiz.example/game/submit_answer")
                .params(param)
                .execute(new SimpleCallBack<String>() {
                    @Override
                    public void onError(final ApiException e) {
                        loaded.set(false);
                        stopMusic();
                        DialogManager.showErrorDialog(getActivity(), "网络异常", onAnswerListener);
                    }

                    @Override
                    public void onSuccess(String answer) {
                        Logger.debug(TAG, "submitAnswer=" + answer);
                        loaded.set(false);
                        try {
                            final JSONObject jsonObject = new JSONObject(answer);
                            // Every outcome stops the video before a dialog appears: the result
                            // dialog on code 1, otherwise an error dialog with the server message
                            // or a fixed text.
                            if (jsonObject.optInt("code") == 1) {
                                AnswerEntity answerEntity = new Gson().fromJson(jsonObject.optJSONObject("data").toString(), AnswerEntity.class);
                                stopMusic();
                                DialogManager.showAnswerResultDialog(getActivity(), answerEntity, mAnswerTime, onAnswerListener,0);
                            } else {
                                stopMusic();
                                DialogManager.showErrorDialog(getActivity(), jsonObject.optString("message"), onAnswerListener);
                            }
                        } catch (Exception e) {
                            Logger.debug(TAG, "submitAnswer error:"+e.getMessage());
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
        updateCoin();
        try {
            // Skipped on the first resume. On later resumes, after a 1000 ms delay, the clip is
            // set up and started again if no Jzvd player is current, or the current one continues
            // through goOnPlayOnResume. Failures are ignored.
            if (video_full_view != null && video_full_view.player != null && questionEntity != null && !isFirstStart) {
                video_full_view.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (Jzvd.CURRENT_JZVD == null) {
                                String proxyUrl = BaseApplication.getProxy().getProxyUrl(questionEntity.getData().getSubject_info().getPlay_url());
                                JZDataSource jzDataSource = new JZDataSource(proxyUrl, "");
                                jzDataSource.looping = true;
                                video_full_view.player.setUp(jzDataSource, 0, JZMediaSystem.class);
                                video_full_view.player.startVideo();
                            } else {
                                Jzvd.goOnPlayOnResume();
                            }
                        } catch (Exception e) {
                        }
                    }
                }, 1000);
            }
        } catch (Exception e) {
        }
        isFirstStart = false;
        // Reports this resume through ResumeReporter on every call, the first one included.
        ResumeReporter.getInstance().report(getContext());
        if (Objects.equals(AppConfig.variant,"s2")){
            Logger.debug("playFromRawFileLooper","1");
            AudioPlayer.getEffectInstance().playLoopingRawResource(getContext(), R.raw.suppose_home_bg);
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dialogs shown after this point receive a null listener. Removing the account listener
        // stops accountStateChange from reloading into a destroyed view.
        onAnswerListener = null;
        AccountManager.getInstance().removeAccountListener(this);
    }

    //隐藏市场
    private void hideMarket() {
        // hideMarketMode 1 hides the market layout in the video view and the red guide. It is
        // applied from initView and again after each loaded question.
        if (AppConfig.hideMarketMode == 1) {
            video_full_view.hideMarketLayout();
            layout_guide_red.setVisibility(View.GONE);
        }
    }

    @Override
    public String getPageId() {
        return "p_answer";
    }

    /**
     * Routes result and error dialog actions back to the fragment through a weak reference, and
     * does nothing once the fragment has been collected. Every action loads a question and turns
     * coin updates back on after submitAnswer turned them off.
     */
    static class RewardCallback implements DialogManager.DialogActionListener {
        WeakReference<GourmetFragment> fragmentRef;

        public RewardCallback(GourmetFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void onWatchAd() {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            Logger.debug(TAG, "onWatchAd");
            if (fragmentRef.get().questionEntity == null) {
                // Without a question, a fresh one is requested. Otherwise is_relive "1" is sent
                // with the current question id.
                fragmentRef.get().loadData("0", "0");
            } else {
                fragmentRef.get().loadData("1", fragmentRef.get().questionEntity.getData().getQuestion_id() + "");
            }

            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            fragmentRef.get().updateCoin();
        }

        @Override
        public void onReward() {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            Logger.debug(TAG, "onReward");
            fragmentRef.get().loadData("0","0");
            // Both reward actions also play the coin sound; onReward does not call updateCoin
            // itself.
            AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
        }


        @Override
        public void onRewardDouble() {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            Logger.debug(TAG, "onRewardDouble");
            fragmentRef.get().loadData("0", "0");
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            AudioPlayer.getMusicInstance().playRawResource(fragmentRef.get().getActivity(), R.raw.coin_rounnd);
        }

        @Override
        public void onJump() {
            if (fragmentRef == null || fragmentRef.get() == null)
                return;
            Logger.debug(TAG, "onJump");
            // Skipping requests a fresh question and refreshes the coin at once.
            fragmentRef.get().loadData("0", "0");
            fragmentRef.get().mTitleView.setCanUpdateCoin(true);
            fragmentRef.get().updateCoin();
        }

    }

}
