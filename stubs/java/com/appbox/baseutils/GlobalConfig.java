// Stand-in for the maker's com.appbox.baseutils.GlobalConfig (not served): the app's version name,
// channel and a device id, read from the installed package and kept in SharedPreferences.
package com.appbox.baseutils;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.lannevel.adx.sdk.AdTool;

import java.util.UUID;

public class GlobalConfig {
    private static final GlobalConfig INSTANCE = new GlobalConfig();

    public static GlobalConfig getInstance() {
        return INSTANCE;
    }

    public String getVersionName() {
        Context context = AdTool.getAdTool().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    /** The manifest's meta-data "channel", else "official". */
    public String getChannel() {
        Context context = AdTool.getAdTool().getContext();
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.get("channel") != null) {
                return String.valueOf(info.metaData.get("channel"));
            }
        } catch (Exception ignored) {
        }
        return "official";
    }

    /** A random id made on first use and kept. */
    public String getDeviceId() {
        SharedPreferences prefs = AdTool.getAdTool().getContext().getSharedPreferences("global_config", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
