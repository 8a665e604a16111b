/*
 * Opens a URL in an X5BaseWebView under a title bar. Callers use the static start methods, which
 * do nothing for a null context or an empty URL. Otherwise they put the URL in the intent, let an
 * IntentConfigurer add extras, and add NEW_TASK when the context is not an Activity. onCreate
 * reads those extras back for the title text, the white bar with black text, and the URL to load.
 * The chrome client drives the progress bar and uses the page's own title when no title was given.
 * Back walks the web history before leaving, and the web view is destroyed along with the page.
 */
package com.lannevel.box.x5Webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lannevel.box.R;
import com.lannevel.box.base.AppBoxBaseActivity;

/**
 * A web page with a title bar. Extras: "url", "title" (the bar text; the page's own title when
 * absent), "key_title_color_black" (black title on a light bar) and "from" (the opening page).
 */
public class X5WebViewActivity extends AppBoxBaseActivity {
    public static final String KEY_URL = "url";
    public static final String KEY_TITLE = "title";
    public static final String KEY_TITLE_COLOR_BLACK = "key_title_color_black";
    public static final String KEY_FROM = "from";

    /**
     * Protected so X5WebViewShareActivity can read the current address and the title text.
     */
    protected X5BaseWebView webView;
    protected TextView titleView;

    /** Lets a caller add extras to the intent before the page starts. */
    public interface IntentConfigurer {
        void configure(Intent intent);
    }

    public static void startWebViewActivity(Context context, String url) {
        startWebViewActivity(context, url, null);
    }

    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        start(context, X5WebViewActivity.class, url, configurer);
    }

    /**
     * Takes the page class so subclasses get the same checks and extras while opening their own
     * activity.
     */
    protected static void start(Context context, Class<? extends X5WebViewActivity> page, String url,
                                IntentConfigurer configurer) {
        // Returns silently: nothing starts and no error reaches the caller.
        if (context == null || TextUtils.isEmpty(url)) {
            return;
        }
        Intent intent = new Intent(context, page);
        intent.putExtra(KEY_URL, url);
        // The configurer runs after the URL is stored, so it can add extras and also replace
        // KEY_URL.
        if (configurer != null) {
            configurer.configure(intent);
        }
        // Starting an activity from a non-Activity context without FLAG_ACTIVITY_NEW_TASK throws,
        // so the flag is added only in that case.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_x5_webview);
        Intent intent = getIntent();
        webView = findViewById(R.id.web_view);
        titleView = findViewById(R.id.web_title);
        final ProgressBar progress = findViewById(R.id.web_progress);
        findViewById(R.id.web_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // Final so the chrome client can test it later. A null or empty title lets the page's own
        // title fill the bar.
        final String title = intent.getStringExtra(KEY_TITLE);
        titleView.setText(title);
        if (intent.getBooleanExtra(KEY_TITLE_COLOR_BLACK, false)) {
            titleView.setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.web_back)).setTextColor(Color.BLACK);
            ((TextView) findViewById(R.id.web_share)).setTextColor(Color.BLACK);
            findViewById(R.id.web_title_bar).setBackgroundColor(Color.WHITE);
        }
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progress.setProgress(newProgress);
                // The bar hides once progress reaches 100 and reappears when a new load reports
                // less, for example 30 after a link is followed.
                progress.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                if (TextUtils.isEmpty(title)) {
                    titleView.setText(pageTitle);
                }
            }
        });
        webView.loadUrl(intent.getStringExtra(KEY_URL));
    }

    @Override
    public void onBackPressed() {
        // Goes back within the page's history first, and closes the activity only when the history
        // is empty.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onDestroy() {
        // Releases the web view's resources before the activity itself is torn down.
        if (webView != null) {
            webView.destroy();
        }
        super.onDestroy();
    }

    @Override
    public String getPageId() {
        return "p_webview";
    }
}
