/*
 * Replaces the test Application's start. It resets the kept refusal and rebuilds the singletons
 * tied to an earlier Application, then runs AvlPro.onCreate and keeps any NullPointerException it
 * throws; any other exception still fails the start.
 */
package com.jaldano.avlpro;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

/**
 * The Application of every test and run. The signing check at the end of AvlPro.onCreate refuses
 * here (no signing certificate under Robolectric); this class runs the whole of onCreate and
 * goes on behind that refusal, keeping it for the tests to see.
 */
public class TestAvlPro extends AvlPro {

    public static RuntimeException signingRefusal;

    @Override
    public void onCreate() {
        signingRefusal = null;
        repointSettings(this);
        try {
            super.onCreate();
        } catch (NullPointerException refused) {
            signingRefusal = refused;
        }
    }

    /**
     * The settings singletons keep the prefs of the Application they were first built with (one
     * process, one Application in the app); Robolectric makes a new Application for each test, so
     * they are built again for this one, before onCreate uses them.
     */
    private static void repointSettings(AvlPro app) {
        try {
            // The instance field is set first, before the settings classes are built and before
            // onCreate runs.
            Field instance = AvlPro.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, app);
        } catch (ReflectiveOperationException e) {
            // Any reflection failure aborts the Application's start rather than running on with
            // old state.
            throw new IllegalStateException(e);
        }
        for (String name : new String[] {"com.jaldano.avlpro.settings.ScanSettings",
                "com.jaldano.avlpro.settings.SplashSettings", "com.jaldano.avlpro.settings.TaskState"}) {
            try {
                Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
                constructor.setAccessible(true);
                // The new objects are not kept here; each no-arg constructor is invoked only for
                // what it does itself.
                constructor.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
