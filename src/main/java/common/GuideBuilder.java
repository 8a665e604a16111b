/*
 * A chaining wrapper over GuideManager: each method forwards to the base setter and returns this.
 * named and setLabel both set the same tag, and addPage and addHighlight both call setHighLight,
 * so either spelling gives the same result.
 */
package common;

import android.app.Activity;

import app.common.GuideManager;
import app.common.HighLightConfig;

/** app.common.GuideManager's builder under the names PersonFragment and DrawFragment use. */
public class GuideBuilder extends GuideManager {

    protected GuideBuilder(Activity activity) {
        super(activity);
    }

    public static GuideBuilder with(Activity activity) {
        return new GuideBuilder(activity);
    }

    public GuideBuilder named(String name) {
        setTag(name);
        return this;
    }

    public GuideBuilder setLabel(String label) {
        setTag(label);
        return this;
    }

    @Override
    public GuideBuilder setCancelable(boolean cancelable) {
        super.setCancelable(cancelable);
        return this;
    }

    public GuideBuilder addPage(HighLightConfig page) {
        setHighLight(page);
        return this;
    }

    public GuideBuilder addHighlight(HighLightConfig highlight) {
        setHighLight(highlight);
        return this;
    }
}
