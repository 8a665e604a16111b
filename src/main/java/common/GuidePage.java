/*
 * A chaining wrapper over HighLightConfig. target and button both highlight a view as a rectangle
 * with zeros for the two numeric arguments; they differ only in whether a GuideButton is attached.
 * layout and callback forward to the tip-layout and layout-callback setters, and every method
 * returns this.
 */
package common;

import android.view.View;

import com.app.hubert.guide.model.HighLight;

import app.common.HighLightConfig;

/** app.common.HighLightConfig under PersonFragment's names. */
public class GuidePage extends HighLightConfig {

    public static GuidePage create() {
        return new GuidePage();
    }

    public GuidePage target(View view) {
        setView(view, HighLight.Shape.RECTANGLE, 0, 0, null);
        return this;
    }

    public GuidePage button(View view, GuideButton button) {
        setView(view, HighLight.Shape.RECTANGLE, 0, 0, button);
        return this;
    }

    @Override
    public GuidePage setAnimated(boolean animated) {
        super.setAnimated(animated);
        return this;
    }

    public GuidePage layout(int layoutRes, int... dismissIds) {
        setTipLayout(layoutRes, dismissIds);
        return this;
    }

    public GuidePage callback(app.common.GuideViewCallback callback) {
        setLayoutCallback(callback);
        return this;
    }
}
