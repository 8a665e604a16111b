package app.common;

import android.text.TextUtils;
import android.webkit.URLUtil;

/** Text checks that decide whether a feature's value is there. */
public final class FeatureSwitch {
    private FeatureSwitch() {
    }

    public static boolean isEmpty(CharSequence s) {
        return TextUtils.isEmpty(s);
    }

    public static boolean isNotEmpty(CharSequence s) {
        return !isEmpty(s);
    }

    /** Empty or whitespace only. */
    public static boolean isBlank(CharSequence s) {
        return s == null || s.toString().trim().isEmpty();
    }

    /** A usable http(s) URL. */
    public static boolean isValid(String url) {
        return !isBlank(url) && URLUtil.isNetworkUrl(url);
    }
}
