/*
 * Robolectric tests of PersonalSettingsActivity and the screens it starts, run signed in against a
 * reset TestBackend. Each test taps a settings item, takes the started intent with
 * AppBoxPages.nextStarted, and checks it or builds the target activity from it. The targets are
 * the privacy-policy web page, the log-out confirmation, PersonalizedActivity's switch and
 * AboutUsActivity. The switch test reads the backend's private state through standInState to see
 * what the app posted.
 */
package com.torraria.video.home.me.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.TestBackend;
import com.lannevel.box.home.AppBoxPages;
import com.lannevel.box.x5Webview.X5WebViewActivity;
import com.torraria.video.home.QuizPages;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import app.common.AccountManager;
import app.common.AppConfig;
import app.common.UrlConfig;
import backend.BackendServer;

/** Personal settings, the personalised switch and about us. */
@RunWith(RobolectricTestRunner.class)
public class PersonalSettingsActivityTest {
    private PersonalSettingsActivity settings;

    @Before
    public void setUp() {
        TestBackend.reset();
        TestBackend.login();
        settings = Robolectric.buildActivity(PersonalSettingsActivity.class).setup().get();
    }

    @Test
    public void settingsShowTheAccountAndOpenTheWebPages() {
        // The nickname and id come from the account that TestBackend.login() signs in.
        assertEquals("Test User", ((TextView) settings.findViewById(R.id.txt_user_nick_name)).getText().toString());
        assertEquals("10001", ((TextView) settings.findViewById(R.id.txt_user_id)).getText().toString());
        settings.findViewById(R.id.item_customer_rules).performClick();
        Intent web = AppBoxPages.nextStarted();
        assertEquals(X5WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("隐私政策", web.getStringExtra("title"));
        // The web page gets its title and UrlConfig's privacy-policy URL through the intent
        // extras.
        assertEquals(UrlConfig.getPrivacyPolicyUrl(), web.getStringExtra(X5WebViewActivity.KEY_URL));
    }

    @Test
    public void logOutAsksFirstThenSignsOutAndCloses() {
        settings.findViewById(R.id.tv_logout).performClick();
        AlertDialog dialog = QuizPages.dialog("退出登录");
        // The account is still signed in while the 退出登录 dialog is open: the first tap only asks.
        assertTrue(AccountManager.getInstance().isLoggedIn());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // frames() lets the sign-out and the finish run before the checks.
        AppBoxPages.frames();
        assertFalse(AccountManager.getInstance().isLoggedIn());
        assertTrue(settings.isFinishing());
    }

    @Test
    public void personalisedSwitchFlipsAndPostsItsState() throws Exception {
        settings.findViewById(R.id.personalized).performClick();
        Intent intent = AppBoxPages.nextStarted();
        PersonalizedActivity page = Robolectric.buildActivity(PersonalizedActivity.class, intent).setup().get();
        // recoSwitch starts at 1, so the first tap must turn it to 0 and the second back to 1;
        // each value reaches the backend's reco_switch asynchronously, hence the awaits.
        AppConfig.recoSwitch = 1;
        page.findViewById(R.id.checkbox_icon).performClick();
        assertEquals(0, AppConfig.recoSwitch);
        TestBackend.await(() -> "0".equals(standInState("reco_switch")));
        page.findViewById(R.id.checkbox_icon).performClick();
        TestBackend.await(() -> "1".equals(standInState("reco_switch")));
    }

    @Test
    public void aboutUsShowsVersionAndChannel() {
        settings.findViewById(R.id.item_about_us).performClick();
        AboutUsActivity about = Robolectric.buildActivity(AboutUsActivity.class, AppBoxPages.nextStarted()).setup().get();
        // Only the 渠道： prefix is checked, since the channel value after it is not fixed here.
        assertTrue(((TextView) about.findViewById(R.id.setting_channel)).getText().toString().startsWith("渠道："));
        assertEquals("版本号：1.1.5.0", ((TextView) about.findViewById(R.id.tv_app_version)).getText().toString());
    }

    /**
     * Returns the backend state's value for key as a string, or null when the key is absent;
     * reflection failures become an AssertionError, so callers need no throws clause.
     */
    private static String standInState(String key) {
        try {
            Field server = TestBackend.class.getDeclaredField("server");
            server.setAccessible(true);
            Field state = BackendServer.class.getDeclaredField("state");
            state.setAccessible(true);
            com.google.gson.JsonObject json = (com.google.gson.JsonObject) state.get(server.get(null));
            return json.has(key) ? json.get(key).getAsString() : null;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
