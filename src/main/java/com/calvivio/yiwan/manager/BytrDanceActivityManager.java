/*
 * Keeps one shared, ordered list of activities, each stored once, so the last one added can be
 * finished from anywhere; getInstance creates the instance lazily under a class lock.
 */
package com.calvivio.yiwan.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity管理类
 */
public class BytrDanceActivityManager {
    private static BytrDanceActivityManager instance;
    private List<Activity> activities = new ArrayList<>();

    public static BytrDanceActivityManager getInstance() {
        synchronized (BytrDanceActivityManager.class) {
            if (instance == null) {
                instance = new BytrDanceActivityManager();
            }
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Finishes and removes only the most recently added activity, and only if it isn't already
     * finishing. An empty list does nothing.
     */
    public void closeTopActivity() {
        if (activities.size() > 0) {
            Activity lastActivity = activities.get(activities.size() - 1);
            if (lastActivity != null && !lastActivity.isFinishing()) {
                lastActivity.finish();
                removeActivity(lastActivity);
            }
        }
    }
}
