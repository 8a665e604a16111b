package com.torraria.video.home.answer;

import static com.lannevel.box.home.AppBoxPages.frames;
import static com.lannevel.box.home.AppBoxPages.open;
import static com.torraria.video.home.QuizPages.dialog;
import static com.torraria.video.home.QuizPages.press;
import static com.torraria.video.home.QuizPages.tapOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.AppBoxPages;
import com.torraria.video.home.QuizPages;
import com.torraria.video.home.answer.adapter.LuckListAdapter;
import com.torraria.video.home.answer.entity.LuckListEntry;
import com.torraria.video.customview.VideoHeaderView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.common.AccountManager;
import app.common.AppConfig;
import app.common.AudioPlayer;
import app.common.ClickGuard;
import app.common.DialogManager;
import app.common.TimeFormatUtils;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h900dp")
public class GuessVideoFragmentTest {
    private MainActivity activity;
    private View root;
    private RecyclerView options;

    @Before
    public void setUp() {
        TestBackend.reset();
        AppConfig.endText = "";
        // MediaInfo(1000, 0) gives every data source a 1000 ms duration and no preparation delay,
        // so the video and audio players have media they can prepare under Robolectric.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        QuizPages.returningUser();
    }

    /**
     * Builds MainActivity through its whole lifecycle and opens GuessVideoFragment in it; tests
     * that need a signed-in user call TestBackend.login() before this, because the page loads as
     * it is created.
     */
    private void openPage() {
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        root = open(activity, GuessVideoFragment.class).getView();
        options = root.findViewById(R.id.recycler_question);
    }

    /** Video question, right and wrong answers, revive after the ad, next, then the end screen. */
    @Test
    public void answersRightAndWrongUntilTheEndScreen() {
        TestBackend.login();
        openPage();
        VideoHeaderView header = root.findViewById(R.id.video_header_view);
        // The player's data source is set only after the question loads asynchronously, so its URL
        // is read only after this wait.
        TestBackend.await(() -> header.videoPlayer.jzDataSource != null);
        // other pages may have cached the clip already: then it plays from the cache
        String video = TestBackend.start() + "/media/video.mp4", url = header.videoPlayer.jzDataSource.getCurrentUrl().toString();
        assertTrue(url, url.equals(video) || url.equals(BaseApplication.getProxy().getProxyUrl(video)));

        tapOption(options, "Film");
        press(dialog("回答正确"), AlertDialog.BUTTON_POSITIVE);
        // the stand-in's 12000 coins (data.json) and the right answer's 100
        TextView coins = root.findViewById(R.id.coin_tv_et);
        TestBackend.await(() -> "12100金币".contentEquals(coins.getText()));

        tapOption(options, "Winter");
        press(dialog("回答错误"), AlertDialog.BUTTON_POSITIVE);
        // revived after the ad: the same question comes again
        tapOption(options, "Song");
        press(dialog("回答正确"), AlertDialog.BUTTON_NEUTRAL);

        tapOption(options, "Forest");
        // BUTTON_NEGATIVE on the 回答错误 dialog does not revive, and after it the test expects the
        // end text and a hidden options list.
        press(dialog("回答错误"), AlertDialog.BUTTON_NEGATIVE);

        TextView end = root.findViewById(R.id.tv_end_text);
        TestBackend.await(() -> end.getVisibility() == View.VISIBLE);
        assertTrue(end.getText().toString().contains("All questions answered"));
        assertEquals(View.GONE, options.getVisibility());
    }

    /** A logged-out answer opens the login dialog, which signs in and reloads. */
    @Test
    public void loggedOutAnswerOpensTheLoginDialog() {
        // No login here: tapping an answer while logged out brings up the 登录 dialog rather than a
        // result dialog.
        openPage();
        tapOption(options, "Film");
        press(dialog("登录"), AlertDialog.BUTTON_POSITIVE);
        TestBackend.await(() -> AccountManager.getInstance().isLoggedIn());
        // After sign-in the page reloads, and the same option must now give 回答正确, which dialog()
        // waits for.
        tapOption(options, "Film");
        dialog("回答正确");
    }

