package app.common;

import android.view.View;

/** Called once a guide page's tip layout has been inflated into the overlay. */
public interface GuideViewCallback {
    void onLayoutInflated(View contentLayout, GuideController controller);
}
