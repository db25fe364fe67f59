/*
 * Starts MainActivity and watches the update check it triggers, taking the stored need-update
 * flags as the sign that the check has finished. setUp sets both flags to true, so a finished
 * check is seen flipping them to false. The proxy system properties point at a local listening
 * socket, so any HTTP or HTTPS connection the check made would land in that socket's backlog.
 */
package com.jaldano.avlpro.ui;

import static com.app.core.engine.update.UpdateTestSupport.await;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;

import com.app.core.engine.update.UpdateTestSupport;
import com.jaldano.widget.AppUpdateDialog;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The update check that the home screen starts: the API's base address is hidden, so it ends in its
 * failure status (no update flagged, no dialog) with no connection made anywhere (a proxy that would
 * see one stays idle); with Set_CheckAll_Update off it does not run.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckAtStartTest {
    /**
     * Host and port keys alternate, so the test's loop writes a host at each even index and its
     * port just after.
     */
    private static final String[] PROXY = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};
    private SharedPreferences settings;

    @Before
    public void setUp() throws Exception {
        UpdateTestSupport.wifi(true);
        settings = RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0);
        settings.edit().putBoolean("app_need_update", true).putBoolean("plugin_need_update", true).commit();
    }

    @After
    public void tearDown() {
        for (String key : PROXY) {
            System.clearProperty(key);
        }
    }

    @Test
    public void checkEndsInItsFailureStatusWithoutAConnection() throws Exception {
        // Port 0 picks a free port, and a backlog of 1 is enough to hold one unaccepted
        // connection.
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            for (int i = 0; i < PROXY.length; i += 2) {
                System.setProperty(PROXY[i], "127.0.0.1");
                System.setProperty(PROXY[i + 1], String.valueOf(proxy.getLocalPort()));
            }
            Robolectric.buildActivity(MainActivity.class).setup();
            await("the check", () -> settings.contains("app_need_update") && !settings.getBoolean("app_need_update", true)
                    && settings.contains("plugin_need_update") && !settings.getBoolean("plugin_need_update", true));
            // The pause and the idle give any posted dialog time to show before the check that
            // none is an update dialog.
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            assertFalse(ShadowDialog.getLatestDialog() instanceof AppUpdateDialog);

            proxy.setSoTimeout(300);
            try {
                // Accept waits 300 ms. A timeout means no connection reached the proxy; an
                // accepted socket fails the test.
                proxy.accept();
                fail("a connection was made");
            } catch (SocketTimeoutException expected) {
            }
        }
    }

    @Test
    public void noCheckWhenTurnedOff() throws Exception {
        settings.edit().putBoolean("Set_CheckAll_Update", false).commit();
        Robolectric.buildActivity(MainActivity.class).setup();
        Thread.sleep(300);
        // With the check off, the flags set in setUp stay true.
        assertTrue(settings.getBoolean("app_need_update", false));
        assertTrue(settings.getBoolean("plugin_need_update", false));
    }
}
