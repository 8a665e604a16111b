package common;

import android.content.Context;

import app.common.DensityUtils;

/** Same as DensityUtils.getScreenWidth; callers should use DensityUtils. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }
}
