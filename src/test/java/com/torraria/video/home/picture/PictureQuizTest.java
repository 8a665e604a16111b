/*
 * Runs MainActivity's picture quiz page against TestBackend as a returning, logged-in user. The
 * helpers answer questions in the order they are served: a video question (Film), a sound question
 * (Song), then a picture question answered by tapping two letters. The tests check the task panel,
 * the question clock, the end text and the dialog each answer opens. Other tests cover the page
 * rebuilt after detach and attach, the red-packet share link, and the daily reward guide, whose
 * static AppConfig value is restored in a finally block.
 */
package com.torraria.video.home.picture;

import static com.torraria.video.home.QuizPages.dialog;
import static com.torraria.video.home.QuizPages.press;
import static com.torraria.video.home.QuizPages.tapOption;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.AppBoxPages;
import com.lannevel.box.x5Webview.X5WebViewShareActivity;
import com.torraria.video.home.QuizPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.common.AppConfig;
import app.common.SharedPrefsHelper;

@RunWith(RobolectricTestRunner.class)
public class PictureQuizTest {
    private MainActivity activity;
    /**
     * Reassigned when a test rebuilds the fragment's view, since both helpers look up their views
     * through it.
     */
    private View page;

    @Before
    public void openPicturePage() {
        TestBackend.reset();
        // AppConfig.endText is static; emptying it gives every test the same starting value.
        AppConfig.endText = "";
        QuizPages.returningUser();
        TestBackend.login();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        page = AppBoxPages.open(activity, PictureFragment.class).getView();
    }

    /** Answers the question shown with option name (a right one) and takes the reward. */
    private void answerRight(String name) {
        tapOption(page.findViewById(R.id.recycler_question), name);
        // Pressing the positive button of the correct-answer dialog is what moves the page on to
        // the next question.
        press(dialog("回答正确"), AlertDialog.BUTTON_POSITIVE);
    }

    /** Goes through the video and sound questions to the picture question with its letters. */
    private AlertDialog toPickQuestion() {
        answerRight("Film");
        TestBackend.await(() -> ((TextView) page.findViewById(R.id.tv_question_title)).getText().toString().startsWith("Which song"));
        answerRight("Song");
        TestBackend.await(() -> page.findViewById(R.id.lay_pick).getVisibility() == View.VISIBLE);
        // The latest alert at this point is returned, so a test can tell whether a later step
        // opened another dialog.
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void pictureQuestionAnsweredByPickingItsLetters() {
        QuizPages.clipPlays(page);
        AlertDialog last = toPickQuestion();
        // task panel and the withdraw countdown list from /reward/rotary_draw_info
        assertEquals("+0.3", ((TextView) page.findViewById(R.id.tv_task_cash)).getText().toString());
        RecyclerView withdrawList = page.findViewById(R.id.lottery_recycler);
        TestBackend.await(() -> withdrawList.getAdapter() != null && withdrawList.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.recycler_question).getVisibility());
        // The picture question's clock starts at 30 s; the timeout test below shows it reaching
        // 0s.
        assertEquals("30s", ((TextView) page.findViewById(R.id.txt_level_clock)).getText().toString());
        tapOption(page.findViewById(R.id.pick_recycler), "草");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertSame("one letter of two does not submit", last, ShadowAlertDialog.getLatestAlertDialog());
        // The second letter completes the answer and opens the correct-answer dialog.
        tapOption(page.findViewById(R.id.pick_recycler), "地");
        // that was the last question: the next load gets -404 and the end text from /behaviors/config
        press(dialog("回答正确"), AlertDialog.BUTTON_POSITIVE);
        TestBackend.await(() -> page.findViewById(R.id.tv_end_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.lay_pick).getVisibility());
    }

    @Test
    public void pickQuestionLeftToTimeOutIsSubmittedWrong() {
        AlertDialog last = toPickQuestion();
        // With no answer, the latest dialog is still the earlier one after 29 s. After 3 s more,
        // 32 s in all, the wrong-answer dialog has opened with the clock at 0s, so the timeout
        // fires between 29 and 32 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        dialog("回答错误");
        assertEquals("0s", ((TextView) page.findViewById(R.id.txt_level_clock)).getText().toString());
    }

    /** The view made again, as a pager does for a page far off: an answer's dialog still loads the next question. */
    @Test
    public void pageMadeAgainStillLoadsTheNextQuestion() {
        PictureFragment fragment = AppBoxPages.open(activity, PictureFragment.class);
        // Detaching and then attaching with commitNow destroys and recreates the fragment's view
        // at once, as the next assertion confirms.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        assertNotSame(page, fragment.getView());
        // Without this reassignment, the helpers would search the old, detached view.
        page = fragment.getView();
        answerRight("Film");
        TestBackend.await(() -> ((TextView) page.findViewById(R.id.tv_question_title)).getText().toString().startsWith("Which song"));
    }

    @Test
    public void shareRedPacketOpensInvitePage() {
        page.findViewById(R.id.red_packet).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(X5WebViewShareActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra(X5WebViewShareActivity.KEY_URL);
        // The invite link must carry an app_version query value first and a yid value after it.
        assertTrue(url, url.startsWith("https://api.example/invite/index.html?app_version=") && url.contains("&yid="));
    }

    @Test
    public void popGuideOnTheDailyRewardOpensItWhenTapped() {
        // Every quiz page loads at launch, and the first to show its daily reward (one the user
        // has not opened) took the one-time guide: hand it back before the next question loads.
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The option is tapped before the guide settings change. Only the press on the reward
        // dialog, which loads the next question, runs with those settings in place.
        tapOption(page.findViewById(R.id.recycler_question), "Film");
        // lotteryGuideType is static, so the finally block puts back d even when the wait fails.
        AppConfig.lotteryGuideType = "s1";
        try {
            SharedPrefsHelper.putBoolean("file_answer_data", "key_show_lottie_guide", true);
            press(dialog("回答正确"), AlertDialog.BUTTON_POSITIVE);
            TestBackend.await(() -> content.findViewWithTag("pop_guide") != null);
        } finally {
            AppConfig.lotteryGuideType = "d";
        }
        View guide = content.findViewWithTag("pop_guide");
        View target = page.findViewById(R.id.lay_lottery2);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        guide.getLocationInWindow(origin);
        // The tap point is the daily reward's centre in the guide's coordinates: the target's
        // window position minus the guide's, plus half the target's size. For example, a target at
        // (100, 400) sized 200 × 80, with the guide at (0, 50), gives x = 100 + 100 = 200 and y =
        // 350 + 40 = 390.
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A down and an up at the same point, 10 ms apart, make one tap. Afterwards the guide must
        // be gone and the daily reward dialog (每日大礼) must be open.
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertNull(content.findViewWithTag("pop_guide"));
        dialog("每日大礼");
    }
}
