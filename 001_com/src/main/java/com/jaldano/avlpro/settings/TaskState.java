package com.jaldano.avlpro.settings;

import android.content.SharedPreferences;

import com.jaldano.avlpro.AvlPro;

/**
 * Scan-completion flag kept in the "Task" file; mode 0 is MODE_PRIVATE. It reads false until
 * setScanOver runs.
 */
public class TaskState {
    private static SharedPreferences prefs;

    TaskState() {
        prefs = AvlPro.getInstance().getSharedPreferences("Task", 0);
    }

    public static TaskState getInstance() {
        return TaskStateHolder.INSTANCE;
    }

    public void setScanOver(boolean isOver) {
        prefs.edit().putBoolean("isScanOver", isOver).commit();
    }

    public boolean isScanOver() {
        return prefs.getBoolean("isScanOver", false);
    }

}
