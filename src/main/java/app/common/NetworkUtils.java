/*
 * Both checks read the currently active network through one helper. They report false when there
 * is no ConnectivityManager or no active network.
 */
package app.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import common.ContextProvider;

/** The device's network state from ConnectivityManager. */
public final class NetworkUtils {
    private NetworkUtils() {
    }

    /** A null context (a page not yet attached) asks through the application context. */
    private static NetworkInfo activeNetwork(Context context) {
        Context app = context == null ? ContextProvider.getContext() : context.getApplicationContext();
        ConnectivityManager cm = (ConnectivityManager) app
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        // True only when the active network itself is Wi-Fi; a device whose Wi-Fi is up but not
        // active reports false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
