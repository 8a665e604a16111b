/*
 * Opens a URL in X5WebViewActivity with a title extra set. It starts from the topmost live
 * activity when there is one and from the application context otherwise.
 */
package common;

import android.content.Context;
import android.content.Intent;

import com.lannevel.box.x5Webview.X5WebViewActivity;

/** Opens the customer service web page. */
public final class CustomerService {
    public static final String PAGE = "https://api.example/h5/customer_service.html";

    private CustomerService() {
    }

    public static void open(String url) {
        Context context = ActivityStackManager.getInstance().getCurrentActivity();
        // Null when every tracked activity is finishing or gone.
        if (context == null) {
            context = ContextProvider.getContext();
        }
        X5WebViewActivity.startWebViewActivity(context, url, new X5WebViewActivity.IntentConfigurer() {
            @Override
            public void configure(Intent intent) {
                intent.putExtra("title", "联系客服");
            }
        });
    }
}
