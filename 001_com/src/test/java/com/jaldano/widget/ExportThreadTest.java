/*
 * Tests the APK export in two ways. The first goes through ShareDialog's grid, whose first cell
 * copies the file; the test waits until the dialog has closed and then reads the copy from
 * external storage. The second runs ExportThread directly on the test thread, with a main-looper
 * handler that collects every progress message. It uses a 22 MB file and checks that each reported
 * percent lies in range and that the last one is 100.
 */
package com.jaldano.widget;

import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.GridView;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * ShareDialog's export: the copy lands in external storage's avl/exportapk, and reports
 * percentages within 0..100 also for files over 21 MB.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportThreadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** On a storage without the app's avl folder yet, as on a first export. */
    @Test
    public void exportCellCopiesTheApkIntoExportapk() throws Exception {
        File source = folder.newFile("app.apk");
        Files.write(source.toPath(), "apk bytes".getBytes(StandardCharsets.UTF_8));
        // External storage is set to mounted before the dialog is built, so the export sees
        // storage it can write to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        final ShareDialog dialog = new ShareDialog(Robolectric.buildActivity(Activity.class).setup().get(), "App",
                source.getPath());
        dialog.show();

        ((GridView) dialog.findViewById(2131558715)).performItemClick(null, 0, 0);
        waitFor(() -> !dialog.isShowing());

        File copy = new File(Environment.getExternalStorageDirectory(), "avl/exportapk/app.apk");
        assertEquals("apk bytes", new String(Files.readAllBytes(copy.toPath()), StandardCharsets.UTF_8));
    }

    @Test
    public void progressOfALargeFileStaysWithinAHundredPercent() throws Exception {
        File source = folder.newFile("big.apk");
        try (RandomAccessFile file = new RandomAccessFile(source, "rw")) {
            // setLength makes the file 22 * 1024 * 1024 = 23068672 bytes without writing them,
            // which puts the size above the 21 MB the check is about.
            file.setLength(22 * 1024 * 1024);
        }
        final List<Integer> percents = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Only messages with what 0 are collected, and their arg1 is the percent; any
                // other message is ignored.
                if (msg.what == 0) {
                    percents.add(msg.arg1);
                }
            }
        };
        // run() is called instead of start(), so the copy completes on this thread. Its posted
        // messages wait in the main looper until idle() delivers them to the handler.
        new ExportThread(null, source.getPath(), new File(folder.getRoot(), "copy.apk"), handler).run();
        shadowOf(Looper.getMainLooper()).idle();

        for (int percent : percents) {
            assertTrue("percent " + percent, percent >= 0 && percent <= 100);
        }
        // The last delivered percent must be exactly 100, so the run ends by reporting completion.
        assertEquals(100, (int) percents.get(percents.size() - 1));
    }
}
