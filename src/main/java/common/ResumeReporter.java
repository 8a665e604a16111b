package common;

import android.content.Context;

import app.common.StatisticsTracker;

/** The quiz pages' onResume hook: reports each return of a page to the foreground. */
public final class ResumeReporter {
    private static final ResumeReporter INSTANCE = new ResumeReporter();
    private int resumeCount;

    private ResumeReporter() {
    }

    public static ResumeReporter getInstance() {
        return INSTANCE;
    }

    public void report(Context context) {
        resumeCount++;
        StatisticsTracker.trackEvent("b_page_resume", "count=" + resumeCount
                + (context == null ? "" : " " + context.getClass().getSimpleName()));
    }
}
