package com.telradex.base.android;

import java.util.ArrayList;
import java.util.List;

/**
 * The live BaseActivity instances, oldest first; BaseActivity adds itself in onCreate and removes
 * itself in onDestroy. Written in Java so that Kotlin callers can use both {@code top} and
 * {@code getTop()}; both are null when no activity is alive.
 */
public class ActivityTaskStack {

    private static final List<BaseActivity> activities = new ArrayList<>();

    /**
     * The most recently created activity that is still alive.
     */
    public static BaseActivity top;

    public static BaseActivity getTop() {
        return top;
    }

    public static List<BaseActivity> getActivity() {
        return new ArrayList<>(activities);
    }

    static void add(BaseActivity activity) {
        activities.add(activity);
        top = activity;
    }

    static void remove(BaseActivity activity) {
        activities.remove(activity);
        top = activities.isEmpty() ? null : activities.get(activities.size() - 1);
    }

    /**
     * Finishes every activity; each leaves the stack when its onDestroy runs.
     */
    public static void finishAll() {
        for (BaseActivity activity : new ArrayList<>(activities)) {
            activity.finish();
        }
    }
}
