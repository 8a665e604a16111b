/*
 * Builder.setOnClick stores the listener through the base builder's setOnClickListener. build
 * passes that stored listener to the package-private constructor, so code outside this package
 * makes buttons only through the builder.
 */
package common;

import android.view.View;

/** A guide component for a highlighted button (GuidePage.button), built with setOnClick. */
public class GuideButton extends app.common.GuideComponent {

    GuideButton(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    public static class Builder extends app.common.GuideComponent.Builder {
        public Builder setOnClick(View.OnClickListener listener) {
            setOnClickListener(listener);
            return this;
        }

        @Override
        public GuideButton build() {
            return new GuideButton(onClickListener);
        }
    }
}
