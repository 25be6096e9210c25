/*
 * Keeps one shared stack of the activities that register through addActivity. finishActivity
 * removes and finishes each entry whose class is exactly the given one. appExit pops the whole
 * stack and finishes each activity that is not already finishing.
 */
package com.evvelor.plusebito2CN.application;

import android.app.Activity;

import java.util.Iterator;
import java.util.Stack;

/**
 * The stack of open activities, so the app can close them all on exit.
 */
public class AppManager {
    private static final AppManager instance = new AppManager();
    private final Stack<Activity> activityStack = new Stack<>();

    public static AppManager getInstance() {
        return instance;
    }

    public void addActivity(Activity activity) {
        activityStack.add(activity);
    }

    public void finishActivity(Class<?> cls) {
        Iterator<Activity> it = activityStack.iterator();
        while (it.hasNext()) {
            Activity activity = it.next();
            if (activity.getClass().equals(cls)) {
                // Removed through the iterator, so the stack can be changed while it is being
                // walked.
                it.remove();
                activity.finish();
            }
        }
    }

    public void appExit() {
        while (!activityStack.isEmpty()) {
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }
}
