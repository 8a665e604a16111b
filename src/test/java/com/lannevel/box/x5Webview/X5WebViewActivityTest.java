/*
 * Checks both web page activities, each started through its static startWebViewActivity helper. A
 * configurer lambda adds a title and a black-title flag, and the intent started from MainActivity
 * is then used to build the page. The plain page must show that title in black, load the URL, hide
 * its share button and finish on back. The share page's share button must start a chooser that
 * wraps ACTION_SEND with the URL as text, and an empty URL must start nothing.
 */
package com.lannevel.box.x5Webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.lannevel.box.MainActivity;
import com.lannevel.box.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.common.UrlConfig;

/** A web page opens its URL under the title the caller gives. */
@RunWith(RobolectricTestRunner.class)
public class X5WebViewActivityTest {
    /**
     * Any real URL serves here; the user agreement URL is used as the page address throughout.
     */
    private static final String URL = UrlConfig.getUserAgreementUrl();

    /**
     * share selects which activity's helper is called; both get the same configurer, and the
     * method returns the next intent started from main.
     */
    private Intent startFromLauncher(boolean share) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        X5WebViewActivity.IntentConfigurer configurer = intent -> {
            intent.putExtra("title", "用户协议");
            intent.putExtra("key_title_color_black", true);
        };
        if (share) {
            X5WebViewShareActivity.startWebViewActivity(main, URL, configurer);
        } else {
            X5WebViewActivity.startWebViewActivity(main, URL, configurer);
        }
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void opensUrlWithTitleAndBackCloses() {
        Intent intent = startFromLauncher(false);
        assertEquals(X5WebViewActivity.class.getName(), intent.getComponent().getClassName());
        X5WebViewActivity page = Robolectric.buildActivity(X5WebViewActivity.class, intent).setup().get();
        TextView title = page.findViewById(R.id.web_title);
        assertEquals("用户协议", title.getText().toString());
        // Setting key_title_color_black to true is expected to give the title Color.BLACK.
        assertEquals(Color.BLACK, title.getCurrentTextColor());
        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
        // Only the share variant shows web_share; on the plain page it is GONE.
        assertEquals(View.GONE, page.findViewById(R.id.web_share).getVisibility());
        page.findViewById(R.id.web_back).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void sharePageSharesItsAddress() {
        Intent intent = startFromLauncher(true);
        X5WebViewShareActivity page = Robolectric.buildActivity(X5WebViewShareActivity.class, intent).setup().get();
        assertEquals(URL, shadowOf(page.webView).getLastLoadedUrl());
        page.findViewById(R.id.web_share).performClick();
        Intent chooser = shadowOf(page).getNextStartedActivity();
        // The chooser carries the actual send intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(URL, send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void noUrlOpensNothing() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The two-argument overload with an empty URL must not start any activity.
        X5WebViewActivity.startWebViewActivity(main, "");
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
