/*
 * Keeps one shared instance whose init hands the Context to ScreenUtil.init, so the cached screen
 * width and height are filled before views read them.
 */
package com.jaldano.util;

import android.content.Context;

/**
 * Sets up the shared state of the util classes once the Application starts: the screen measures
 * that views size themselves with.
 */
public class AppInitializer {

    private static final AppInitializer instance = new AppInitializer();

    public static AppInitializer getInstance() {
        return instance;
    }

    public void init(Context context) {
        ScreenUtil.init(context);
    }
}
