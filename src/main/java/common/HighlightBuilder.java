/*
 * addView highlights a view as a rectangle, with zeros for the numeric arguments and the given
 * component attached, and returns this so calls chain.
 */
package common;

import android.view.View;

import com.app.hubert.guide.model.HighLight;

import app.common.HighLightConfig;

/** app.common.HighLightConfig under DrawFragment's names. */
public class HighlightBuilder extends HighLightConfig {

    public static HighlightBuilder create() {
        return new HighlightBuilder();
    }

    public HighlightBuilder addView(View view, app.common.GuideComponent component) {
        setView(view, HighLight.Shape.RECTANGLE, 0, 0, component);
        return this;
    }
}
