package com.lannevel.box.home.app;

import static com.lannevel.box.home.AppBoxPages.nextStarted;
import static com.lannevel.box.home.AppBoxPages.open;
import static com.lannevel.box.home.AppBoxPages.row;
import static com.lannevel.box.home.AppBoxPages.rowTitled;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.Search.SearchListActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class AppCenterFragmentTest {
    @Before
    public void setUp() {
        TestBackend.reset();
        AppLauncher.historyJson = null;
    }

    /** J1: categories from /app/home; a tap opens the app and records it; more opens history; search. */
    @Test
    public void homeLaunchesAppsAndOpensHistoryAndSearch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        AppCenterFragment page = open(activity, AppCenterFragment.class);
        RecyclerView list = page.getView().findViewById(R.id.recyclerView);

        View tools = rowTitled(list, R.id.tv_title, "Tools");
        RecyclerView apps = tools.findViewById(R.id.item_recycler);
        row(apps, 0).performClick();
        Intent web = nextStarted();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra(X5WebViewActivity.KEY_URL).endsWith("/app/1"));
        assertTrue(AppLauncher.historyJson.contains("Notes"));

        rowTitled(list, R.id.tv_title, "最近使用").findViewById(R.id.img_more).performClick();
        Intent history = nextStarted();
        assertEquals(AppHistoryActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("app", history.getStringExtra("type"));

        page.getView().findViewById(R.id.lay_search).performClick();
        assertEquals(SearchListActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
