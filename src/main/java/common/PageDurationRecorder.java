/*
 * Keeps a running total per page id in a static map and logs each addition. It is synchronized so
 * concurrent records do not lose updates. Example: recording 300 and then 200 logs "total 500ms".
 */
package common;

import java.util.HashMap;
import java.util.Map;

import app.common.Logger;

/** Adds up the time spent on each page, by page id. */
public final class PageDurationRecorder {
    private static final Map<String, Long> totals = new HashMap<>();

    private PageDurationRecorder() {
    }

    public static synchronized void record(String pageId, long durationMs) {
        Long total = totals.get(pageId);
        long sum = (total == null ? 0 : total) + durationMs;
        totals.put(pageId, sum);
        Logger.debug("PageDuration", pageId + " +" + durationMs + "ms, total " + sum + "ms");
    }
}
