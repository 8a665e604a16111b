package com.lannevel.box.base;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.appcompat.app.AppCompatActivity;

import java.util.HashMap;

import app.common.ImmersionBarHelper;
import app.common.StatisticsTracker;
import common.PageDurationRecorder;

/**
 * Base of the app's activities: sets up the status bar once the content is in place
 * (initImmersionBar, which pages override) and tracks each visit from resume to pause under
 * getPageId(), with the extras a page adds in putExtraInfo, as BaseFragment does for fragments.
 */
public abstract class AppBoxBaseActivity extends AppCompatActivity {
    private long startTime = 0;

    /** Where the page was opened from (the "from" extra that setFrom puts in its intent). */
    protected String mFrom;

    /** Tells the page an intent opens where it was opened from, and the scene when there is one. */
    public static void setFrom(Intent intent, String from, String scene) {
        intent.putExtra("from", from);
        if (scene != null) {
            intent.putExtra("local_click_from", scene);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFrom = getIntent() == null ? null : getIntent().getStringExtra("from");
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        initImmersionBar();
    }

    public void initImmersionBar() {
        ImmersionBarHelper.with(this).init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (!TextUtils.isEmpty(getPageId())) {
            startTime = System.currentTimeMillis();
            HashMap<String, String> extra = new HashMap<>();
            putExtraInfo(true, extra);
            StatisticsTracker.onPageEnter(getPageId(), extra);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (!TextUtils.isEmpty(getPageId()) && startTime != 0) {
            long duration = System.currentTimeMillis() - startTime;
            HashMap<String, String> extra = new HashMap<>();
            putExtraInfo(false, extra);
            extra.put("duration", String.valueOf(duration));
            PageDurationRecorder.record(getPageId(), duration);
            StatisticsTracker.onPageLeave(getPageId(), extra);
            startTime = 0;
        }
    }

    /** Pages with extra tracking info override this; isEnter is true on enter, false on leave. */
    public void putExtraInfo(boolean isEnter, HashMap<String, String> params) {
    }

    /** The page id under which visits are tracked. */
    public abstract String getPageId();
}
