/*
 * Checks scan-on-install. With Schedule Options set to 1, a package-added intent for an installed
 * package whose APK digest is listed must make PackageStateReceiver start ApkAddService for that
 * package. Running that service must then record scan result 1 for the package.
 */
package com.jaldano.avlpro.receiver;

import static com.jaldano.avlpro.scan.ScanTestSupport.apk;
import static com.jaldano.avlpro.scan.ScanTestSupport.install;
import static com.jaldano.avlpro.scan.ScanTestSupport.listSignature;
import static com.jaldano.avlpro.scan.ScanTestSupport.scanResult;
import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import com.jaldano.avlpro.scan.ScanTestSupport;
import com.jaldano.avlpro.service.ApkAddService;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Scan on install: a package added while scan-on-install is set is scanned and recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class PackageStateReceiverTest {

    @Before
    public void setUp() throws Exception {
    }

    @Test
    public void addedPackageIsScanned() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // commit writes the value before onReceive reads the setting preferences.
        app.getSharedPreferences("setting", 0).edit().putInt("Schedule Options", 1).commit();
        File bad = apk("bad");
        listSignature(bad);
        install("com.test.bad", "Bad App", bad);

        // Robolectric registers manifest receivers by their actions only, so a broadcast with a
        // package: data Uri finds none; the receiver gets the system's intent directly.
        new PackageStateReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.test.bad")));

        // onReceive is called directly, so the start is recorded at once and no looper idle is
        // needed before reading it.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ApkAddService.class.getName(), started.getComponent().getClassName());
        // The package name taken from the intent's package: Uri must reach the service as the
        // packageName extra.
        assertEquals("com.test.bad", started.getStringExtra("packageName"));
        // The service is run by hand, and its scan stores the result from another thread, so
        // waitFor polls scanResult until it reads 1.
        Robolectric.buildService(ApkAddService.class, started).create().startCommand(0, 1);
        waitFor(() -> scanResult("com.test.bad") == 1);
    }
}
