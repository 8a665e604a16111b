/*
 * The builder narrows setOnClickListener's return type so chained calls stay on this Builder.
 * build hands the stored listener to this subclass's package-private constructor.
 */
package common;

import android.view.View;

/** app.common.GuideComponent, as DrawFragment names it. */
public class GuideComponent extends app.common.GuideComponent {

    GuideComponent(View.OnClickListener onClickListener) {
        super(onClickListener);
    }

    public static class Builder extends app.common.GuideComponent.Builder {
        @Override
        public Builder setOnClickListener(View.OnClickListener listener) {
            super.setOnClickListener(listener);
            return this;
        }

        @Override
        public GuideComponent build() {
            return new GuideComponent(onClickListener);
        }
    }
}
