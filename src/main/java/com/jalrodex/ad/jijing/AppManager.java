/*
 * Keeps one process-wide stack of activities, created lazily on the first getInstance call, which
 * BaseActivity.onCreate pushes onto. killAllActivity finishes them in insertion order and empties
 * the stack.
 */
package com.jalrodex.ad.jijing;

import android.app.Activity;

import java.util.Stack;

/**
 * Holds the started activities so that they can all be closed at once.
 */
public class AppManager {

    private static AppManager instance;
    private Stack<Activity> activityStack = new Stack<Activity>();

    private AppManager() {
    }

    public static AppManager getInstance() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    /**
     * 结束所有Activity
     */
    public void killAllActivity() {
        for (Activity activity : activityStack) {
            activity.finish();
        }
        // Only this method removes entries, so every registered activity stays on the stack until
        // it runs.
        activityStack.clear();
    }
}
