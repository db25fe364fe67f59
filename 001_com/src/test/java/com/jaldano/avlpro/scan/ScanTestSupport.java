/*
 * Helpers the scan tests share, used in this order. apk writes a small file to the cache
 * directory, listSignature appends that file's MD5 and DETECTION to the signature list under
 * files/avl/sig, install registers a package whose source paths point at the file, and
 * bindScanService makes bindService hand out a real AVLScanService binder. waitFor then lets a
 * test wait out the scan's worker threads while the main looper keeps running, and scanResult
 * reads back what the scan stored in AppDataProvider. All state lives in the current test's
 * Robolectric application.
 */
package com.jaldano.avlpro.scan;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.IBinder;
import android.os.Looper;

import com.jaldano.avlpro.AppDataProvider;
import com.jaldano.avlpro.service.AVLScanService;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the scan tests share: the test's own APK files and packages, the stand-in engine's
 * signature list, the scan service binding and waiting for the scan's threads.
 */
public final class ScanTestSupport {
    /**
     * The detection name every listed signature carries; tests compare scan answers with it.
     */
    public static final String DETECTION = "Trojan/Android.Test.a";

    private ScanTestSupport() {
    }

    /**
     * The content is "APK of " plus the name, so files with different names have different MD5
     * digests; a file with the same name is overwritten.
     */
    public static File apk(String name) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File file = new File(app.getCacheDir(), name + ".apk");
        FileOutputStream out = new FileOutputStream(file);
        out.write(("APK of " + name).getBytes("UTF-8"));
        out.close();
        return file;
    }

    /**
     * Puts the file's MD5 into the stand-in engine's signature list under the lib path.
     */
    public static void listSignature(File file) throws Exception {
        // BigInteger drops leading zeros, so %032x pads the hex back to 32 digits; without it a
        // digest starting with a zero byte would give a shorter string.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()))));
        File list = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avl/sig/signatures.txt");
        list.getParentFile().mkdirs();
        // Append mode keeps signatures listed earlier in the same test, so several files can be
        // listed.
        FileWriter writer = new FileWriter(list, true);
        // Each line holds one signature: the digest, a space, then the detection name.
        writer.write(md5 + " " + DETECTION + "\n");
        writer.close();
    }

    public static void install(String packageName, String label, File apk) {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.versionName = "1.0";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.nonLocalizedLabel = label;
        // Both source paths name the written file, so either one leads to the listed digest.
        pkg.applicationInfo.sourceDir = apk.getAbsolutePath();
        pkg.applicationInfo.publicSourceDir = apk.getAbsolutePath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    /**
     * Robolectric does not create a bound service itself: it hands bindService the binder given
     * here, which is the real AVLScanService's.
     */
    public static void bindScanService() {
        IBinder binder = Robolectric.buildService(AVLScanService.class).create().get().onBind(null);
        bindScanService(binder);
    }

    /**
     * Any later bindService for AVLScanService's component is answered with this binder.
     */
    public static void bindScanService(IBinder binder) {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AVLScanService.class), binder);
    }

    /**
     * Runs the main looper until the condition holds (the scan's workers run on their own threads).
     */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The deadline is 30 seconds of wall time; the 20 ms sleep between rounds leaves the
        // worker threads time to run.
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        // This is reached only after the deadline and fails the test with "timed out".
        assertTrue("timed out", false);
    }

    /**
     * The provider's scan_result of the package, or -1 when it has no row.
     */
    public static int scanResult(String packageName) {
        Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(AppDataProvider.CONTENT_URI,
                new String[] {"scan_result"}, "pkg_name=?", new String[] {packageName}, null);
        try {
            // When several rows match pkg_name only the first is read; with no row the result is
            // -1.
            return c.moveToFirst() ? c.getInt(0) : -1;
        } finally {
            // Closing in finally releases the cursor even when reading throws.
            c.close();
        }
    }
}
