/*
 * Checks the automatic signature-library update. A connectivity broadcast must start UpdateService
 * with the receiver's action and a nettype extra, and the service must install the served library,
 * store LastUpdateDate and log the update with the library's size. Two more tests cover edge
 * cases: with Set_VirusLibrary_Update off the broadcast starts nothing, and a library failing its
 * MD5 check leaves version "1" installed. Every test runs against a local update server rooted in
 * a fresh temporary folder, which is started in setUp and stopped in tearDown.
 */
package com.jaldano.avlpro.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.app.core.engine.update.UpdateManager;
import com.app.core.engine.update.UpdateTestSupport;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.service.UpdateService;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.update.UpdateServer;

/**
 * The automatic update: a connectivity change starts UpdateService, which installs and logs.
 */
@RunWith(RobolectricTestRunner.class)
public class AutoUpdateVirusReceiverTest {
    /**
     * This is a new folder per test, so files served by one test never reach the next.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private File root;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        root = folder.newFolder("server");
        UpdateTestSupport.engine(root, "1.0.0 (Build 1)");
        UpdateServer.start(root);
        UpdateTestSupport.wifi(true);
        UpdateTestSupport.reset();
    }

    @After
    public void tearDown() {
        // The server is stopped after every test, failed ones included, so the next setUp can
        // start it again on its own folder.
        UpdateServer.stop();
    }

    /**
     * Sends the connectivity broadcast, idles the main looper so the receiver runs, and returns
     * the service start it caused, or null when it started none.
     */
    private Intent broadcastConnectivityChange() {
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedService();
    }

    @Test
    public void connectivityChangeInstallsAndLogs() throws Exception {
        // The library must be served before the broadcast; its file size is kept to compare with
        // the logged update_data.
        long size = UpdateTestSupport.siglib(root, "2").length();
        Intent started = broadcastConnectivityChange();
        assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
        assertEquals("com.jaldano.AutoUpdateVirusReceiver", started.getAction());
        assertEquals(1, started.getIntExtra("nettype", -1));

        // The update completes after startCommand returns, so the test waits until LastUpdateDate
        // has been stored in the setting preferences.
        Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
        UpdateTestSupport.await("the update",
                () -> app.getSharedPreferences("setting", 0).getString("LastUpdateDate", null) != null);
        // After the update the engine reports the served library's version, "2" instead of "1".
        assertEquals("2", AVLA.getInstance().GetLibVersion());
        ScanLogDb db = new ScanLogDb(app);
        Cursor c = db.getUpdateLogs();
        // The update log must hold a row; its update_data is the downloaded size written as a
        // decimal string.
        assertTrue(c.moveToFirst());
        assertEquals("DATABASE&ENGINE_UPDATE", c.getString(c.getColumnIndex("update_cls")));
        assertEquals(String.valueOf(size), c.getString(c.getColumnIndex("update_data")));
        c.close();
        db.close();
    }

    @Test
    public void autoUpdateOffStartsNothing() {
        // commit writes the setting before the broadcast is sent.
        app.getSharedPreferences("setting", 0).edit().putBoolean("Set_VirusLibrary_Update", false).commit();
        // With the setting off the receiver starts no service, so getNextStartedService returns
        // null.
        assertNull(broadcastConnectivityChange());
    }

    @Test
    public void failedSilentUpdateIsNoSuccess() throws Exception {
        // a library whose MD5 does not match its conf: the size is known when the update fails
        UpdateTestSupport.siglibWithWrongMd5(root);
        // A negative return from downloadSilently marks the failure, and the installed library
        // stays at version "1".
        assertTrue(UpdateManager.getInstance().downloadSilently() < 0);
        assertEquals("1", AVLA.getInstance().GetLibVersion());
    }
}
