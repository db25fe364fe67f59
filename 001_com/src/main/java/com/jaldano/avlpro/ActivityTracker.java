/*
 * Keeps a process-wide registry of live activities behind one static instance. Every method locks
 * that instance, so activities can be added, removed and looked up from any thread.
 */
package com.jaldano.avlpro;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, registered in onCreate and unregistered in finish.
 */
public class ActivityTracker {

    private static final ActivityTracker instance = new ActivityTracker();

    private final List<Activity> activities = new ArrayList<Activity>();

    public static ActivityTracker getInstance() {
        return instance;
    }

    public synchronized void register(Activity activity) {
        // Registering the same activity twice keeps a single entry.
        if (!activities.contains(activity)) {
            activities.add(activity);
        }
    }

    public synchronized void unregister(Activity activity) {
        activities.remove(activity);
    }

    /**
     * Returns the registered instance of klass, or null when none is alive.
     */
    public synchronized Activity findActivity(Class klass) {
        for (Activity activity : activities) {
            // Matches the exact class only, not a subclass. When several match, the earliest
            // registered one wins.
            if (activity.getClass() == klass) {
                return activity;
            }
        }
        return null;
    }
}
