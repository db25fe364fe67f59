/*
 * Tests the whitelist bundle download against a local update server serving pkgs_2.zip, which
 * holds update.avl and android/pkgs. BackgroundRunner.run fetches the bundle, unpacks it into
 * files/pkgs and stores its version. UpdateManager.install reports the bundle size on success and
 * -3 when the download fails its checksum. Each test starts the server with Wi-Fi reported on and
 * update state reset, and stops the server afterwards.
 */
package com.jaldano.avlpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.app.core.engine.update.UpdateManager;
import com.app.core.engine.update.UpdateTestSupport;

import java.io.File;
import java.net.HttpURLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.update.UpdateServer;

/**
 * The whitelist bundle ("pkgs") that the home screen's update menu fetches beside the dialog.
 */
@RunWith(RobolectricTestRunner.class)
public class BackgroundRunnerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private File root;
    private File bundle;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = folder.newFolder("server");
        // The zip's length is kept so the tests can compare it with the byte count install
        // returns.
        bundle = UpdateTestSupport.zip(new File(UpdateTestSupport.pkgsDir(root), "pkgs_2.zip"),
                "update.avl", "2\n", "android/pkgs", "0123456789abcdef\n");
        UpdateServer.start(root);
        UpdateTestSupport.wifi(true);
        UpdateTestSupport.reset();
    }

    @After
    public void tearDown() {
        UpdateServer.stop();
    }

    @Test
    public void bundleIsFetchedAndUnpacked() throws Exception {
        // run is called directly on the test thread with a null argument, so the whole fetch has
        // finished when the assertions run.
        new BackgroundRunner(null).run();
        File pkgs = new File(app.getFilesDir(), "pkgs");
        assertEquals("0123456789abcdef\n", UpdateTestSupport.text(new File(pkgs, "android/pkgs")));
        assertEquals("2", UpdateTestSupport.text(new File(pkgs, "update.avl")));
        assertEquals("2", app.getSharedPreferences("setting", 0).getString("pkgs_version_key", null));
        // The downloaded archive does not remain once it has been unpacked.
        assertFalse(new File(pkgs, "android/pkgs_2.zip").exists());
    }

    @Test
    public void installReportsTheBundleSize() {
        assertEquals(bundle.length(), UpdateManager.getInstance().install());
        // The client's redirect option is its own connection's, not every connection's in the process.
        assertTrue(HttpURLConnection.getFollowRedirects());
    }

    @Test
    public void installReportsABundleWithTheWrongMd5AsFailed() throws Exception {
        // Overwrites the description 1.conf so that its file_md5 does not match the served bundle,
        // while the size and URL still do.
        Files.write(new File(UpdateTestSupport.pkgsDir(root), "1.conf").toPath(), ("is_new=0\nversion=2\nfile_size="
                + bundle.length() + "\nfile_md5=00000000000000000000000000000000\nfile_hash=0\nreal_update_url=http://"
                + UpdateTestSupport.HOST + "/lib/pro_opt/siglib/" + bundle.getName() + "\n").getBytes(StandardCharsets.UTF_8));
        assertEquals(-3, UpdateManager.getInstance().install());
        // A failed check leaves no unpacked list behind.
        assertFalse(new File(app.getFilesDir(), "pkgs/android/pkgs").exists());
    }
}
