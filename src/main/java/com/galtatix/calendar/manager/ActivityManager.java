/*
 * Process-wide registry of BaseActivity instances, reached through a lazily created singleton over
 * a static list. Activities are added and removed one by one; the finish methods walk the list and
 * call finish on each entry that matches their filter and is not already finishing. Filtering is
 * by simple class name only.
 */
package com.galtatix.calendar.manager;

import com.galtatix.calendar.base.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class ActivityManager {

    private static ActivityManager manager;

    /**
     * Static, so every ActivityManager instance and any outside code share the same entries.
     */
    public static List<BaseActivity> activities = new ArrayList<>();

    public static ActivityManager getInstance() {
        if (null == manager) {
            manager = new ActivityManager();
        }
        return manager;
    }

    public void addActivity(BaseActivity activity) {
        activities.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        // Removes one matching entry, so an activity added twice needs two removals.
        activities.remove(activity);
    }

    public void finishAll() {
        for (BaseActivity activity : activities) {
            // Skips activities already finishing, so finish is not requested twice.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    public void finishFilterMain() {
        for (BaseActivity activity : activities) {
            // Compares the simple name with a literal, so any class named MainActivity in any
            // package is kept.
            if (!activity.getClass().getSimpleName().equals("MainActivity")) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }

    public void finishFilter(String name) {
        for (BaseActivity activity : activities) {
            // name must be a simple class name; "SplashActivity" finishes every registered
            // instance of that class.
            if (activity.getClass().getSimpleName().equals(name)) {
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }
        }
    }
}
