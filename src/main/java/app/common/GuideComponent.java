/*
 * Holds the listener a highlighted area runs when tapped; the builder keeps whatever listener was
 * set, possibly null, and GuideController still claims taps on that area but runs nothing when it
 * is null.
 */
package app.common;

import android.view.View;

/** A highlighted area's click action on a guide overlay. */
public class GuideComponent {
    final View.OnClickListener onClickListener;

    protected GuideComponent(View.OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public static class Builder {
        protected View.OnClickListener onClickListener;

        public Builder setOnClickListener(View.OnClickListener listener) {
            this.onClickListener = listener;
            return this;
        }

        public GuideComponent build() {
            return new GuideComponent(onClickListener);
        }
    }
}
