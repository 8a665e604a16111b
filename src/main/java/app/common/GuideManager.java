package app.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.app.hubert.guide.model.HighLight;
import com.lannevel.box.BaseApplication;
import com.lannevel.box.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds guide overlays: {@code with(activity)...build()} shows the guide and returns its
 * controller. {@link #getInstance()} holds the red-packet view's guide, shown once on its own and
 * again on each tap of the view.
 */
public class GuideManager {
    private static final String PREFS = "guide_manager";
    private static final String KEY_RED_VIEW_SHOWN = "red_view_guide_shown";
    private static GuideManager instance;

    protected final Activity activity;
    protected String tag;
    protected boolean cancelable = true;
    protected int priority;
    protected final List<HighLightConfig> pages = new ArrayList<>();
    protected GuideListener listener;
    private GuideController redViewGuide;

    protected GuideManager(Activity activity) {
        this.activity = activity;
    }

    public static GuideManager with(Activity activity) {
        return new GuideManager(activity);
    }

    public GuideManager setTag(String tag) {
        this.tag = tag;
        return this;
    }

    public GuideManager setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public GuideManager setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public GuideManager setHighLight(HighLightConfig config) {
        pages.add(config);
        return this;
    }

    public GuideManager setListener(GuideListener listener) {
        this.listener = listener;
        return this;
    }

    /** Shows the guide on the activity and returns its controller. */
    public GuideController build() {
        GuideController controller = new GuideController(activity, tag, cancelable, pages, listener);
        controller.show();
        return controller;
    }

    public static synchronized GuideManager getInstance() {
        if (instance == null) {
            instance = new GuideManager(null);
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** True until the red-packet view's guide has been shown once. */
    public boolean shouldShowGuide() {
        return !prefs().getBoolean(KEY_RED_VIEW_SHOWN, false);
    }

    /** Highlights the red-packet view with its tip; a tap anywhere closes it. */
    public void showGuide(Context context, View redView) {
        if (!(context instanceof Activity) || redView == null) {
            return;
        }
        refresh();
        prefs().edit().putBoolean(KEY_RED_VIEW_SHOWN, true).apply();
        redViewGuide = with((Activity) context).setTag("red_view_guide").setCancelable(true)
                .setHighLight(HighLightConfig.create().setView(redView, HighLight.Shape.ROUND_RECTANGLE, 0, 0, null)
                        .setTipLayout(R.layout.view_guide_red_view))
                .build();
    }

    /** Closes the red-packet view's guide, as the page or the account state has changed. */
    public void refresh() {
        if (redViewGuide != null) {
            redViewGuide.dismiss();
            redViewGuide = null;
        }
    }
}
