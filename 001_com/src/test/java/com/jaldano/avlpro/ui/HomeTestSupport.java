package com.jaldano.avlpro.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.jaldano.avlpro.service.AvlProService;

import org.robolectric.RuntimeEnvironment;

/**
 * What the launcher and home tests share.
 */
final class HomeTestSupport {
    private HomeTestSupport() {
    }

    /**
     * The settings classes keep their SharedPreferences in static fields, set when each is first
     * built; in a test JVM that was the first test's Application. A new instance re-points them
     * at this test's Application (one process in the app, so nothing changes there).
     */
    static void repointSettings() throws Exception {
        for (String name : new String[] {"com.jaldano.avlpro.settings.ScanSettings",
                "com.jaldano.avlpro.settings.SplashSettings", "com.jaldano.avlpro.settings.TaskState"}) {
            java.lang.reflect.Constructor<?> constructor = Class.forName(name).getDeclaredConstructor();
            constructor.setAccessible(true);
            constructor.newInstance();
        }
    }

    /**
     * Waits for the launcher's startup thread to end: its last step starts AvlProService.
     */
    static void awaitStartup() throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            if (started != null && AvlProService.class.getName().equals(started.getComponent().getClassName())) {
                return;
            }
            Thread.sleep(20);
        }
        assertTrue("startup did not start AvlProService", false);
    }
}
