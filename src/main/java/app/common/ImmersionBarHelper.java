package app.common;

import android.app.Activity;

import androidx.fragment.app.Fragment;

import com.gyf.immersionbar.ImmersionBar;

/**
 * A chain over ImmersionBar for an activity's or a fragment's status bar. A fragment not yet
 * attached has no window: the chain then does nothing (SimpleImmersionFragment applies the bar
 * again once the page is created).
 */
public final class ImmersionBarHelper {
    private final ImmersionBar bar;

    private ImmersionBarHelper(ImmersionBar bar) {
        this.bar = bar;
    }

    public static ImmersionBarHelper with(Activity activity) {
        return new ImmersionBarHelper(ImmersionBar.with(activity));
    }

    public static ImmersionBarHelper with(Fragment fragment) {
        return new ImmersionBarHelper(fragment.getActivity() == null ? null : ImmersionBar.with(fragment));
    }

    /** colorRes: a colour resource id. */
    public ImmersionBarHelper statusBarColor(int colorRes) {
        if (bar != null) {
            bar.statusBarColor(colorRes);
        }
        return this;
    }

    public ImmersionBarHelper statusBarDarkFont(boolean dark) {
        if (bar != null) {
            bar.statusBarDarkFont(dark);
        }
        return this;
    }

    public ImmersionBarHelper fitsSystemWindows(boolean fits) {
        if (bar != null) {
            bar.fitsSystemWindows(fits);
        }
        return this;
    }

    public void init() {
        if (bar != null) {
            bar.init();
        }
    }

}
