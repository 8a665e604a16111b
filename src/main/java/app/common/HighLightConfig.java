package app.common;

import android.view.View;

import com.app.hubert.guide.model.HighLight;

import java.util.ArrayList;
import java.util.List;

/**
 * One page of a guide: the views it highlights (each with an optional click component), the tip
 * layout shown over the dimmed activity, and whether taps outside the highlights are swallowed.
 */
public class HighLightConfig {

    static class Target {
        final View view;
        final HighLight.Shape shape;
        final int round;
        final int padding;
        final GuideComponent component;

        Target(View view, HighLight.Shape shape, int round, int padding, GuideComponent component) {
            this.view = view;
            this.shape = shape;
            this.round = round;
            this.padding = padding;
            this.component = component;
        }
    }

    final List<Target> targets = new ArrayList<>();
    boolean intercept = true;
    boolean animated = true;
    int tipLayout;
    int[] dismissIds = new int[0];
    GuideViewCallback layoutCallback;

    public static HighLightConfig create() {
        return new HighLightConfig();
    }

    public HighLightConfig setView(View view, HighLight.Shape shape, int round, int padding, GuideComponent component) {
        targets.add(new Target(view, shape, round, padding, component));
        return this;
    }

    public HighLightConfig setIntercept(boolean intercept) {
        this.intercept = intercept;
        return this;
    }

    public HighLightConfig setAnimated(boolean animated) {
        this.animated = animated;
        return this;
    }

    /** The tip layout; a click on any of dismissIds dismisses the guide. */
    public HighLightConfig setTipLayout(int layoutRes, int... dismissIds) {
        this.tipLayout = layoutRes;
        this.dismissIds = dismissIds == null ? new int[0] : dismissIds;
        return this;
    }

    public HighLightConfig setLayoutCallback(GuideViewCallback callback) {
        this.layoutCallback = callback;
        return this;
    }
}
