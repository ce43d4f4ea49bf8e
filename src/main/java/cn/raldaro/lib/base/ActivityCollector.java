/*
 * Static registry of live screens: each screen adds itself once, removes itself on destroy, and
 * finishAll finishes every recorded screen and then empties the list.
 */
package cn.raldaro.lib.base;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Activity 管理：记录打开的 Activity，可一次全部关闭
 */
public class ActivityCollector {

    public static List<Activity> activities = new ArrayList<>();

    public static void addActivity(Activity activity) {
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public static void removeActivity(Activity activity) {
        activities.remove(activity);
    }

    /**
     * 关闭所有记录的 Activity
     */
    public static void finishAll() {
        for (Activity activity : new ArrayList<>(activities)) {
            // Screens that are already finishing are skipped, so finish is not called on them
            // again.
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared even though destroyed screens also remove themselves later; removing a missing
        // entry does nothing.
        activities.clear();
    }
}
