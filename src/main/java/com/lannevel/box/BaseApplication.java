/*
 * Holds the application context and a lazily built video cache server in static fields. getProxy
 * needs onCreate to have run first, because the cache is built from that context.
 */
package com.lannevel.box;

import android.app.Application;
import android.content.Context;

import com.danikula.videocache.HttpProxyCacheServer;

public class BaseApplication extends Application {
    private static Context context;
    private static HttpProxyCacheServer proxy;

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        // Lifecycle callbacks of every activity of the app go to the shared activity stack
        // tracker.
        registerActivityLifecycleCallbacks(common.ActivityStackManager.getInstance());
    }

    public static Context getContext() {
        return context;
    }

    /** The video cache whose getProxyUrl(url) the quiz pages play from. */
    public static HttpProxyCacheServer getProxy() {
        if (proxy == null) {
            proxy = new HttpProxyCacheServer(context);
        }
        return proxy;
    }
}
