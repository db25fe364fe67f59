/*
 * Robolectric tests run ScanningActivity from its start to its end, against fake installed
 * packages and a bound scan service. Each test installs packages through ScanTestSupport, binds
 * either the default service or a TestScanService, builds the activity and then polls until it
 * finishes. The tests then check the danger counter, which result screen is started, each
 * package's stored scan result, the scan-over flag and the scan log row. TestScanService lets a
 * test hold scanPath on a latch, so the test can act while the scan is still running.
 */
package com.jaldano.avlpro.ui.scan;

import static com.jaldano.avlpro.scan.ScanTestSupport.apk;
import static com.jaldano.avlpro.scan.ScanTestSupport.bindScanService;
import static com.jaldano.avlpro.scan.ScanTestSupport.install;
import static com.jaldano.avlpro.scan.ScanTestSupport.listSignature;
import static com.jaldano.avlpro.scan.ScanTestSupport.scanResult;
import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.scan.ScanTestSupport;
import com.jaldano.avlpro.sdk.ScanCallback;
import com.jaldano.avlpro.sdk.ScanServiceStub;
import com.jaldano.avlpro.settings.TaskState;

import java.io.File;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The scan screen, from its start to the results it records and opens.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanningActivityTest {

    /**
     * A scan service whose scanPath waits for the test and then gives the test's answer.
     */
    static class TestScanService extends ScanServiceStub {
        /**
         * Holds every scanPath call until the test counts it down once. Counting it down before
         * binding, as nullAnswerIsClean does, makes scanPath return at once.
         */
        final CountDownLatch go = new CountDownLatch(1);
        /**
         * Returned unchanged from every scanPath call, null included, so a test sets the engine's
         * answer for all packages.
         */
        final String[] answer;

        TestScanService(String[] answer) {
            this.answer = answer;
        }

        /**
         * The other service calls do nothing and report 0, so only scanPath shapes what the
         * activity sees.
         */
        public int registerCallback(ScanCallback callback) { return 0; }
        public void startScan() {}
        public int getStatus() { return 0; }
        public void release() {}
        public void scanUids(int[] uids) {}
        public void scanList(List<String> paths, int flag) {}
        public void setMode(int mode) {}

        public String[] scanPath(String path) {
            try {
                // An interrupt ends the wait early, and the test's answer is still returned.
                go.await();
            } catch (InterruptedException e) {
            }
            return answer;
        }
    }

    @Before
    public void setUp() throws Exception {
    }

    private static String text(ScanningActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void listedApkIsDangerousOtherIsClean() throws Exception {
        File bad = apk("bad");
        listSignature(bad);
        install("com.test.bad", "Bad App", bad);
        install("com.test.good", "Good App", apk("good"));
        bindScanService();

        // setup() takes the activity through create, start and resume, which starts the scan;
        // waitFor then polls until the activity has called finish.
        final ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());

        // Only the APK whose signature was listed counts, so one danger gives "Dangerous: 1" and
        // the danger result screen rather than the safe one.
        assertEquals("Dangerous: 1", text(activity, R.id.scanning_danger));
        assertEquals(ScanDangerResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // 1 marks the listed package and 0 the clean one; the stop test expects -1 for a package
        // that got no result.
        assertEquals(1, scanResult("com.test.bad"));
        assertEquals(0, scanResult("com.test.good"));
        assertTrue(TaskState.getInstance().isScanOver());
        ScanLogDb db = new ScanLogDb(RuntimeEnvironment.getApplication());
        // The scan writes one log row, and its danger column carries the same count of 1.
        Cursor c = db.getScanRecords();
        assertTrue(c.moveToFirst());
        assertEquals(1, c.getInt(c.getColumnIndex("danger")));
        c.close();
        db.close();
    }

    @Test
    public void stopCancelsWithoutRecording() throws Exception {
        install("com.test.good", "Good App", apk("good"));
        // scanPath stays blocked on go until after the stop, so this answer only arrives once the
        // activity has finished.
        TestScanService service = new TestScanService(new String[] {null, ""});
        bindScanService(service);

        final ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        // Stop is pressed while the worker is still waiting in scanPath, before any package has a
        // result.
        activity.findViewById(R.id.scanning_stop).performClick();
        waitFor(() -> activity.isFinishing());
        // Releases the waiting worker only after the activity has finished; the assertions below
        // expect no result screen, no scan-over flag and no stored result.
        service.go.countDown();

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(TaskState.getInstance().isScanOver());
        assertEquals(-1, scanResult("com.test.good"));
    }

    @Test
    public void noTargetEndsWithError() throws Exception {
        // With Target Options set to 0 in the "setting" preferences the scan has no target, so it
        // ends with the scan_nofinished toast and starts no result screen.
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", 0).edit()
                .putInt("Target Options", 0).commit();
        bindScanService();

        final ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());

        assertEquals(activity.getString(R.string.scan_nofinished), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void nullAnswerIsClean() throws Exception {
        install("com.test.good", "Good App", apk("good"));
        TestScanService service = new TestScanService(null);
        // Released before binding, so scanPath returns null straight away; a null answer counts as
        // clean, giving result 0 and the safe result screen.
        service.go.countDown();
        bindScanService(service);

        final ScanningActivity activity = Robolectric.buildActivity(ScanningActivity.class).setup().get();
        waitFor(() -> activity.isFinishing());

        assertEquals(SafeResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, scanResult("com.test.good"));
    }
}
