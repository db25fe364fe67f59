/*
 * Checks the app-update download. ApkDownloadService gets a ScanItem carrying a version, the
 * served URL and an expected MD5, saves the file in the avl folder of external storage and, when
 * the digest matches, starts the package installer on it. The tests cover a matching digest, a
 * wrong digest followed by a retry from the failure notification, a file named from the URL when
 * the version is empty, and progress in notification 1 staying between 0 and 100 for a large file.
 * A local update server, started in setUp and stopped in tearDown, serves a file written into a
 * temporary folder under the host's path.
 */
package com.jaldano.avlpro.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.core.engine.update.UpdateTestSupport;
import com.jaldano.avlpro.R;
import com.jaldano.widget.ScanItem;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import stubs.avla.AvlaEngine;
import stubs.update.UpdateServer;

/**
 * The app update's download, as AppUpdateDialog starts it: ApkDownloadService with a ScanItem whose
 * URL the update server's stand-in serves.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadServiceTest {
    /**
     * The path after HOST must match where setUp places the served file:
     * root/HOST/app/security.apk.
     */
    private static final String URL = "http://" + UpdateTestSupport.HOST + "/app/security.apk";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private File served;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // External storage, where the download is saved, is marked mounted so it reads as
        // available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        File root = folder.newFolder("server");
        served = new File(root, UpdateTestSupport.HOST + "/app/security.apk");
        served.getParentFile().mkdirs();
        UpdateServer.start(root);
        UpdateTestSupport.wifi(true);
    }

    @After
    public void tearDown() {
        UpdateServer.stop();
    }

    private byte[] serve(int size) throws Exception {
        byte[] bytes = new byte[size];
        // Seeding Random with the size gives the same content for the same size and different
        // content for different sizes, so serving 3000 and then 2000 bytes changes the digest.
        new Random(size).nextBytes(bytes);
        // This overwrites the served file, so only the last call's bytes are served.
        Files.write(served.toPath(), bytes);
        return bytes;
    }

    private ApkDownloadService start(String version, String md5) throws Exception {
        Intent intent = new Intent(app, ApkDownloadService.class);
        // The name "AVL Pro" and the version make the saved file's name, such as "AVL Pro_2.0.apk"
        // in the tests below.
        intent.putExtra("updateData", new ScanItem("AVL Pro", "0", "notes", version, URL, md5));
        ApkDownloadService service = Robolectric.buildService(ApkDownloadService.class, intent).create()
                .startCommand(0, 1).get();
        // Joining downloadThread means the file is complete before any check; work it posted to
        // the main looper still needs an idle.
        service.downloadThread.join();
        return service;
    }

    private static File avl(String name) {
        return new File(Environment.getExternalStorageDirectory(), "avl/" + name);
    }

    /** The notification's state line and progress, as it shows them. */
    private View notificationView() {
        // Notification 1 carries the download state; contentView.apply inflates its RemoteViews so
        // the text and progress views can be read, and the method gives null once the notification
        // is gone.
        Notification n = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(1);
        return n == null ? null : n.contentView.apply(app, null);
    }

    @Test
    public void downloadedFileIsCheckedAndHandedToTheInstaller() throws Exception {
        byte[] bytes = serve(5000);
        start("2.0", AvlaEngine.md5(bytes).toUpperCase());
        // Runs the main-thread work posted during the download before the results are checked.
        shadowOf(Looper.getMainLooper()).idle();

        File apk = avl("AVL Pro_2.0.apk");
        assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // After a successful download, notification 1 is no longer shown.
        assertNull(notificationView());
    }

    @Test
    public void wrongMd5FailsAndTheNotificationRetries() throws Exception {
        // The expected digest is that of the 3000-byte content, but the 2000-byte content is what
        // ends up served, so the check fails.
        byte[] good = serve(3000);
        serve(2000);
        start("2.0", AvlaEngine.md5(good));
        shadowOf(Looper.getMainLooper()).idle();

        // A file that fails its digest is not kept under the final name, and no installer is
        // started.
        assertFalse(avl("AVL Pro_2.0.apk").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals(app.getString(R.string.download_failed),
                ((TextView) notificationView().findViewById(R.id.notifi_apk_state)).getText().toString());

        // A tap on the failure notification retries (ApkRetryReceiver); now the right file is served.
        Files.write(served.toPath(), good);
        // The failure notification's contentIntent performs the retry, so sending it runs the
        // download again against the correct file now served.
        Notification failed = shadowOf((NotificationManager) app.getSystemService("notification")).getNotification(1);
        failed.contentIntent.send();
        // The retried download runs on its own thread, so the test polls; peek leaves the start
        // queued for the next line to take.
        UpdateTestSupport.await("the retry", () -> shadowOf(app).peekNextStartedActivity() != null);
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.fromFile(avl("AVL Pro_2.0.apk")), install.getData());
    }

    @Test
    public void withoutVersionTheFileKeepsTheNameFromTheUrl() throws Exception {
        byte[] bytes = serve(1000);
        // With an empty version the file keeps the name of the URL's last path segment,
        // security.apk.
        start("", AvlaEngine.md5(bytes));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(avl("security.apk").exists());
    }

    @Test
    public void progressOfALargeFileStaysWithinAHundredPercent() throws Exception {
        // 22 MiB is 23,068,672 bytes, and times 100 that is 2,306,867,200, above
        // Integer.MAX_VALUE, so an int product of bytes and 100 would wrap; the loop checks the
        // shown value never does.
        byte[] bytes = serve(22 * 1024 * 1024);
        start("3.0", AvlaEngine.md5(bytes));
        int last = -1;
        // Runs one main-looper task at a time until the installer starts, checking after each task
        // that progress never falls and never exceeds 100.
        while (shadowOf(app).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            View view = notificationView();
            if (view != null) {
                int progress = ((ProgressBar) view.findViewById(R.id.notifi_apk_progress)).getProgress();
                assertTrue("progress " + progress, progress >= last && progress <= 100);
                last = progress;
            }
        }
        // The last progress shown before the install must be exactly 100.
        assertEquals(100, last);
    }
}
