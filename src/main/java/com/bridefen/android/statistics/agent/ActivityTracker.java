/*
 * Counters are written through Analytics.add. Their keys join a prefix to the activity's simple
 * class name or to the page name. Page timing keeps each start time in a static map until the
 * matching end, measured with elapsedRealtime so clock changes do not affect it.
 */
package com.bridefen.android.statistics.agent;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;

import com.bridefen.android.AppEngine;

import java.util.HashMap;
import java.util.Map;

/**
 * 页面统计：resumes and pauses per activity, visits and ms per page.
 */
public class ActivityTracker {

    /**
     * Keyed by page name, so a second start before an end restarts that page's timer.
     */
    private static final Map<String, Long> pageStarts = new HashMap<String, Long>();

    public static void onResume(Activity activity) {
        Analytics.add(activity, "resume_" + activity.getClass().getSimpleName(), 1);
    }

    public static void onPause(Activity activity) {
        Analytics.add(activity, "pause_" + activity.getClass().getSimpleName(), 1);
    }

    public static void onPageStart(PageInfo page) {
        pageStarts.put(page.getName(), SystemClock.elapsedRealtime());
        Analytics.add(context(), "visits_" + page.getName(), 1);
    }

    public static void onPageEnd(PageInfo page) {
        // remove makes an end without a start, or a second end, add no time.
        Long start = pageStarts.remove(page.getName());
        if (start != null) {
            Analytics.add(context(), "time_" + page.getName(), SystemClock.elapsedRealtime() - start);
        }
    }

    private static Context context() {
        return AppEngine.getInstance().getContext();
    }
}
