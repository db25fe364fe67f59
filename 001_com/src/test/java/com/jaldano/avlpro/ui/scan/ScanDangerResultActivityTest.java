/*
 * Feeds ScanDangerResultActivity through AppDataProvider rows for installed test apps, each with
 * result 1 and the test detection name, then waits until the result list is visible. The list is
 * an ExpandableListView. Its app rows are found by their result_app_name view, which passes over
 * the group headers. One test checks that a view reused for another app's row comes back
 * collapsed. The other trusts the app and follows it to SafeResultActivity and the whitelist.
 */
package com.jaldano.avlpro.ui.scan;

import static com.jaldano.avlpro.scan.ScanTestSupport.apk;
import static com.jaldano.avlpro.scan.ScanTestSupport.install;
import static com.jaldano.avlpro.scan.ScanTestSupport.scanResult;
import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.jaldano.avlpro.AppDataProvider;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.scan.ScanTestSupport;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The danger results: the recorded dangerous app is listed; trusting it leaves the safe result.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanDangerResultActivityTest {

    @Before
    public void setUp() throws Exception {
    }

    /** A recorded scan result 1 (risky) for an installed app com.test.<name>. */
    private static void record(String name, String label) throws Exception {
        // Each app gets its own APK file, and its provider row points at that file by absolute
        // path.
        File file = apk(name);
        install("com.test." + name, label, file);
        ContentValues row = new ContentValues();
        row.put("pkg_name", "com.test." + name);
        row.put("scan_path", file.getAbsolutePath());
        row.put("scan_result", 1);
        row.put("v_name", ScanTestSupport.DETECTION);
        RuntimeEnvironment.getApplication().getContentResolver().insert(AppDataProvider.CONTENT_URI, row);
    }

    /** A row's view that is reused for another app shows that app's own state: collapsed. */
    @Test
    public void expandedStateStaysWithItsApp() throws Exception {
        record("bad", "Bad App");
        record("worse", "Worse App");
        final ScanDangerResultActivity activity = Robolectric.buildActivity(ScanDangerResultActivity.class)
                .setup().get();
        waitFor(() -> activity.resultList.getVisibility() == View.VISIBLE);
        View item = null;
        // The loop stops at the first app row, so item is whichever app was laid out first.
        for (int i = 0; i < activity.resultList.getChildCount() && item == null; i++) {
            if (activity.resultList.getChildAt(i).findViewById(R.id.result_app_name) != null) {
                item = activity.resultList.getChildAt(i);
            }
        }
        item.findViewById(R.id.expandable_toggle_button).performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.expandable).getVisibility());

        // The view's flat position is turned into a packed group and child position, so the
        // adapter can be asked for the other app's row in the same group.
        long expanded = activity.resultList.getExpandableListPosition(activity.resultList.getPositionForView(item));
        int group = ExpandableListView.getPackedPositionGroup(expanded);
        // With two risky apps in one group, the children are 0 and 1, so 1 minus the expanded
        // child picks the other: child 0 gives 1 and child 1 gives 0.
        int other = 1 - ExpandableListView.getPackedPositionChild(expanded);
        // Passing the expanded view as convertView makes the adapter rebind it for the other app,
        // which must come back with its details hidden.
        View reused = activity.resultList.getExpandableListAdapter().getChildView(group, other, false, item,
                activity.resultList);
        assertEquals(View.GONE, reused.findViewById(R.id.expandable).getVisibility());
    }

    @Test
    public void listsRecordedAppAndTrustLeavesSafeResult() throws Exception {
        record("bad", "Bad App");

        final ScanDangerResultActivity activity = Robolectric.buildActivity(ScanDangerResultActivity.class)
                .setup().get();
        waitFor(() -> activity.resultList.getVisibility() == View.VISIBLE);

        View item = null;
        // With no break, the last app row wins; with one recorded app there is only one.
        for (int i = 0; i < activity.resultList.getChildCount(); i++) {
            if (activity.resultList.getChildAt(i).findViewById(R.id.result_app_name) != null) {
                item = activity.resultList.getChildAt(i);
            }
        }
        assertNotNull(item);
        assertEquals("Bad App", ((TextView) item.findViewById(R.id.result_app_name)).getText().toString());
        assertEquals("1 threat found", ((TextView) activity.findViewById(R.id.info_text)).getText().toString());

        item.findViewById(R.id.expandable_toggle_button).performClick();
        assertEquals(View.VISIBLE, item.findViewById(R.id.expandable).getVisibility());
        item.findViewById(R.id.result_trust).performClick();

        // Trusting the app finishes this screen and opens the safe screen. The stored result
        // becomes -1, and the package becomes the first whitelist row.
        assertTrue(activity.isFinishing());
        assertEquals(SafeResultActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertEquals(-1, scanResult("com.test.bad"));
        ScanLogDb db = new ScanLogDb(RuntimeEnvironment.getApplication());
        Cursor c = db.getWhiteList();
        assertTrue(c.moveToFirst());
        assertEquals("com.test.bad", c.getString(c.getColumnIndex("white_pkgname")));
        c.close();
        db.close();
    }
}
