/*
 * Times how long a page stays in front of the user and reports entering and leaving it to the
 * statistics tracker. It reports only when the page has a non-empty id and is marked visible to
 * the user. Resume, pause and visibility-hint changes drive enterPage and leavePage, which share
 * startTime: enter stamps it, and leave measures from it and resets it. Subclasses give the id
 * through getPageId and may add key/value pairs through getParams and putExtraInfo.
 */
package com.lannevel.box.fragment;

import android.os.Bundle;
import android.text.TextUtils;

import com.gyf.immersionbar.components.SimpleImmersionFragment;
import com.lannevel.box.x5Webview.X5BaseWebView;

import java.util.HashMap;

import app.common.Logger;
import app.common.ImmersionBarHelper;
import app.common.StatisticsTracker;
import common.PageDurationRecorder;

/**
 * 只有ui界面可见时，才会触发回调
 */
public abstract class BaseFragment extends SimpleImmersionFragment {
    /**
     * Key whose value the leave log line reads back from the extra map.
     */
    public static final String key_extra_scene_info = "local_click_from";
    /**
     * 当前页面id,每个页面必须重写并设置
     */
    public String pageId = "";
    public String baseUrl;
    public boolean isFirstEnter = true;
    protected long startTime = 0;
    public X5BaseWebView mWebView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // pageId is filled only here, so a visibility change that arrives before onCreate is not
        // tracked, because pageId is still empty then.
        pageId = getPageId();
    }

    @Override
    public void onResume() {
        super.onResume();
        isFirstEnter = false;
        if (getUserVisibleHint()) {
            if (!TextUtils.isEmpty(pageId)) {
                enterPage();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (getUserVisibleHint()) {
            if (!TextUtils.isEmpty(pageId)) {
                leavePage();
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (!TextUtils.isEmpty(pageId)) {
            if (isVisibleToUser) {
                enterPage();
            } else {
                leavePage();
            }
        }
    }

    private void enterPage() {
        startTime = System.currentTimeMillis();
        Logger.debug("BaseFragment", "enterPage:" + pageId);
        HashMap<String, String> extra = new HashMap<>();
        if (getParams() != null) {
            extra.putAll(getParams());
        }
        putExtraInfo(true, extra);
        StatisticsTracker.onPageEnter(pageId, extra);
    }

    private void leavePage() {
        // Zero means no enter is open, so a leave without a matching enter, or a second leave in a
        // row, reports nothing.
        if (startTime == 0) {
            return;
        }
        HashMap<String, String> extra = new HashMap<>();
        if (getParams() != null) {
            extra.putAll(getParams());
        }
        putExtraInfo(false, extra);
        long duration = System.currentTimeMillis() - startTime;
        Logger.debug("BaseFragment", "leavePage:" + pageId + "===duration==" + duration + "======key_extra_scene_info===" + extra.get(key_extra_scene_info));
        // This is put after putExtraInfo has run, so it overwrites any "duration" entry a subclass
        // added.
        extra.put("duration", String.valueOf(duration));
        PageDurationRecorder.record(pageId, duration);
        StatisticsTracker.onPageLeave(pageId, extra);
        startTime = 0;
    }

    /**
     * 子类继承可以重写
     */
    protected HashMap<String, String> getParams() {
        return null;
    }

    /**
     * 子类如果有附加信息需要重写,isEnter-true为进入页面enter,否则一般为leave
     */
    public void putExtraInfo(boolean isEnter, HashMap<String, String> params) {

    }

    protected abstract String getPageId();

    @Override
    public void initImmersionBar() {
        ImmersionBarHelper.with(this).init();
    }
}
