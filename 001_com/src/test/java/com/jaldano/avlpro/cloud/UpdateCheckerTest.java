package com.jaldano.avlpro.cloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.jaldano.avlpro.AvlPro;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The update check at start: the API's base address is hidden, so both checks end in their
 * failure status (-2), with no connection made anywhere (a proxy that would see one stays idle).
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private static final String[] PROXY = {"http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"};

    @After
    public void tearDown() {
        for (String key : PROXY) {
            System.clearProperty(key);
        }
    }

    @Test
    public void checksEndInTheirFailureStatusWithoutAConnection() throws Exception {
        try (ServerSocket proxy = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            for (int i = 0; i < PROXY.length; i += 2) {
                System.setProperty(PROXY[i], "127.0.0.1");
                System.setProperty(PROXY[i + 1], String.valueOf(proxy.getLocalPort()));
            }
            UpdateChecker checker = new UpdateChecker(RuntimeEnvironment.getApplication());

            assertNull(checker.checkAppUpdate(1));
            assertEquals(-2, checker.getUpdateStatus());
            assertTrue(checker.checkPluginUpdates(1, AvlPro.getInstance().getPluginManager().getPlugins()).isEmpty());
            assertEquals(-2, checker.getPluginStatus());

            proxy.setSoTimeout(300);
            try {
                proxy.accept();
                fail("a connection was made");
            } catch (SocketTimeoutException expected) {
            }
        }
    }
}
