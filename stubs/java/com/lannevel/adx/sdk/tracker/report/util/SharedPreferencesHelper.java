// Stand-in for the ad SDK's SharedPreferencesHelper (ads are not rebuilt): reads the SDK's own
// SharedPreferences file.
package com.lannevel.adx.sdk.tracker.report.util;

import android.content.Context;
import android.content.SharedPreferences;

public class SharedPreferencesHelper {
    private static SharedPreferencesHelper instance;

    private final SharedPreferences prefs;

    private SharedPreferencesHelper(Context context) {
        prefs = context.getSharedPreferences("adx_sdk", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferencesHelper getInstance(Context context) {
        if (instance == null || context != null && instance.prefs != context.getSharedPreferences("adx_sdk", Context.MODE_PRIVATE)) {
            instance = new SharedPreferencesHelper(context);
        }
        return instance;
    }

    public long getLong(String key, long defValue) {
        return prefs.getLong(key, defValue);
    }
}
