/*
 * Checks the weekly scheduled scan end to end. A broadcast to AutoScanAlarmReceiver must start
 * AutoScanService, and running that service must record a scan result for an installed package
 * whose APK digest is listed. The ScanTestSupport setup has to come first, in this order: the APK
 * file is written, its MD5 is listed, the package is installed and the AVLScanService binder is
 * registered.
 */
package com.jaldano.avlpro.receiver;

import static com.jaldano.avlpro.scan.ScanTestSupport.apk;
import static com.jaldano.avlpro.scan.ScanTestSupport.bindScanService;
import static com.jaldano.avlpro.scan.ScanTestSupport.install;
import static com.jaldano.avlpro.scan.ScanTestSupport.listSignature;
import static com.jaldano.avlpro.scan.ScanTestSupport.scanResult;
import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jaldano.avlpro.scan.ScanTestSupport;
import com.jaldano.avlpro.service.AutoScanService;
import com.jaldano.avlpro.settings.ScanSettings;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The scheduled scan: the weekly alarm's broadcast starts AutoScanService, whose scan is recorded.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoScanAlarmReceiverTest {

    @Before
    public void setUp() throws Exception {
    }

    @Test
    public void weeklyAlarmRunsRecordedScan() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File bad = apk("bad");
        listSignature(bad);
        install("com.test.bad", "Bad App", bad);
        // This must come before the broadcast, because Robolectric answers any later bind to
        // AVLScanService with the binder registered here.
        bindScanService();

        Intent alarm = new Intent(app, AutoScanAlarmReceiver.class);
        alarm.setAction("android.alarm.autoscan.everyweek");
        alarm.putExtra("AUTO_SCAN_DATE_KEY", System.currentTimeMillis());
        app.sendBroadcast(alarm);
        // Idling the main looper delivers the queued broadcast to the receiver; until then no
        // service start is recorded.
        shadowOf(Looper.getMainLooper()).idle();

        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(AutoScanService.class.getName(), started.getComponent().getClassName());
        // Robolectric only records the start request, so the test builds the service from the
        // recorded intent and drives create and startCommand itself.
        final AutoScanService service = Robolectric.buildService(AutoScanService.class, started)
                .create().startCommand(0, 1).get();
        // The scan finishes on other threads, so waitFor polls for stopSelf for up to 30 seconds.
        waitFor(() -> shadowOf(service).isStoppedBySelf());

        // scanResult gives -1 when no row was written, so 1 also proves the scan stored a row for
        // the package.
        assertEquals(1, scanResult("com.test.bad"));
        assertTrue(ScanSettings.getInstance().getLastScanTime() > 0);
    }
}
