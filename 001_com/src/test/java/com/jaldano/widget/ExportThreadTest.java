package com.jaldano.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * ShareDialog's export copy reports percentages within 0..100 also for files over 21 MB.
 */
@RunWith(RobolectricTestRunner.class)
public class ExportThreadTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void progressOfALargeFileStaysWithinAHundredPercent() throws Exception {
        File source = folder.newFile("big.apk");
        try (RandomAccessFile file = new RandomAccessFile(source, "rw")) {
            file.setLength(22 * 1024 * 1024);
        }
        final List<Integer> percents = new ArrayList<Integer>();
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    percents.add(msg.arg1);
                }
            }
        };
        new ExportThread(null, source.getPath(), new File(folder.getRoot(), "copy.apk"), handler).run();
        shadowOf(Looper.getMainLooper()).idle();

        for (int percent : percents) {
            assertTrue("percent " + percent, percent >= 0 && percent <= 100);
        }
        assertEquals(100, (int) percents.get(percents.size() - 1));
    }
}
