/*
 * Turns dp and sp lengths into whole pixels by the context's display metrics, rounded to the
 * nearest pixel, and gives the screen width in pixels.
 */
package app.common;

import android.content.Context;
import android.util.TypedValue;

/** dp and sp to pixels, and the screen width, from the context's display metrics. */
public final class DensityUtils {
    private DensityUtils() {
    }

    public static int dp2px(Context context, float dp) {
        // Adding 0.5 before the int cast rounds a non-negative result to the nearest pixel: 3 dp
        // at density 1.5 is 4.5, which becomes 5.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp,
                context.getResources().getDisplayMetrics()) + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
