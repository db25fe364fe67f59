package com.jaldano.avlpro.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldano.avlpro.AvlPro;

/**
 * Scan-completion flag kept in the "Task" file with MODE_PRIVATE. It reads false until
 * setScanOver runs.
 */
public class TaskState {
    private static SharedPreferences prefs;

    TaskState() {
        prefs = AvlPro.getInstance().getSharedPreferences("Task", Context.MODE_PRIVATE);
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
