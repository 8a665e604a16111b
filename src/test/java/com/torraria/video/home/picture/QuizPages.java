package com.torraria.video.home.picture;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.util.Map;

import app.common.AppConfig;
import app.common.ClickGuard;

/** Test helper: the quiz pages as the launcher shows them, with the backend stand-in answering. */
public final class QuizPages {
    private QuizPages() {
    }

    /** A fresh stand-in, a signed-in user and the launcher. */
    public static MainActivity launch() {
        TestBackend.reset();
        AppConfig.endText = "";
        try {
            Field clicks = ClickGuard.class.getDeclaredField("lastClicks");
            clicks.setAccessible(true);
            ((Map<?, ?>) clicks.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        TestBackend.login();
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Taps the tab titled title; returns the page's view once its question is shown. */
    public static View open(MainActivity activity, String title) {
        ViewGroup tabs = activity.findViewById(R.id.main_tabs);
        for (int i = 0; i < tabs.getChildCount(); i++) {
            if (title.contentEquals(((TextView) tabs.getChildAt(i)).getText())) {
                tabs.getChildAt(i).performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getUserVisibleHint() && f.getView() != null) {
                View page = f.getView();
                TestBackend.await(() -> ((RecyclerView) page.findViewById(R.id.recycler_question)).getChildCount() > 0);
                return page;
            }
        }
        throw new AssertionError("no page " + title);
    }

    /** Taps the item of list whose text view textId reads text. */
    public static void tap(View page, int listId, int textId, String text) {
        RecyclerView list = page.findViewById(listId);
        TestBackend.await(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView label = list.getChildAt(i).findViewById(textId);
            if (text.contentEquals(label.getText())) {
                (listId == R.id.pick_recycler ? list.getChildAt(i) : label).performClick();
                shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
                return;
            }
        }
        throw new AssertionError("no item " + text);
    }

    /** The next dialog that opens after the one last seen. */
    public static AlertDialog awaitDialog(AlertDialog previous) {
        TestBackend.await(() -> ShadowAlertDialog.getLatestAlertDialog() != previous
                && ShadowAlertDialog.getLatestAlertDialog() != null);
        return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
    }

    public static String title(AlertDialog dialog) {
        return shadowOf(dialog).getTitle().toString();
    }

    /** Answers the question shown with option name (a right one) and takes the reward. */
    public static AlertDialog answerAndGoOn(View page, String name, AlertDialog previous) {
        tap(page, R.id.recycler_question, R.id.ib_answer_btn, name);
        AlertDialog result = awaitDialog(previous);
        result.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return result;
    }
}
