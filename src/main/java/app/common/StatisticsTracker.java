package app.common;

import java.util.Map;

/**
 * Usage events and page visits. The analytics service is not rebuilt: each event is written to
 * the log with its parameters (a Map or a JSONObject), which is where a reader can follow them.
 */
public final class StatisticsTracker {
    private static final String TAG = "Statistics";

    private StatisticsTracker() {
    }

    public static void trackEvent(String event, Object params) {
        Logger.info(TAG, event + (params == null ? "" : " " + params));
    }

    public static void onPageEnter(String pageId, Map<String, String> extra) {
        trackEvent("page_enter:" + pageId, extra);
    }

    public static void onPageLeave(String pageId, Map<String, String> extra) {
        trackEvent("page_leave:" + pageId, extra);
    }
}
