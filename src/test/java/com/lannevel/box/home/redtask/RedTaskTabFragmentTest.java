/*
 * Drives the task tab of MainActivity in three states. Signed in, the first row is a sign-in card:
 * one tap shows a single success dialog with +10, the button text changes, the day count reads 1,
 * and a second tap adds no dialog. In the same test the second entry of a task list nested in row
 * 1 opens a web page ending in /guide.html. Signed out, the list has three items led by view type
 * 1, and tapping that row signs in and leaves two items led by view type 2. With backend.url
 * pointed at loopback port 1, the no-network view shows; after the backend starts, a retry tap
 * brings the list back.
 */
package com.lannevel.box.home.redtask;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.MainPages;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.common.AccountManager;

@RunWith(RobolectricTestRunner.class)
public class RedTaskTabFragmentTest {

    @Before
    public void setUp() {
        TestBackend.reset();
    }

    /**
     * Position 0 may not be laid out yet, so this returns null in that case and callers wait for a
     * non-null button.
     */
    private static TextView signButton(View root) {
        RecyclerView list = root.findViewById(R.id.task_recycler);
        View row = list.getLayoutManager().findViewByPosition(0);
        return row == null ? null : row.findViewById(R.id.tv_sign_btn);
    }

    @Test
    public void signsInOnceThenShowsTodaySigned() {
        TestBackend.login();
        MainActivity activity = MainPages.start();
        View root = MainPages.open(activity, "任务", RedTaskTabFragment.class).getView();
        TestBackend.await(() -> signButton(root) != null);
        assertEquals("立即签到", signButton(root).getText().toString());

        signButton(root).performClick();
        // signDialogs counts every success dialog shown so far, not only the latest one; a count
        // of 1 here, and still 1 after the second tap, is what shows the second tap opened
        // nothing.
        TestBackend.await(() -> signDialogs() == 1);
        TestBackend.await(() -> "今日已签到".contentEquals(signButton(root).getText()));
        TextView day = ((RecyclerView) root.findViewById(R.id.task_recycler)).getLayoutManager()
                .findViewByPosition(0).findViewById(R.id.tv_sign_day);
        assertEquals("1", day.getText().toString());

        // signed today: a second tap sends nothing and shows no dialog
        signButton(root).performClick();
        // Idling runs anything the second tap posted, so a late dialog would be counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, signDialogs());

        // the web task opens its page
        RecyclerView tasks = ((RecyclerView) root.findViewById(R.id.task_recycler)).getLayoutManager()
                .findViewByPosition(1).findViewById(R.id.task_recycler);
        // getChildAt(1) is the second laid-out child of the task list nested in row 1.
        tasks.getChildAt(1).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        // The tap may start other activities first, so started intents are taken in order until
        // one targets X5WebViewActivity.
        while (web != null && !X5WebViewActivity.class.getName().equals(web.getComponent().getClassName())) {
            web = shadowOf(activity).getNextStartedActivity();
        }
        assertTrue(web.getStringExtra("url").endsWith("/guide.html"));
    }

    /** Sign-in dialogs shown so far; each must show the reward the stand-in paid for the first day (10). */
    private static int signDialogs() {
        // Each matching dialog must also carry the message +10, so every counted dialog checks the
        // reward too.
        int n = 0;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && "签到成功".contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                assertEquals("+10", shadowOf((AlertDialog) d).getMessage().toString());
                n++;
            }
        }
        return n;
    }

    @Test
    public void loggedOutListStartsWithLoginRowThatSignsIn() {
        MainActivity activity = MainPages.start();
        View root = MainPages.open(activity, "任务", RedTaskTabFragment.class).getView();
        RecyclerView list = root.findViewById(R.id.task_recycler);
        TestBackend.await(() -> list.getAdapter().getItemCount() == 3);
        // View type 1 at position 0 marks the login row for a signed-out user; once signed in,
        // position 0 holds view type 2 and the list drops to two items.
        assertEquals(1, list.getAdapter().getItemViewType(0));

        list.getLayoutManager().findViewByPosition(0).performClick();
        TestBackend.await(() -> AccountManager.getInstance().isLoggedIn() && list.getAdapter().getItemCount() == 2);
        assertEquals(2, list.getAdapter().getItemViewType(0));
    }

    @Test
    public void failedLoadShowsNoNetworkViewAndRetryReloads() {
        // backend.url is set to port 1 on the loopback address, where the first load is expected
        // to fail.
        System.setProperty("backend.url", "http://127.0.0.1:1");
        MainActivity activity = MainPages.start();
        View root = MainPages.open(activity, "任务", RedTaskTabFragment.class).getView();
        View noNet = root.findViewById(R.id.net_frame_layout);
        RecyclerView list = root.findViewById(R.id.task_recycler);
        TestBackend.await(() -> noNet.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getVisibility());

        // The backend is started before the retry, so the reload triggered by no_net_retry can
        // succeed; start's return value is not needed here.
        TestBackend.start();
        root.findViewById(R.id.no_net_retry).performClick();
        TestBackend.await(() -> list.getVisibility() == View.VISIBLE && list.getAdapter().getItemCount() > 0);
        assertEquals(View.GONE, noNet.getVisibility());
    }
}
