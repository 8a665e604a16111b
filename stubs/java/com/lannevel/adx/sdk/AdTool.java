// Stand-in for the maker's ad SDK com.lannevel.adx.sdk.AdTool (ads are not rebuilt): it hands out
// the application context, and a "watch an ad" reports the ad as watched at once.
package com.lannevel.adx.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AdTool {
    private static final AdTool INSTANCE = new AdTool();

    private Context context;

    public static AdTool getAdTool() {
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    /** The context given to init(), else the running application's. */
    public Context getContext() {
        if (context != null) {
            return context;
        }
        try {
            return (Context) Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }

    /** Shows a rewarded ad; no ad is shown here, onWatched runs on the main thread as if it was watched. */
    public void showRewardVideo(Context context, Runnable onWatched) {
        new Handler(Looper.getMainLooper()).post(onWatched);
    }
}
