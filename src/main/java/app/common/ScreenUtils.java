package app.common;

import android.content.Context;

/** Same as DensityUtils' dp2px and getScreenWidth; callers should use DensityUtils. */
public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static int getScreenWidth(Context context) {
        return DensityUtils.getScreenWidth(context);
    }
}
