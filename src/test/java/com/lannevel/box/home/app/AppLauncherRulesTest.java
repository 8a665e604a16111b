/*
 * Tests AppLauncher's static launch rules without any screen. A quick app whose hap deeplink
 * resolves to an activity is started by that deeplink, while an applet opens X5WebViewActivity
 * with its URL. Opening apps also keeps a history in AppLauncher.historyJson that holds each app
 * once, with the most recent first.
 */
package com.lannevel.box.home.app;

import static com.lannevel.box.home.AppBoxPages.nextStarted;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.lannevel.box.home.app.entry.AppCenterEntry;
import com.lannevel.box.x5Webview.X5WebViewActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.common.AppLauncher;

@RunWith(RobolectricTestRunner.class)
public class AppLauncherRulesTest {
    /** A deeplink that the device handles opens there; an applet (no deeplink) opens its web page. */
    @Test
    public void deeplinkOpensWhereHandledElseWebPage() {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("hap://app/com.example.notes"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = "org.example.quickapp";
        info.activityInfo.name = "org.example.quickapp.Launcher";
        // Registering a ResolveInfo for the exact view intent gives the deeplink a handler on the
        // device, so openQuickApp must start the deeplink rather than the web page.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(view, info);

        AppLauncher.openQuickApp("Notes", 1, "com.example.notes", "http://x/app/1", "", "hap://app/com.example.notes", "app");
        Intent started = nextStarted();
        assertEquals(Intent.ACTION_VIEW, started.getAction());
        assertEquals("hap://app/com.example.notes", started.getDataString());

        AppLauncher.openApplet("News", "wx_news", 3, "http://x/app/3", "", "app", "Reading");
        started = nextStarted();
        assertEquals(X5WebViewActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("http://x/app/3", started.getStringExtra(X5WebViewActivity.KEY_URL));
    }

    /** History keeps each app once, the latest opened first. */
    @Test
    public void historyPutsLatestFirstWithoutRepeats() throws Exception {
        AppLauncher.historyJson = null;
        AppLauncher.openQuickApp("Notes", 1, "n", "http://x/1", "", "", "app");
        AppLauncher.openApplet("News", "wx", 3, "http://x/3", "", "app");
        // Opening Notes again moves it ahead of News instead of adding a second entry. The parsed
        // list is Notes (id 1) then News (id 3), with size 2.
        AppLauncher.openQuickApp("Notes", 1, "n", "http://x/1", "", "", "app");
        List<AppCenterEntry.DataBeanX.CategoryListBean.DataBean> list =
                AppLauncher.parseHistory(new org.json.JSONObject(AppLauncher.historyJson).getString("result"));
        assertEquals(2, list.size());
        assertEquals("Notes", list.get(0).getName());
        assertEquals(3, list.get(1).getId());
    }
}
