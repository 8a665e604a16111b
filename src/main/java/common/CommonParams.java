/*
 * Builds a fresh map for each event. The four fixed fields from GlobalConfig and AccountManager
 * always go in; each caller field goes in only when it is not null.
 */
package common;

import com.appbox.baseutils.GlobalConfig;

import java.util.HashMap;

import app.common.AccountManager;

/** The fields every tracking event carries (device, channel, version, account), plus the given ones. */
public class CommonParams {
    public static HashMap<String, String> build(String page, String action, String type, String value, String extra) {
        HashMap<String, String> params = new HashMap<>();
        GlobalConfig config = GlobalConfig.getInstance();
        params.put("device_id", config.getDeviceId());
        params.put("channel", config.getChannel());
        params.put("version_name", config.getVersionName());
        params.put("yid", AccountManager.getInstance().getYid());
        putIfSet(params, "page", page);
        putIfSet(params, "action", action);
        putIfSet(params, "type", type);
        putIfSet(params, "value", value);
        putIfSet(params, "extra", extra);
        return params;
    }

    private static void putIfSet(HashMap<String, String> params, String key, String value) {
        // A null leaves the key out rather than storing null, while an empty string still goes in.
        // So build("home", null, null, null, null) yields five keys: the four fixed ones plus
        // page.
        if (value != null) {
            params.put(key, value);
        }
    }
}
