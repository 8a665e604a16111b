/*
 * The same web page as X5WebViewActivity with its share button made visible. Its own static
 * starter passes this class to start, so it applies the same checks and extras. A tap on share
 * sends the current address as plain text through a chooser titled with the bar's text.
 */
package com.lannevel.box.x5Webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.lannevel.box.R;

/** The web page with a share button in its bar, which hands the page's address to a share target. */
public class X5WebViewShareActivity extends X5WebViewActivity {

    /**
     * Static methods hide rather than override. The two-argument startWebViewActivity inherited
     * from the parent still opens X5WebViewActivity, and only this three-argument form opens the
     * share page.
     */
    public static void startWebViewActivity(Context context, String url, IntentConfigurer configurer) {
        start(context, X5WebViewShareActivity.class, url, configurer);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // super sets the content view, so findViewById for the share button works only after it
        // returns.
        super.onCreate(savedInstanceState);
        View share = findViewById(R.id.web_share);
        share.setVisibility(View.VISIBLE);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("text/plain");
                // getUrl is null until a page has started loading, so the URL from the intent is
                // the fallback.
                send.putExtra(Intent.EXTRA_TEXT, webView.getUrl() != null ? webView.getUrl()
                        : getIntent().getStringExtra(KEY_URL));
                startActivity(Intent.createChooser(send, titleView.getText()));
            }
        });
    }

    @Override
    public String getPageId() {
        return "p_webview_share";
    }
}
