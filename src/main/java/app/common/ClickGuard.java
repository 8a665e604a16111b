package app.common;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * Filters repeated taps: a tap on the same key (a view id, or one shared key for the no-argument
 * form) within WINDOW_MS of the last accepted one is a fast click and is to be ignored.
 */
public final class ClickGuard {
    public static final long WINDOW_MS = 500;
    private static final int ANY_VIEW = 0;
    private static final Map<Integer, Long> lastClicks = new HashMap<>();

    private ClickGuard() {
    }

    public static synchronized boolean isFastClick(int viewId) {
        long now = SystemClock.elapsedRealtime();
        Long last = lastClicks.get(viewId);
        if (last != null && now - last < WINDOW_MS) {
            return true;
        }
        lastClicks.put(viewId, now);
        return false;
    }

    public static boolean isFastClick() {
        return isFastClick(ANY_VIEW);
    }

}
