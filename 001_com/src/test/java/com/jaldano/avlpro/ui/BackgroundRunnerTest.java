package com.jaldano.avlpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Application;

import com.app.core.engine.update.UpdateManager;
import com.app.core.engine.update.UpdateTestSupport;

import java.io.File;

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
    private File bundle;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File root = folder.newFolder("server");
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
        new BackgroundRunner(null).run();
        File pkgs = new File(app.getFilesDir(), "pkgs");
        assertEquals("0123456789abcdef\n", UpdateTestSupport.text(new File(pkgs, "android/pkgs")));
        assertEquals("2", UpdateTestSupport.text(new File(pkgs, "update.avl")));
        assertEquals("2", app.getSharedPreferences("setting", 0).getString("pkgs_version_key", null));
        assertFalse(new File(pkgs, "android/pkgs_2.zip").exists());
    }

    @Test
    public void installReportsTheBundleSize() {
        assertEquals(bundle.length(), UpdateManager.getInstance().install());
    }
}
