/*
 * Tracks the activity that first registers plus every activity created afterwards in one list,
 * which exit finishes and empties.
 */
package com.belrevex.open.fastaccess.channel;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's open activities, so that they can all be closed at once.
 */
public class ActivityManager implements Application.ActivityLifecycleCallbacks {
    /**
     * null until register runs, so getActivityManager returns null before then.
     */
    private static ActivityManager activityManager;
    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityManager getActivityManager() {
        return activityManager;
    }

    /**
     * Only the first call creates the manager and records its activity, which was created before
     * the callbacks were registered; later calls do nothing.
     */
    static synchronized void register(Activity activity) {
        if (activityManager == null) {
            activityManager = new ActivityManager();
            activity.getApplication().registerActivityLifecycleCallbacks(activityManager);
            activityManager.activities.add(activity);
        }
    }

    public void exit() {
        // Loops over a copy so that removals through onActivityDestroyed cannot disturb the
        // iteration.
        for (Activity activity : new ArrayList<Activity>(activities)) {
            activity.finish();
        }
        activities.clear();
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
