/*
 * Covers the whitelist by writing entries directly through ScanLogDb, then reading them back on
 * the WhiteList screen or through a full scan. A trusted, detected app scans as result 0 while its
 * entry exists. After the entry is deleted from the screen, the same scan reports 1. The install,
 * detection and result helpers come from ScanTestSupport and work by package name.
 */
package com.jaldano.avlpro.ui;

import static com.jaldano.avlpro.scan.ScanTestSupport.apk;
import static com.jaldano.avlpro.scan.ScanTestSupport.bindScanService;
import static com.jaldano.avlpro.scan.ScanTestSupport.install;
import static com.jaldano.avlpro.scan.ScanTestSupport.listSignature;
import static com.jaldano.avlpro.scan.ScanTestSupport.scanResult;
import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.scan.ScanTestSupport;
import com.jaldano.avlpro.ui.scan.ScanningActivity;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The whitelist: its screen lists the trusted apps, and the next scan skips them.
 */
@RunWith(RobolectricTestRunner.class)
public class WhiteListTest {

    @Before
    public void setUp() throws Exception {
    }

    private static void trust(String packageName, String name) {
        AppInfo app = new AppInfo();
        app.setPackageName(packageName);
        app.setAppName(name);
        // Only the package name and app name are set on the AppInfo; no test here checks the date
        // string passed with it.
        ScanLogDb db = new ScanLogDb(RuntimeEnvironment.getApplication());
        db.addWhiteListEntry(app, "2024/05/01");
        db.close();
    }

    @Test
    public void listsTrustedApps() {
        trust("com.test.bad", "Bad App");

        WhiteList activity = Robolectric.buildActivity(WhiteList.class).setup().get();

        ListView list = (ListView) activity.findViewById(R.id.whitelist_list);
        assertEquals(1, list.getAdapter().getCount());
        // getChildAt works right away because setup() has already laid out the list.
        TextView name = (TextView) list.getChildAt(0).findViewById(R.id.white_item_name);
        assertEquals("Bad App", name.getText().toString());
    }

    /** Installs an app whose APK the engine detects, and trusts it. */
    private static void trustedBadApp() throws Exception {
        File bad = apk("bad");
        listSignature(bad);
        install("com.test.bad", "Bad App", bad);
        trust("com.test.bad", "Bad App");
    }

    /** A whole scan through the scanning screen; the scan result of the bad app. */
    private static int scanBadApp() throws Exception {
        bindScanService();
        final ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        // The result is read only once the scanning screen is finishing, which the test takes as
        // the end of the scan.
        waitFor(() -> activity.isFinishing());
        return scanResult("com.test.bad");
    }

    @Test
    public void scanSkipsTrustedApp() throws Exception {
        trustedBadApp();

        assertEquals(0, scanBadApp());
    }

    @Test
    public void deletedEntryIsScannedAgain() throws Exception {
        trustedBadApp();

        WhiteList activity = Robolectric.buildActivity(WhiteList.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.whitelist_list);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Despite its id, this button confirms the delete. The list and the database are checked
        // right after it, without waiting.
        dialog.findViewById(R.id.main_space_scanning_dialog_cancel).performClick();

        assertEquals(0, list.getAdapter().getCount());
        ScanLogDb db = new ScanLogDb(RuntimeEnvironment.getApplication());
        assertEquals(0, db.getWhiteList().getCount());
        db.close();
        // With the entry gone, the detection is reported again as 1.
        assertEquals(1, scanBadApp());
    }
}
