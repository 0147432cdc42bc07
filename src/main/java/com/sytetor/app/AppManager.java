package com.sytetor.app;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the activities that are open, so that they can be finished from one place.
 */
public class AppManager {
    private static AppManager instance;
    private final Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static synchronized AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * Finishes an activity that was added, and stops keeping it.
     */
    public void finishActivity(Activity activity) {
        if (activityStack.remove(activity)) {
            activity.finish();
        }
    }
}
