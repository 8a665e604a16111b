package com.torraria.video.home.picture;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
import com.lannevel.box.x5Webview.X5WebViewShareActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;

import app.common.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class PictureQuizTest {
    private MainActivity activity;
    private View page;

    private void openPicturePage() {
        activity = QuizPages.launch();
        page = QuizPages.open(activity, "看图");
    }

    /** Goes through the video and sound questions to the picture question with its letters. */
    private AlertDialog toPickQuestion() {
        openPicturePage();
        AlertDialog last = QuizPages.answerAndGoOn(page, "Film", (AlertDialog) ShadowAlertDialog.getLatestAlertDialog());
        TestBackend.await(() -> ((TextView) page.findViewById(R.id.tv_question_title)).getText().toString().startsWith("Which song"));
        last = QuizPages.answerAndGoOn(page, "Song", last);
        TestBackend.await(() -> page.findViewById(R.id.lay_pick).getVisibility() == View.VISIBLE);
        return last;
    }

    @Test
    public void pictureQuestionAnsweredByPickingItsLetters() {
        AlertDialog last = toPickQuestion();
        // task panel and the withdraw countdown list from /reward/rotary_draw_info
        assertEquals("+0.3", ((TextView) page.findViewById(R.id.tv_task_cash)).getText().toString());
        RecyclerView withdrawList = page.findViewById(R.id.lottery_recycler);
        TestBackend.await(() -> withdrawList.getAdapter() != null && withdrawList.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, page.findViewById(R.id.recycler_question).getVisibility());
        assertEquals("30s", ((TextView) page.findViewById(R.id.txt_level_clock)).getText().toString());
        QuizPages.tap(page, R.id.pick_recycler, R.id.tv_desc, "草");
        assertSame("one letter of two does not submit", last, ShadowAlertDialog.getLatestAlertDialog());
        QuizPages.tap(page, R.id.pick_recycler, R.id.tv_desc, "地");
        AlertDialog right = QuizPages.awaitDialog(last);
        assertEquals("回答正确", QuizPages.title(right));
        // that was the last question: the next load gets -404 and the end text from /behaviors/config
        right.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestBackend.await(() -> page.findViewById(R.id.tv_end_text).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.lay_pick).getVisibility());
    }

    @Test
    public void pickQuestionLeftToTimeOutIsSubmittedWrong() {
        AlertDialog last = toPickQuestion();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(29));
        assertSame(last, ShadowAlertDialog.getLatestAlertDialog());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        AlertDialog timeout = QuizPages.awaitDialog(last);
        assertEquals("回答错误", QuizPages.title(timeout));
        assertEquals("0s", ((TextView) page.findViewById(R.id.txt_level_clock)).getText().toString());
    }

    @Test
    public void shareRedPacketOpensInvitePage() {
        openPicturePage();
        page.findViewById(R.id.red_packet).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(X5WebViewShareActivity.class.getName(), started.getComponent().getClassName());
        String url = started.getStringExtra(X5WebViewShareActivity.KEY_URL);
        assertTrue(url, url.startsWith("https://api.example/invite/index.html?app_version=") && url.contains("&yid="));
    }

    @Test
    public void popGuideOnTheDailyRewardOpensItWhenTapped() {
        AppConfig.lotteryGuideType = "s1";
        try {
            openPicturePage();
        } finally {
            AppConfig.lotteryGuideType = "d";
        }
        ViewGroup content = activity.findViewById(android.R.id.content);
        View guide = content.findViewWithTag("pop_guide");
        assertNotNull(guide);
        View target = page.findViewById(R.id.lay_lottery2);
        int[] at = new int[2];
        int[] origin = new int[2];
        target.getLocationInWindow(at);
        guide.getLocationInWindow(origin);
        float x = at[0] - origin[0] + target.getWidth() / 2f;
        float y = at[1] - origin[1] + target.getHeight() / 2f;
        AlertDialog before = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        guide.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_UP, x, y, 0));
        assertNull(content.findViewWithTag("pop_guide"));
        assertEquals("每日大礼", QuizPages.title(QuizPages.awaitDialog(before)));
    }
}
