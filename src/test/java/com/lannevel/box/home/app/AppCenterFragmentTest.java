/*
 * Covers the app center home page inside the launcher. The first test finds the "Tools" category
 * and taps its first two apps; the first tap must open X5WebViewActivity with a URL ending in
 * /app/1 and be written to AppLauncher.historyJson. After a pause and resume, the "最近使用" row must
 * list both apps newest first, its more icon must open the history screen, and the search bar must
 * open search. The second test signs in and follows AppLauncher.feedReadTimeShowing through pause
 * and resume.
 */
package com.lannevel.box.home.app;

import static com.lannevel.box.home.AppBoxPages.nextStarted;
import static com.lannevel.box.home.AppBoxPages.open;
import static com.lannevel.box.home.AppBoxPages.row;
import static com.lannevel.box.home.AppBoxPages.rowTitled;
import static com.lannevel.box.home.AppBoxPages.tapFirst;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.home.app.adapter.AppItemAdapter;
import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import app.common.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class AppCenterFragmentTest {
    /**
     * historyJson is static, so it is not cleared by building a new activity; each test nulls it
     * along with reloading the backend data.
     */
    @Before
    public void setUp() {
        TestBackend.reset();
        AppLauncher.historyJson = null;
    }

    /**
     * Categories from /app/home; a tap opens the app and records it; more opens history;
     * search; an app without a type opens nothing.
     */
    @Test
    public void homeLaunchesAppsAndOpensHistoryAndSearch() {
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = launcher.get();
        AppCenterFragment page = open(activity, AppCenterFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);

        View tools = rowTitled(list, R.id.tv_title, "Tools");
        RecyclerView apps = tools.findViewById(R.id.item_recycler);
        row(apps, 0).performClick();
        Intent web = nextStarted();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(X5WebViewActivity.KEY_URL).endsWith("/app/1"));
        assertTrue(AppLauncher.historyJson.contains("Notes"));
        row(apps, 1).performClick();
        // The second start is taken off the queue so that later nextStarted calls see only the
        // activities started after it.
        nextStarted();
        // back from the apps: the recent row shows them, newest first
        launcher.pause().resume();
        RecyclerView recent = rowTitled(list, R.id.tv_title, "最近使用").findViewById(R.id.item_recycler);
        assertEquals("Weather", ((TextView) row(recent, 0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals("Notes", ((TextView) row(recent, 1).findViewById(R.id.tv_name)).getText().toString());

        rowTitled(list, R.id.tv_title, "最近使用").findViewById(R.id.img_more).performClick();
        Intent history = nextStarted();
        assertEquals(AppHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("app", history.getStringExtra("type"));

        page.getView().findViewById(R.id.lay_search).performClick();
        assertEquals(SearchListActivity.class.getName(), nextStarted().getComponent().getClassName());
        // An adapter over one app with no fields set is bound in the list only to get a row view;
        // tapping it must start nothing.
        assertNull(tapFirst(new AppItemAdapter(activity, List.of(new AppCenterEntry.DataBeanX.CategoryListBean.DataBean()), false), list));
    }

    /** Signed in, the home tab marks the read-time view as showing while it shows, not while paused. */
    @Test
    public void signedInTabShowsReadTimeView() {
        // login goes through LoginRouter and waits until AccountManager reports a sign-in, so the
        // launcher is built already signed in.
        TestBackend.login();
        ActivityController<MainActivity> launcher = Robolectric.buildActivity(MainActivity.class).setup();
        open(launcher.get(), AppCenterFragment.class);
        assertTrue(AppLauncher.feedReadTimeShowing);
        launcher.pause();
        assertFalse(AppLauncher.feedReadTimeShowing);
        launcher.resume();
        assertTrue(AppLauncher.feedReadTimeShowing);
    }
}
