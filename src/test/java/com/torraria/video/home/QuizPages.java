package com.torraria.video.home;

import static com.lannevel.box.home.AppBoxPages.frames;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.time.Duration;

import cn.jzvd.Jzvd;

/** Test helpers for the quiz pages: answer options, the dialogs they open. */
public final class QuizPages {
    private QuizPages() {
    }

    /** A returning user on Wi-Fi (no first-run guide dialog) and a tap guard that forgets earlier tests' taps. */
    public static void returningUser() {
        app.common.SharedPrefsHelper.putBoolean("file_user_data", "is_first_enter_home", false);
        // on Wi-Fi, so no player's mobile-data prompt covers the quiz dialogs
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        try {
            java.lang.reflect.Field taps = app.common.ClickGuard.class.getDeclaredField("lastClicks");
            taps.setAccessible(true);
            ((java.util.Map<?, ?>) taps.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the option list shows an option reading text and taps it (past the tap guard and an account refresh). */
    public static void tapOption(RecyclerView options, String text) {
        View[] found = new View[1];
        TestBackend.await(() -> {
            frames();
            if (app.common.AnswerStateChecker.isAnswering()) {
                return false;
            }
            for (int i = 0; i < options.getChildCount(); i++) {
                View row = options.getChildAt(i);
                if (contains(row, text)) {
                    found[0] = row;
                    return true;
                }
            }
            return false;
        });
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        View target = found[0];
        if (!target.hasOnClickListeners()) {
            target = clickableChild(target);
        }
        target.performClick();
    }

    private static boolean contains(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            return true;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                if (contains(g.getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static View clickableChild(View v) {
        if (v.hasOnClickListeners()) {
            return v;
        }
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = clickableChild(g.getChildAt(i));
                if (c != null) {
                    return c;
                }
            }
        }
        return null;
    }

    /** A right answer, a wrong one, another wrong one, then the stand-in's -404 brings the end screen. */
    public static void answerUntilTheEnd(View root) {
        RecyclerView options = root.findViewById(R.id.recycler_question);
        tapOption(options, "Film");
        AlertDialog result = dialog("回答正确");
        assertTrue(shadowOf(result).getMessage().toString().startsWith("获得奖励 100\n连对x1"));
        press(result, AlertDialog.BUTTON_POSITIVE);
        tapOption(options, "Winter");
        press(dialog("回答错误"), AlertDialog.BUTTON_NEGATIVE);
        tapOption(options, "Forest");
        press(dialog("回答错误"), AlertDialog.BUTTON_NEGATIVE);
        TextView end = root.findViewById(R.id.tv_end_text);
        TestBackend.await(() -> end.getVisibility() == View.VISIBLE);
        assertTrue(end.getText().toString().contains("All questions answered"));
    }

    /** Waits until the player in the page's header video area plays the video question's clip through the video cache. */
    public static void clipPlays(View page) {
        TestBackend.await(() -> Jzvd.CURRENT_JZVD != null && Jzvd.CURRENT_JZVD.getParent() == page.findViewById(R.id.video_layout));
        // The cache answers the media's own URL until its background fetch ends, then the file.
        String clip = TestBackend.start() + "/media/video.mp4";
        String playing = Jzvd.CURRENT_JZVD.jzDataSource.getCurrentUrl().toString();
        assertTrue(playing, playing.equals(clip) || playing.equals(BaseApplication.getProxy().getProxyUrl(clip)));
    }

    /** Waits until a dialog titled title shows and returns it. */
    public static AlertDialog dialog(String title) {
        TestBackend.await(() -> {
            Dialog d = ShadowDialog.getLatestDialog();
            return d instanceof AlertDialog && d.isShowing() && title.contentEquals(shadowOf((AlertDialog) d).getTitle());
        });
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertNotNull(d);
        return d;
    }

    /** Taps a dialog button (AlertDialog.BUTTON_POSITIVE, ...). */
    public static void press(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        frames();
    }
}
