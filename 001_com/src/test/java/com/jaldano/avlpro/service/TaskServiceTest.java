/*
 * Checks the clean-up of an installer file after an install. CleanApkReceiver is told this app's
 * package was added and starts TaskService, which finds a copy of the app's own APK in the
 * Download folder and shows a dialog offering to delete it. Confirming deletes the file.
 * Cancelling keeps it, but a ticked box stores apkAddService_default_auto, so the next install
 * deletes the file without a dialog.
 */
package com.jaldano.avlpro.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.receiver.CleanApkReceiver;
import com.jaldano.avlpro.scan.ScanTestSupport;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Installer-APK clean-up: after an install, the APK file of the added package is found on storage and
 * deleted from the dialog (or at once, once the dialog's check box is set).
 */
@RunWith(RobolectricTestRunner.class)
public class TaskServiceTest {
    private Application app;
    private File apk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The test's installer file: an APK of this app's own package, in the Download folder.
        apk = new File(Environment.getExternalStorageDirectory(), "Download/setup.apk");
        apk.getParentFile().mkdirs();
        // The file is a copy of the running app's own package code, so its package matches the one
        // reported as added.
        Files.copy(new File(app.getPackageCodePath()).toPath(), apk.toPath());
    }

    /**
     * Hands the install broadcast of this app's package to CleanApkReceiver (Robolectric registers a manifest
     * receiver with its actions only, so a broadcast with data reaches none) and runs the TaskService it starts.
     */
    private void packageAdded() {
        // Other service starts may be recorded first, so the loop skips them until it reaches
        // TaskService's; if none was started, started becomes null and the loop throws.
        new CleanApkReceiver().onReceive(app,
                new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + app.getPackageName())));
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (!TaskService.class.getName().equals(started.getComponent().getClassName()));
        // The added package's name must reach TaskService as the pkgName extra.
        assertEquals(app.getPackageName(), started.getStringExtra("pkgName"));
        Robolectric.buildService(TaskService.class, started).create().startCommand(0, 1);
    }

    private Dialog awaitDialog() throws Exception {
        // The dialog appears only after TaskService's work off the main thread, so waitFor polls
        // for it.
        ScanTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void dialogDeletesTheInstalledPackagesApkFile() throws Exception {
        packageAdded();
        Dialog dialog = awaitDialog();
        // The dialog title shows the app name of the package the file belongs to.
        assertEquals(app.getString(R.string.app_name),
                ((TextView) dialog.findViewById(R.id.dialog_listview_item_title)).getText().toString());
        // Confirming must both delete the file and dismiss the dialog, as the next two checks
        // assert.
        dialog.findViewById(R.id.main_space_scanning_dialog_sure).performClick();
        assertFalse(apk.exists());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void cancelKeepsTheFileAndTheCheckBoxDeletesWithoutAskingNextTime() throws Exception {
        packageAdded();
        Dialog dialog = awaitDialog();
        // Ticking the box before cancelling stores the setting even though the file is kept.
        dialog.findViewById(R.id.auto_add_white_list).performClick();
        dialog.findViewById(R.id.main_space_scanning_dialog_cancel).performClick();
        assertTrue(apk.exists());
        assertTrue(app.getSharedPreferences("setting", 0).getBoolean("apkAddService_default_auto", false));

        // Clears the first dialog so that getLatestDialog can only report a dialog from the second
        // install.
        ShadowDialog.reset();
        packageAdded();
        // With the setting stored, the second install deletes the file without showing a dialog.
        ScanTestSupport.waitFor(() -> !apk.exists());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
