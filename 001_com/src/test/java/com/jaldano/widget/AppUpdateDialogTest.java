/*
 * Drives AppUpdateDialog in a Robolectric activity in two ways. In the first, show() starts the
 * dialog's own check, and the test waits for it to finish. In the second, a prepared result goes
 * straight into ItemLoadTask.onPostExecute, so no request is made at all. The first test reads the
 * dialog's views holder to see which texts and buttons the finished check leaves visible. The
 * second clicks the update button and inspects the service intent the activity recorded. setUp
 * reports Wi-Fi as connected before each activity is built.
 */
package com.jaldano.widget;

import static com.app.core.engine.update.UpdateTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.core.engine.update.UpdateTestSupport;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.service.ApkDownloadService;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The app update dialog (the home screen shows it on message 3): its check ends in the failure
 * state here; an offered update (as ItemLoadTask hands it on) starts ApkDownloadService.
 */
@RunWith(RobolectricTestRunner.class)
public class AppUpdateDialogTest {
    private Activity activity;

    @Before
    public void setUp() {
        // Wi-Fi is reported as connected before the activity exists, so the check in the first
        // test runs with a network available.
        UpdateTestSupport.wifi(true);
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void checkEndsInTheCurrentVersionState() throws Exception {
        AppUpdateDialog dialog = new AppUpdateDialog(activity);
        dialog.show();
        // The loading bar turning INVISIBLE is the completion signal; await polls it while the
        // check runs on its own thread.
        await("the check", () -> dialog.views.loadingBar.getVisibility() == View.INVISIBLE);

        assertEquals(View.VISIBLE, dialog.views.subtitle.getVisibility());
        assertEquals(activity.getString(R.string.update_latest_version), dialog.views.subtitle.getText().toString());
        assertEquals(activity.getString(R.string.jaldano_avl_pro), dialog.views.infoText.getText().toString());
        assertEquals(View.VISIBLE, dialog.views.ignoreButton.getVisibility());
        assertEquals(View.GONE, dialog.views.updateButton.getVisibility());
        // canUpdate stays false, which agrees with the update button being GONE and only the
        // ignore button being offered.
        assertFalse(dialog.canUpdate);
    }

    @Test
    public void offeredUpdateIsShownAndDownloaded() {
        AppUpdateDialog dialog = new AppUpdateDialog(activity);
        ScanItem offer = new ScanItem("AVL Pro", "2048", "Fixes", "2.0", "http://host/a.apk", "00");
        ItemLoadTask task = new ItemLoadTask(dialog, activity);
        task.status = 1;
        List<ScanItem> items = new ArrayList<ScanItem>();
        items.add(offer);
        // onPostExecute is called directly on the test thread, so its view changes can be asserted
        // right away without waiting on a looper.
        task.onPostExecute(items);

        assertTrue(dialog.views.infoText.getText().toString().contains("2.0"));
        assertEquals("Fixes", dialog.views.descriptionText.getText().toString());
        assertEquals(View.VISIBLE, dialog.views.rowTwo.getVisibility());
        // The click must start ApkDownloadService with the offered ScanItem in the "updateData"
        // extra; only its downloadUrl is compared against the offer's.
        dialog.views.updateButton.performClick();

        Intent started = shadowOf(activity).getNextStartedService();
        assertEquals(ApkDownloadService.class.getName(), started.getComponent().getClassName());
        assertEquals("http://host/a.apk", ((ScanItem) started.getSerializableExtra("updateData")).downloadUrl);
    }
}
