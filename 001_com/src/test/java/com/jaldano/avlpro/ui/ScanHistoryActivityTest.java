/*
 * Exercises the scan history screen against scan records written through ScanLogDb, plus an
 * AppDataProvider row for the clearing case. Each test records its scans first. It then opens the
 * screen with open(), which returns only after the loader thread is gone and the rows it posted
 * have been applied on the main looper. The checks read rows straight from the list adapter, drive
 * the clear-log dialog, or follow a row click into ScanLogActivity.
 */
package com.jaldano.avlpro.ui;

import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.AppDataProvider;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanLogDb;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The scan history: the recorded scans as rows, clearing them, and one scan's log screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScanHistoryActivityTest {
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // The loader waits while the shared "writing" flag is set; a closed database clears it.
        new ScanLogDb(app).close();
    }

    /** Records a scan as ScanRecorder does (time yyyy-MM-dd HH:mm:ss). */
    private void record(String time, String consuming, int safe, int risk, int danger, int adware) {
        // Opens and closes a fresh ScanLogDb for each record, so no connection is left open when
        // the screen reads the log; the source is always "manual".
        ScanLogDb db = new ScanLogDb(app);
        db.insertScanRecord(time, "manual", consuming, safe, risk, danger, adware);
        db.close();
    }

    /** Starts the history and waits until its loader thread has posted every row. */
    private static ScanHistoryActivity open() throws Exception {
        // setup() runs create, start and resume, which starts the loader. The wait needs both a
        // hidden progress dialog and no live loader thread. Idling the main looper afterwards
        // applies the rows the loader posted, so the adapter is complete when open() returns.
        final ScanHistoryActivity activity = Robolectric.buildActivity(ScanHistoryActivity.class).setup().get();
        waitFor(() -> !activity.progressDialog.isShowing() && !loaderRunning());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    private static boolean loaderRunning() {
        // Counts the loader as running while any thread has a frame in a nested or anonymous class
        // of ScanHistoryActivity, whose names are the outer name followed by a dollar sign.
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(ScanHistoryActivity.class.getName() + "$")) {
                    return true;
                }
            }
        }
        return false;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void rowsShowEachScanNewestMonthFirst() throws Exception {
        record("2024-03-05 09:30:00", "12.50s", 40, 2, 1, 1);
        record("2024-05-01 10:15:00", "1m5s", 50, 0, 0, 0);
        record("2024-03-20 18:45:10", "9.00s", 41, 1, 0, 0);

        ScanHistoryActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.log_list);
        // The dismissed progress dialog still holds its loading text, so it can be read here.
        assertEquals("Loading…", ((TextView) activity.progressDialog.findViewById(R.id.loading_message)).getText().toString());
        assertEquals(3, list.getAdapter().getCount());

        // Each row is inflated fresh, with no convertView. The scan from the later month sorts
        // first although it was recorded second, and as the first row it shows its month header.
        View first = list.getAdapter().getView(0, null, list);
        assertEquals("2024 May", text(first, R.id.log_list_date));
        assertEquals("01", text(first, R.id.log_list_day));
        assertEquals("10:15", text(first, R.id.log_list_time));
        assertEquals(View.VISIBLE, first.findViewById(R.id.log_list_header_wallpaper_back).getVisibility());
        // Within a month the rows keep the database's order, the latest recorded first.
        View second = list.getAdapter().getView(1, null, list);
        assertEquals("2024 March", text(second, R.id.log_list_date));
        assertEquals("20", text(second, R.id.log_list_day));
        View third = list.getAdapter().getView(2, null, list);
        assertEquals("05", text(third, R.id.log_list_day));
        assertEquals("09:30", text(third, R.id.log_list_time));
        // The third row shares its month with the row above, so its header background is hidden.
        assertEquals(View.GONE, third.findViewById(R.id.log_list_header_wallpaper_back).getVisibility());
        // The counts follow record's argument order of safe, risk, danger, adware: danger 1 shows
        // as Malicious and risk 2 as Suspicious. The total 43 is 40 + 2 + 1, which leaves adware
        // out.
        assertEquals("Safe: 40", text(third, R.id.log_list_first_count));
        assertEquals("Malicious: 1", text(third, R.id.log_list_second_count));
        assertEquals("Suspicious: 2", text(third, R.id.log_list_third_count));
        assertEquals("Adware: 1", text(third, R.id.log_list_fourth_count));
        assertEquals("Total:  43", text(third, R.id.log_list_total_count));
    }

    @Test
    public void clearEmptiesTheLogAndTheProvider() throws Exception {
        record("2024-03-05 09:30:00", "12.50s", 40, 2, 1, 1);
        ContentValues values = new ContentValues();
        values.put("pkg_name", "com.test.app");
        values.put("scan_date", "2024-03-05 09:30:00");
        app.getContentResolver().insert(AppDataProvider.CONTENT_URI, values);

        ScanHistoryActivity activity = open();
        activity.findViewById(R.id.clear_log_btn).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Clear all scan logs?", ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        // Despite its id, this button confirms the clear. The checks below follow the click with
        // no waiting, so the list, the empty view, the database and the provider row must all be
        // cleared by the time it returns.
        dialog.findViewById(R.id.main_space_scanning_dialog_cancel).performClick();

        ListView list = (ListView) activity.findViewById(R.id.log_list);
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
        ScanLogDb db = new ScanLogDb(app);
        Cursor scans = db.getScanRecords();
        assertEquals(0, scans.getCount());
        scans.close();
        db.close();
        Cursor rows = app.getContentResolver().query(AppDataProvider.CONTENT_URI, null, null, null, null);
        assertEquals(0, rows.getCount());
        rows.close();
    }

    @Test
    public void rowOpensItsLog() throws Exception {
        record("2024-03-05 09:30:00", "12.50s", 40, 2, 1, 1);
        ScanHistoryActivity activity = open();
        ListView list = (ListView) activity.findViewById(R.id.log_list);
        // The clicked view is passed as null, so the row's handler must find the scan by position
        // alone.
        list.performItemClick(null, 0, 0);

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(ScanLogActivity.class.getName(), intent.getComponent().getClassName());
        // A real ScanLogActivity reads the started intent back, so this checks both ends of the
        // hand-over; the duration is the stored consuming string behind a prefix.
        ScanLogActivity log = Robolectric.buildActivity(ScanLogActivity.class, intent).setup().get();
        assertEquals("2024-03-05 09:30:00", ((TextView) log.findViewById(R.id.scan_log_date)).getText().toString());
        assertEquals("Duration: 12.50s", ((TextView) log.findViewById(R.id.scan_log_duration)).getText().toString());
        assertEquals("Malicious: 1", ((TextView) log.findViewById(R.id.scan_log_danger)).getText().toString());
        assertEquals("Suspicious: 2", ((TextView) log.findViewById(R.id.scan_log_risk)).getText().toString());
        assertEquals("Safe: 40", ((TextView) log.findViewById(R.id.scan_log_safe)).getText().toString());
    }

    @Test
    public void emptyLogShowsNoRows() throws Exception {
        final List<Throwable> crashes = new ArrayList<Throwable>();
        Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on the loader thread would only reach the default handler and would not fail the
        // test, so uncaught exceptions are collected here and must be absent. The previous handler
        // is restored in finally.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crashes.add(e));
        try {
            ScanHistoryActivity activity = open();

            assertEquals(0, ((ListView) activity.findViewById(R.id.log_list)).getAdapter().getCount());
            assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());
            assertTrue(crashes.toString(), crashes.isEmpty());
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(previous);
        }
    }
}
