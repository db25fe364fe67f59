/*
 * Stand-in for libSystemDetection, the native engine of System Detection (002_jaldano), which can't be had
 * here. src/main/c/SystemDetection.c forwards each native of com.jaldano.systemdetection.libs.SystemLibsManager
 * to the static method of the same name, lower camel case, below. It works on its input: a file is dangerous
 * when its MD5 is in the signature list <lib path>/system.sig ("<md5> <name> <description>" lines), the
 * versions come from <lib path>/version.conf, and the log goes to <lib path>/../engine/engine.log, the folder
 * the app uploads.
 */
package stubs.systemdetection;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class SystemDetectionEngine {

    public static final String SIGNATURES = "system.sig";
    public static final String VERSIONS = "version.conf";
    public static final String LOG = "engine/engine.log";
    static final String INIT_RC = "/init.rc";
    static final String RECOVERY_SH = "/system/etc/install-recovery.sh";

    private static String libPath;
    private static int logOpt;
    private static final Map<String, String[]> signatures = new HashMap<>();
    private static boolean monitoring;

    private SystemDetectionEngine() {
    }

    public static synchronized int setLibPath(String path) {
        libPath = path;
        return 0;
    }

    public static synchronized int setLogOpt(int includeTime) {
        logOpt = includeTime;
        return 0;
    }

    /** Loads the signature list from the lib path: 0, or -1 when it can't be read. */
    public static synchronized int init() {
        signatures.clear();
        File list = new File(libPath, SIGNATURES);
        try (BufferedReader in = reader(list)) {
            for (String line; (line = in.readLine()) != null; ) {
                line = line.trim();
                if (line.isEmpty() || line.startsWith("#")) {
                    continue;
                }
                String[] f = line.split("\\s+", 3);
                signatures.put(f[0].toLowerCase(), new String[] {f.length > 1 ? f[1] : "", f.length > 2 ? f[2] : ""});
            }
        } catch (IOException e) {
            log("Init failed: " + list + ": " + e);
            return -1;
        }
        log("Init: " + signatures.size() + " signatures from " + list);
        return 0;
    }

    public static synchronized int release() {
        log("Release");
        signatures.clear();
        monitoring = false;
        return 0;
    }

    /** [name, description] of the file's detection, or null when it is clean or can't be read. */
    public static synchronized String[] scanSystemFile(String path) {
        String md5;
        try {
            md5 = md5(new File(path));
        } catch (IOException e) {
            return null;
        }
        String[] hit = signatures.get(md5);
        if (hit == null) {
            return null;
        }
        log("Danger: " + path + " " + md5 + " " + hit[0]);
        return hit.clone();
    }

    public static synchronized void scanInitRc() {
        scanScript(INIT_RC);
    }

    public static synchronized void scanRecoverySh() {
        scanScript(RECOVERY_SH);
    }

    public static synchronized int startMonitorDir() {
        monitoring = true;
        log("Monitors started");
        return 0;
    }

    public static synchronized void freeMonitors() {
        if (monitoring) {
            log("Monitors freed");
        }
        monitoring = false;
    }

    public static synchronized boolean isMonitoring() {
        return monitoring;
    }

    public static synchronized String getEngVersion() {
        return versions().getProperty("engine", "");
    }

    public static synchronized String getLibVersion() {
        return versions().getProperty("library", "");
    }

    private static void scanScript(String path) {
        if (!new File(path).isFile()) {
            log("Not found: " + path);
            return;
        }
        if (scanSystemFile(path) == null) {
            log("Clean: " + path);
        }
    }

    private static Properties versions() {
        Properties p = new Properties();
        try (Reader in = reader(new File(libPath, VERSIONS))) {
            p.load(in);
        } catch (IOException e) {
            // nothing installed: empty versions
        }
        return p;
    }

    private static BufferedReader reader(File file) throws IOException {
        return new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8));
    }

    static String md5(File file) throws IOException {
        try (InputStream in = new FileInputStream(file)) {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) != -1; ) {
                digest.update(buf, 0, n);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest.digest()) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void log(String line) {
        if (libPath == null) {
            return;
        }
        File log = new File(new File(libPath).getParentFile(), LOG);
        log.getParentFile().mkdirs();
        String time = logOpt == 1 ? new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()) + " " : "";
        try (FileWriter out = new FileWriter(log, true)) {
            out.write(time + line + "\n");
        } catch (IOException e) {
            // no log folder: the line is lost, as with a full disk
        }
    }
}