    /** The lucky dialog lists the days; a reached day is claimed and the reward dialog shows. */
    @Test
    public void luckyDayIsClaimedWithTheRewardDialog() {
        TestBackend.login();
        openPage();
        tapOption(options, "Film");
        press(dialog("回答正确"), AlertDialog.BUTTON_POSITIVE);

        // lay_lottery2 opens the 每日大礼 dialog; its day list is found by searching the dialog's
        // decor view for the first RecyclerView.
        root.findViewById(R.id.lay_lottery2).performClick();
        AlertDialog lucky = dialog("每日大礼");
        RecyclerView days = findRecycler(lucky.getWindow().getDecorView());
        View first = AppBoxPages.row(days, 0);
        View locked = AppBoxPages.row(days, 1);
        // Row 1 is a day not yet reached, so its button only shows a toast with the requirement.
        locked.findViewById(R.id.tv_withdraw).performClick();
        assertEquals("Answer 3 questions first", ShadowToast.getTextOfLatestToast());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ClickGuard.WINDOW_MS)); // both rows' buttons share one tap guard
        // Row 0 can be claimed: the tap must close DialogManager.luckDialog and show the 恭喜获得
        // dialog.
        first.findViewById(R.id.tv_withdraw).performClick();
        AlertDialog reward = dialog("恭喜获得");
        assertTrue(reward.isShowing());
        assertFalse(DialogManager.luckDialog.isShowing());
    }

    /** A day's row whose view is bound again for another counting-down day counts only that day down. */
    @Test
    public void countdownRowBoundAgainCountsOnlyItsNewDay() {
        // The same holder is bound first to a 90 second day and, 500 ms later, to a 30 second day.
        // After a further 1700 ms the row must read formatDuration(29), one second below 30; a
        // timer still running for the first day would write that day's larger remaining time.
        List<LuckListEntry.DataBean.DayListBean> days = new ArrayList<>();
        days.add(countdownDay(90));
        LuckListAdapter adapter = new LuckListAdapter(RuntimeEnvironment.getApplication(), days);
        // createViewHolder and bindViewHolder are the public wrappers of RecyclerView.Adapter, so
        // the adapter runs with no RecyclerView; a FrameLayout is the parent for inflation.
        LuckListAdapter.ViewHolder row = adapter.createViewHolder(new FrameLayout(RuntimeEnvironment.getApplication()), 0);
        adapter.bindViewHolder(row, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        days.set(0, countdownDay(30));
        adapter.bindViewHolder(row, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1700));
        assertEquals(TimeFormatUtils.formatDuration(29), ((TextView) row.itemView.findViewById(R.id.tv_time)).getText().toString());
    }

    /**
     * Builds the bean through Gson so its fields are filled the way a JSON response fills them,
     * with expire_time set to the given seconds.
     */
    private static LuckListEntry.DataBean.DayListBean countdownDay(int seconds) {
        return new Gson().fromJson("{\"day_level\":\"1\",\"reach_level\":\"3\",\"btn_status\":2,\"expire_time\":" + seconds + "}",
                LuckListEntry.DataBean.DayListBean.class);
    }

    /** The coin effect after a reward, the looping background of a sound question, paused off the page. */
    @Test
    public void soundsPlayForRewardsAndSoundQuestions() {
        TestBackend.login();
        openPage();
        tapOption(options, "Film");
        press(dialog("回答正确"), AlertDialog.BUTTON_POSITIVE);
        AudioPlayer music = AudioPlayer.getMusicInstance();
        TestBackend.await(() -> music.primaryPlayer.isPlaying());

        TestBackend.await(() -> music.secondaryPlayer.isPlaying());
        // Switching MainActivity to page 0 and running frames takes the quiz page off screen,
        // after which the looping secondaryPlayer must have stopped.
        activity.showPage(0);
        frames();
        assertFalse(music.secondaryPlayer.isPlaying());
    }

    /**
     * Depth-first search that returns the first RecyclerView in pre-order, the view itself first,
     * or null when the tree holds none.
     */
    private static RecyclerView findRecycler(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                RecyclerView r = findRecycler(g.getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }
}
