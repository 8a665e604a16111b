/*
 * Checks the personal tab and the settings and about screens reached from it. The first test signs
 * in, records one opened app in history, and opens the tab through MainPages to read the name,
 * coins and history. It then switches to another tab and back to check that history is not
 * duplicated, and follows the coin area and the settings row to their activities. The other tests
 * build SettingActivity and AboutActivity directly; tapVersion taps the version label with a set
 * gap of virtual time between taps and returns the started intent, if any. Only five taps 300 ms
 * apart are expected to open SafeModeActivity.
 */
package com.lannevel.box.home.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.MainPages;
import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.income.IncomeActivity;
import com.lannevel.box.safemode.SafeModeActivity;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import app.common.AccountManager;
import app.common.AppLauncher;
import app.common.UrlConfig;

@RunWith(RobolectricTestRunner.class)
public class PersonalTabFragmentTest {

    @Before
    public void setUp() {
        TestBackend.reset();
        // historyJson is static and outlives a test, so it is cleared to keep history from earlier
        // tests out of the single row expected below.
        AppLauncher.historyJson = null;
    }

    /**
     * Searches only the rows currently laid out as children. It reads each row's name label, or
     * its text label when the row has no name view, and returns the first row whose label equals
     * text; if none matches, it fails with an AssertionError that names the text.
     */
    private static View row(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView label = row.findViewById(R.id.name) != null ? row.findViewById(R.id.name) : row.findViewById(R.id.text);
            if (text.contentEquals(label.getText())) {
                return row;
            }
        }
        throw new AssertionError("no row " + text);
    }

    @Test
    public void showsAccountHistoryAndOpensIncomeAndSettings() {
        TestBackend.login();
        // This call records "Reader" so that history holds exactly one entry, which the count of 1
        // below checks.
        AppLauncher.openQuickApp("Reader", 3, "r3", "http://appcenter.example/r3", "", null, "app");
        MainActivity activity = MainPages.start();
        View root = MainPages.open(activity, "个人", PersonalTabFragment.class).getView();
        assertEquals("Test User", ((TextView) root.findViewById(R.id.user_name)).getText().toString());
        assertEquals(String.valueOf(AccountManager.getInstance().getCoins()),
                ((TextView) root.findViewById(R.id.tv_coin_num)).getText().toString());
        RecyclerView history = root.findViewById(R.id.history_recycler);
        assertEquals(View.VISIBLE, root.findViewById(R.id.lay_history).getVisibility());
        assertEquals(1, history.getAdapter().getItemCount());

        // showing the tab again keeps one row per app
        MainPages.open(activity, "任务", com.lannevel.box.home.redtask.RedTaskTabFragment.class);
        // Returning to the tab reloads history into the same adapter; the count must still be 1
        // and must not grow by one per visit.
        MainPages.open(activity, "个人", PersonalTabFragment.class);
        assertEquals(1, history.getAdapter().getItemCount());

        root.findViewById(R.id.lay_coin).performClick();
        assertEquals(IncomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        RecyclerView menu = root.findViewById(R.id.recyvlerview);
        row(menu, "设置").performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void settingsOpenAgreementPageAndAbout() {
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView list = activity.findViewById(R.id.recyclerview);
        row(list, "用户协议").performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(UrlConfig.getUserAgreementUrl(), web.getStringExtra("url"));
        assertEquals("用户协议", web.getStringExtra("title"));
        row(list, "关于我们").performClick();
        assertEquals(AboutActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Each call builds a fresh AboutActivity, so taps never carry over between calls. Each tap is
     * followed by gapMs of virtual time: tapVersion(5, 300) taps at 0, 300, 600, 900 and 1200 ms,
     * while tapVersion(5, 600) spreads the same five taps over 2400 ms. The result is the next
     * started intent, or null when no activity was started.
     */
    private static Intent tapVersion(int taps, long gapMs) {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        // Five seconds of virtual time run before the first tap, so work the screen posts at
        // startup has run first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        View version = about.findViewById(R.id.setting_versionname);
        for (int i = 0; i < taps; i++) {
            version.performClick();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(gapMs));
        }
        // The cast selects the Activity overload of shadowOf.
        return shadowOf((Activity) about).getNextStartedActivity();
    }

    @Test
    public void aboutShowsVersionAndFiveQuickTapsOpenSafeMode() {
        Intent intent = tapVersion(5, 300);
        // A second AboutActivity is built only to read the version label text.
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：1.1.5.0", ((TextView) about.findViewById(R.id.setting_versionname)).getText().toString());
        assertEquals(SafeModeActivity.class.getName(), intent.getComponent().getClassName());
    }

    @Test
    public void fourQuickTapsOrFiveSlowTapsDoNotOpenSafeMode() {
        assertNull(tapVersion(4, 300));
        // The first call's four taps cannot count toward the second call, since each call uses its
        // own activity.
        assertNull(tapVersion(5, 600));
    }
}
