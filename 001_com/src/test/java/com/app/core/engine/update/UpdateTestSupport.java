/*
 * Static helpers that the update tests call. reset clears singleton and flag state between tests,
 * and wifi sets the shadow network. The file helpers lay out engine, signature-library and
 * whitelist files under a root folder, at the paths the server maps to HOST. await drives the main
 * looper until a condition holds while background threads run. Call reset before each test so
 * nothing from an earlier Application carries over.
 */
package com.app.core.engine.update;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.sdk.AVLA;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.avla.AvlaEngine;

/**
 * What the update tests share: the update server's folder (stubs.update.UpdateServer serves
 * root/update.vendor.example/...), a Wi-Fi network, and waiting for the update threads.
 * After the app's start the engine holds library "1" and engine "1.0.0 (Build 1)", and the
 * whitelist bundle version (pref pkgs_version_key) is "1".
 */
public final class UpdateTestSupport {
    /**
     * Host folder name under the served root; siglibWithWrongMd5 also writes it into the download
     * URL.
     */
    public static final String HOST = "update.vendor.example";

    private UpdateTestSupport() {
    }

    /**
     * Static state that outlives a test: UpdateManager is a singleton that keeps the Application it
     * was built with (each test has its own, so it is built anew, as the app does once at its
     * start), and ScanLogDb.writing, left set by any ScanLogDb not closed, skips the update log.
     */
    public static void reset() {
        InstanceHolder.instance = new UpdateManager();
        ScanLogDb.writing = false;
    }

    /** Marks a check as running, as one that another screen started would. */
    public static void checking(boolean running) {
        UpdateManager.sChecking.set(running);
    }

    public static void wifi(boolean available) {
        Application app = RuntimeEnvironment.getApplication();
        // When available, a connected and available Wi-Fi network is made active; otherwise the
        // active one is a disconnected network, still of Wi-Fi type.
        NetworkInfo info = ShadowNetworkInfo.newInstance(available ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, available,
                available ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // The string "connectivity" is the value of Context.CONNECTIVITY_SERVICE.
        shadowOf((ConnectivityManager) app.getSystemService("connectivity")).setActiveNetworkInfo(info);
    }

    /** The folder the engine conf and file are in, as UpdateEngine builds it for this CPU. */
    public static File engineDir(File root) {
        String cpu = AVLA.getInstance().getCpuPlatform();
        // arm64 is tested before arm because arm64 names also start with arm. So arm64-v8a maps to
        // 64, and armeabi-v7a maps to the empty folder, putting its files directly in engine_m.
        // Any unlisted CPU gets the folder name written in the last branch.
        String dir = cpu.equals("x86") ? "x86" : cpu.equals("x86_64") ? "x86/64" : cpu.equals("mips") ? "mips"
                : cpu.equals("mips64") ? "mips/64" : cpu.startsWith("arm64") ? "64" : cpu.startsWith("arm") ? ""
                : "unkown";
        return new File(root, HOST + "/lib/pro/engine_m/" + dir);
    }

    public static File siglibDir(File root) {
        return new File(root, HOST + "/lib/pro/siglib");
    }

    public static File pkgsDir(File root) {
        return new File(root, HOST + "/lib/pro_opt/siglib");
    }

    /** An engine file whose first line is its version. */
    public static File engine(File root, String version) throws Exception {
        // Files.write replaces an existing file, so a second call with another version leaves only
        // that version.
        File file = new File(engineDir(root), "libavlm.so");
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), (version + "\nengine\n").getBytes(StandardCharsets.UTF_8));
        return file;
    }

    /** A signature library: conf/avllib.conf with the version and a signature list. */
    public static File siglib(File root, String version) throws Exception {
        // The zip's name carries the version, so several versions can sit side by side in
        // siglibDir.
        return zip(new File(siglibDir(root), "siglib_" + version + ".zip"), "conf/avllib.conf", version,
                "sig/signatures.txt", AvlaEngine.md5("virus".getBytes(StandardCharsets.UTF_8)) + " Test.Virus\n");
    }

    /** A newer signature library whose conf (written by hand) gives a wrong MD5. */
    public static void siglibWithWrongMd5(File root) throws Exception {
        File zip = siglib(root, "2");
        // The size and URL match the zip actually written, so the conf differs from the real file
        // only in its MD5 line.
        Files.write(new File(siglibDir(root), "1.conf").toPath(), ("is_new=0\nversion=2\nfile_size=" + zip.length()
                + "\nfile_md5=00000000000000000000000000000000\nfile_hash=0\nreal_update_url=http://" + HOST
                + "/lib/pro/siglib/" + zip.getName() + "\n").getBytes(StandardCharsets.UTF_8));
    }

    public static File zip(File file, String... namesAndTexts) throws Exception {
        file.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(file))) {
            // Arguments come in name and text pairs, so entry i gets text i + 1. An odd count
            // throws ArrayIndexOutOfBoundsException at the last name, and no arguments give an
            // empty zip.
            for (int i = 0; i < namesAndTexts.length; i += 2) {
                out.putNextEntry(new ZipEntry(namesAndTexts[i]));
                out.write(namesAndTexts[i + 1].getBytes(StandardCharsets.UTF_8));
                out.closeEntry();
            }
        }
        return file;
    }

    /** Runs the main looper until done, while the update threads work. */
    public static void await(String what, BooleanSupplier done) throws InterruptedException {
        // Thirty seconds of wall time. The looper is idled before each check, so results the
        // threads post to it run first.
        long end = System.currentTimeMillis() + 30000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            // Fails the test with the description once the deadline passes; the 20 ms sleep lets
            // the other threads go on.
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** The text of the latest ToastUtil toast. */
    public static String lastToast() {
        Toast toast = ShadowToast.getLatestToast();
        // Null when no toast was shown; otherwise the text is read from the toast view's
        // toast_text TextView.
        return toast == null ? null : ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    public static String text(File file) throws Exception {
        // Reads the whole file as UTF-8, matching how the helpers above write.
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }
}
