/*
 * Polls Robolectric's record of started services every 20 ms for up to 20 seconds until one
 * targets AvlProService, failing the test otherwise. Each poll consumes the next recorded start,
 * so services started earlier are skipped.
 */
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
        // This line is reached only after the deadline, so its message is the failure the caller
        // sees.
        assertTrue("startup did not start AvlProService", false);
    }
}
