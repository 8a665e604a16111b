package common;

import android.content.Context;

import app.common.DensityUtils;

/** Same as DensityUtils.dp2px; callers should use DensityUtils. */
public final class DimenHelper {
    private DimenHelper() {
    }

    public static int dp2px(Context context, float dp) {
        return DensityUtils.dp2px(context, dp);
    }
}
