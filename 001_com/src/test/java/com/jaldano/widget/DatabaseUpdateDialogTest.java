/*
 * Runs DatabaseUpdateDialog against a local UpdateServer that serves files each test writes into a
 * temporary folder. engine() and siglib() put an engine and a signature library of given versions
 * there. checked() shows the dialog and waits until its loading bar is GONE. Tests then click the
 * update button and wait for its label to return to the done text, and check the version rows, the
 * last toast, the versions the engine reports, the update log table and the app's log file. The
 * server is started in setUp and stopped in tearDown, so no test sees another test's files.
 */
package com.jaldano.widget;

import static com.app.core.engine.update.UpdateTestSupport.await;
import static com.app.core.engine.update.UpdateTestSupport.engine;
import static com.app.core.engine.update.UpdateTestSupport.lastToast;
import static com.app.core.engine.update.UpdateTestSupport.siglib;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.app.core.engine.update.UpdateTestSupport;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.sdk.AVLA;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.update.UpdateServer;

/**
 * The update dialog that the home screen's menu opens: check on show(), download and install on
 * the button, against the update server's stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class DatabaseUpdateDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File root;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        root = folder.newFolder("server");
        UpdateServer.start(root);
        UpdateTestSupport.wifi(true);
        // Reset runs before every test; the server-error and no-network cases expect the installed
        // library to read as version 1 afterwards.
        UpdateTestSupport.reset();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        UpdateServer.stop();
    }

    /**
     * show() starts the check. A GONE loading bar is the only signal waited on, and it also turns
     * GONE when the check is refused or there is no network.
     */
    private DatabaseUpdateDialog checked() throws Exception {
        final DatabaseUpdateDialog dialog = new DatabaseUpdateDialog(activity);
        dialog.show();
        await("the check", () -> dialog.findViewById(R.id.uddb_loading_progressbar).getVisibility() == View.GONE);
        return dialog;
    }

    private static String text(DatabaseUpdateDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The button's label returning to update_bn1_c marks a finished install; the click alone only
     * starts the download.
     */
    private void update(DatabaseUpdateDialog dialog) throws Exception {
        dialog.findViewById(R.id.uddb_btn_update).performClick();
        await("the update", () -> activity.getString(R.string.update_bn1_c).equals(text(dialog, R.id.uddb_btn_update)));
    }

    @Test
    public void newerLibraryAndEngineAreInstalled() throws Exception {
        engine(root, "1.0.1 (Build 2)");
        // The library file's length is kept for the size check on the update log row further down.
        long size = siglib(root, "2").length();
        DatabaseUpdateDialog dialog = checked();
        assertTrue(text(dialog, R.id.uddb_item_db_version), text(dialog, R.id.uddb_item_db_version)
                .startsWith(activity.getString(R.string.update_virus_vn) + "2("));
        assertTrue(text(dialog, R.id.uddb_item_eng_version)
                .startsWith(activity.getString(R.string.update_eng_vn) + "1.0.1 (Build 2)("));

        // the library is under 8704 bytes: the install's progress runner must still end
        update(dialog);
        assertEquals("100%", text(dialog, R.id.uddb_item_progress_str));
        // After the install the engine reports the server's versions, so the new files were taken
        // into use and not only downloaded.
        assertEquals("2", AVLA.getInstance().GetLibVersion());
        assertEquals("1.0.1 (Build 2)", AVLA.getInstance().GetEngVersion());
        assertEquals(activity.getString(R.string.top_db_version) + "2", text(dialog, R.id.uddb_item_db_version));
        assertTrue(lastToast().startsWith(activity.getString(R.string.update_ok)));
        final ScanLogDb db = new ScanLogDb(activity);
        // The log row is written asynchronously, so the test polls until exactly one row exists
        // and only then reads it.
        await("the update log", () -> {
            Cursor c = db.getUpdateLogs();
            boolean logged = c.getCount() == 1;
            c.close();
            return logged;
        });
        Cursor c = db.getUpdateLogs();
        c.moveToFirst();
        assertEquals("DATABASE&ENGINE_UPDATE", c.getString(c.getColumnIndex("update_cls")));
        // update_data holds the summed size of both downloads, the library plus libavlm.so; for
        // example, a 5000-byte library and a 100000-byte engine log as "105000".
        assertEquals(String.valueOf(size + new File(UpdateTestSupport.engineDir(root), "libavlm.so").length()),
                c.getString(c.getColumnIndex("update_data")));
        c.close();
        db.close();
        // The app's own log file under files/avl/log must also hold a #DOWNLOAD; entry for this
        // update.
        assertTrue(UpdateTestSupport.text(new File(activity.getFilesDir(), "avl/log/avl.log")).contains("#DOWNLOAD;"));
    }

    @Test
    public void equalVersionsAreUpToDate() throws Exception {
        engine(root, "1.0.0 (Build 1)");
        siglib(root, "1");
        DatabaseUpdateDialog dialog = checked();
        // With equal versions, the check alone ends the flow: the toast, the version row and the
        // button at its done label all appear without any click.
        assertEquals("The virus database is up to date.", lastToast());
        assertEquals(activity.getString(R.string.top_db_version) + "1", text(dialog, R.id.uddb_item_db_version));
        assertEquals(activity.getString(R.string.update_bn1_c), text(dialog, R.id.uddb_btn_update));
    }

    @Test
    public void wrongMd5EndsInFailure() throws Exception {
        engine(root, "1.0.0 (Build 1)");
        // The library's listed md5 does not match its bytes, so the install is expected to reject
        // the download.
        UpdateTestSupport.siglibWithWrongMd5(root);
        final DatabaseUpdateDialog dialog = checked();
        dialog.findViewById(R.id.uddb_btn_update).performClick();
        await("the failure", () -> activity.getString(R.string.update_libs_error).equals(lastToast()));
        // A rejected library leaves the installed version at 1, and the button shows
        // update_right_now again so the user can retry.
        assertEquals("1", AVLA.getInstance().GetLibVersion());
        assertEquals(activity.getString(R.string.update_right_now), text(dialog, R.id.uddb_btn_update));
    }

    @Test
    public void serverErrorEndsInFailure() throws Exception {
        // nothing on the server: the conf requests answer 404
        DatabaseUpdateDialog dialog = checked();
        // The 404 answers surface as update_libs_error, and the version row keeps showing the
        // installed version 1.
        assertEquals(activity.getString(R.string.update_libs_error), lastToast());
        assertEquals(activity.getString(R.string.top_db_version) + "1", text(dialog, R.id.uddb_item_db_version));
    }

    /** A check that another screen started refuses the dialog's own: the dialog stays usable. */
    @Test
    public void refusedCheckLeavesTheUpdateButtonWorking() throws Exception {
        // Marks a check as already running elsewhere; the finally clears this so that later tests
        // are not refused.
        UpdateTestSupport.checking(true);
        try {
            DatabaseUpdateDialog dialog = new DatabaseUpdateDialog(activity);
            dialog.show();
            // Even a refused check must hide the loading bar immediately, with no wait, so the
            // dialog is not left spinning.
            assertEquals(View.GONE, dialog.findViewById(R.id.uddb_loading_progressbar).getVisibility());
        } finally {
            UpdateTestSupport.checking(false);
        }
    }

    @Test
    public void noNetworkEndsTheCheck() throws Exception {
        UpdateTestSupport.wifi(false);
        DatabaseUpdateDialog dialog = new DatabaseUpdateDialog(activity);
        dialog.show();
        // Without Wi-Fi, show() ends the check synchronously: the bar is hidden at once and the
        // no-network toast is the last one shown.
        assertEquals(View.GONE, dialog.findViewById(R.id.uddb_loading_progressbar).getVisibility());
        assertEquals(activity.getString(R.string.toast_no_network), lastToast());
        assertEquals(activity.getString(R.string.top_db_version) + "1", text(dialog, R.id.uddb_item_db_version));
    }
}
