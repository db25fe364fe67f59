/*
 * Checks how the home screen summarises the last scan. scanned records a scan time, marks the scan
 * finished and inserts one result row per given code through AppDataProvider. open then builds
 * MainActivity and drains the main looper so posted updates run. The tests read the status text,
 * the danger counts line and the window background colour.
 */
package com.jaldano.avlpro.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jaldano.avlpro.AppDataProvider;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.avlpro.settings.TaskState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() throws Exception {
    }

    /**
     * Each argument is one app's scan_result; these tests count 1 as dangerous and 2 as
     * suspicious, so scanned(1, 2) yields one of each.
     */
    private static void scanned(int... results) {
        ScanSettings.getInstance().setLastScanTime(System.currentTimeMillis());
        TaskState.getInstance().setScanOver(true);
        for (int i = 0; i < results.length; i++) {
            ContentValues row = new ContentValues();
            row.put("pkg_name", "com.example.app" + i);
            row.put("scan_path", "/data/app/com.example.app" + i + ".apk");
            row.put("scan_result", results[i]);
            row.put("v_name", "Trojan.Test");
            RuntimeEnvironment.getApplication().getContentResolver().insert(AppDataProvider.CONTENT_URI, row);
        }
    }

    private static MainActivity open() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Idling the main looper runs work the activity posted during setup, so the texts are
        // final when read.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int windowColor(MainActivity activity) {
        // The decor background is expected to be a plain ColorDrawable; any other drawable throws
        // ClassCastException here.
        return ((ColorDrawable) activity.getWindow().getDecorView().getBackground()).getColor();
    }

    @Test
    public void neverScanned() {
        // With nothing scanned, no scan time is shown and the counts line stays invisible rather
        // than gone.
        MainActivity activity = open();
        assertEquals(activity.getString(R.string.not_scan), text(activity, R.id.activity_main_status_text));
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.activity_main_danger_count_text).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.activity_main_last_scan_time).getVisibility());
    }

    @Test
    public void dangerousAppShowsDanger() {
        scanned(1, 2);
        MainActivity activity = open();
        assertEquals(activity.getString(R.string.risk), text(activity, R.id.activity_main_status_text));
        assertEquals("Dangerous: 1  Suspicious: 1", text(activity, R.id.activity_main_danger_count_text));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_main_danger_count_text).getVisibility());
        assertEquals(activity.getResources().getColor(R.color.danger), windowColor(activity));
    }

    @Test
    public void suspiciousOnlyShowsRisk() {
        scanned(2);
        MainActivity activity = open();
        assertEquals("Dangerous: 0  Suspicious: 1", text(activity, R.id.activity_main_danger_count_text));
        // With no dangerous app, the window uses the risk colour rather than the danger colour.
        assertEquals(activity.getResources().getColor(R.color.risk), windowColor(activity));
    }
}
