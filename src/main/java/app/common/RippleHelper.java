package app.common;

import android.view.View;

/** Puts a drawable (a ripple) behind a view as its background. */
public final class RippleHelper {
    private RippleHelper() {
    }

    public static void setBackground(View view, int drawableRes) {
        if (view != null) {
            view.setBackgroundResource(drawableRes);
        }
    }

}
