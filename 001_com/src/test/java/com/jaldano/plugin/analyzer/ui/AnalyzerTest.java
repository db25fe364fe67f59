/*
 * Robolectric tests cover the analyzer app list, its user and system tabs, search, and per-row
 * analysis, along with the analysis queue screen. setUp clears the AnalyzerHandler and
 * AnalyzerManager singletons and hands bindService the binder of a real AnalyzerService, so every
 * analysis runs through that service in-process. Packages are installed as small zips, and the
 * tests follow each analysis through its recorded broadcasts ("onestart", "oneend", "finished").
 * They then check the report file, which report() names the same way the analysis does, and the
 * check record in ScanLogDb. One test holds ScanLogDb.lock to stop the worker part-way, so the
 * queue can be seen while it is busy.
 */
package com.jaldano.plugin.analyzer.ui;

import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.scan.ScanTestSupport;
import com.jaldano.avlpro.service.AnalyzerService;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.plugin.analyzer.AnalyzerHandler;
import com.jaldano.plugin.analyzer.AnalyzerManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The analyzer: the app list with its tabs, search and rows, an analysis through the bound service
 * and the engine stand-in, and the analysis queue.
 */
@RunWith(RobolectricTestRunner.class)
public class AnalyzerTest {

    private Application app;

    /**
     * AnalyzerManager and AnalyzerHandler are process-wide singletons that keep the first test's
     * Application and service: each test starts them afresh. Robolectric does not create a bound
     * service itself; it hands bindService the real AnalyzerService's binder.
     */
    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Setting the static instance to null makes the next AnalyzerHandler.getInstance build a
        // new handler, rather than return one bound to an earlier test's Application.
        Field handler = AnalyzerHandler.class.getDeclaredField("instance");
        handler.setAccessible(true);
        handler.set(null, null);
        // The holder's manager object itself is kept. Only its instance fields are overwritten
        // with those of a newly built manager, and static fields are skipped.
        Field holder = Class.forName("com.jaldano.plugin.analyzer.AnalyzerManagerHolder").getDeclaredField("INSTANCE");
        holder.setAccessible(true);
        Object manager = holder.get(null);
        AnalyzerManager fresh = new AnalyzerManager();
        for (Field field : AnalyzerManager.class.getDeclaredFields()) {
            // The connection is an inner object of its own manager: the singleton keeps its own.
            if (!Modifier.isStatic(field.getModifiers()) && !field.getName().equals("serviceConnection")) {
                field.setAccessible(true);
                field.set(manager, field.get(fresh));
            }
        }
        // Any bindService for this component now gets this freshly created service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AnalyzerService.class),
                Robolectric.buildService(AnalyzerService.class).create().get().onBind(null));
    }

    /**
     * Installs a package whose APK is a zip written here.
     */
    private File install(String packageName, String label, boolean system) throws Exception {
        // The APK holds one classes.dex entry, which the analysis test later looks for in the
        // report.
        File apk = new File(app.getCacheDir(), packageName + ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("classes.dex"));
        zip.write(("dex of " + packageName).getBytes("UTF-8"));
        zip.closeEntry();
        zip.close();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        // Shown in the list row as "(1.2)".
        pkg.versionName = "1.2";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.nonLocalizedLabel = label;
        pkg.applicationInfo.sourceDir = apk.getAbsolutePath();
        // FLAG_SYSTEM is what places a package on the system tab instead of the user tab.
        pkg.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(pkg);
        return apk;
    }

    private static File report(String packageName, File apk) {
        // The name is the package plus the APK's modification time formatted to the second, so
        // touching the APK after analysis changes the expected path.
        return new File(Environment.getExternalStorageDirectory(), "avl/cache/" + packageName + "&"
                + new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date(apk.lastModified())));
    }

    private static int indexOf(AppListAdapter adapter, String packageName) {
        for (int i = 0; i < adapter.getCount(); i++) {
            // Linear search by package name; -1 means the app is not on that tab, which
            // listsAppsOnTheirTabs relies on.
            if (packageName.equals(adapter.getItemAt(i).getPackageName())) {
                return i;
            }
        }
        return -1;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private AnalyzerAppActivity openList(final String userPackage) throws Exception {
        final AnalyzerAppActivity activity = Robolectric.buildActivity(AnalyzerAppActivity.class).setup().get();
        // Loaded once the system apps, listed last, are in their adapter.
        waitFor(() -> activity.systemAppAdapter.items == activity.systemApps);
        assertTrue(indexOf(activity.userAppAdapter, userPackage) >= 0);
        return activity;
    }

    private int broadcasts(String action) {
        int count = 0;
        // Counts every broadcast the application has sent since the test began, so counts only
        // grow, and the waits compare against running totals such as 1 and then 2.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void listsAppsOnTheirTabs() throws Exception {
        install("com.test.alpha", "Alpha", false);
        install("com.test.sys", "Sysapp", true);
        AnalyzerAppActivity activity = openList("com.test.alpha");

        // A system app appears only on the system tab.
        assertEquals(-1, indexOf(activity.userAppAdapter, "com.test.sys"));
        assertTrue(indexOf(activity.systemAppAdapter, "com.test.sys") >= 0);
        View row = activity.userAppAdapter.getView(indexOf(activity.userAppAdapter, "com.test.alpha"), null, null);
        assertEquals("Alpha", text(row, R.id.name_text_view));
        assertEquals("(1.2)", text(row, R.id.version_text_view));
        assertEquals(app.getString(R.string.analyzer_scan), text(row, R.id.status_text));
        ViewPager pager = (ViewPager) activity.findViewById(R.id.analyzer_pager);
        // The tab title puts the user adapter's count between "( " and " )" after the label.
        assertEquals(app.getString(R.string.applist_user_app) + "( " + activity.userAppAdapter.getCount() + " )",
                pager.getAdapter().getPageTitle(0));
    }

    @Test
    public void scanAnalysesTheAppThroughTheService() throws Exception {
        File apk = install("com.test.alpha", "Alpha", false);
        final AnalyzerAppActivity activity = openList("com.test.alpha");
        final int pos = indexOf(activity.userAppAdapter, "com.test.alpha");

        // The click goes to a freshly built row view, which is enough to start the analysis for
        // that position.
        activity.userAppAdapter.getView(pos, null, null).findViewById(R.id.redo_scan_button).performClick();
        final File report = report("com.test.alpha", apk);
        // "finished" marks the end of the analysis, so the report and database record are only
        // read after it.
        waitFor(() -> broadcasts("com.jaldano.avlpro.finished") == 1);

        assertTrue(new String(Files.readAllBytes(report.toPath()), "UTF-8").contains("classes.dex"));
        ScanLogDb db = new ScanLogDb(app);
        String[] check = db.getCheckFile("com.test.alpha");
        db.close();
        // The check record pairs the report's file name with the MD5 of the report's bytes.
        assertEquals(report.getName(), check[0]);
        // BigInteger with signum 1 reads the digest as positive, and %032x keeps leading zeros, so
        // a digest starting with byte 0x0f gives "0f…" and not "f…".
        assertEquals(String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(report.toPath())))), check[1]);
        assertEquals(1, broadcasts("com.jaldano.avlpro.onestart"));
        assertEquals(1, broadcasts("com.jaldano.avlpro.oneend"));
        // After a successful analysis the row's status text changes from the scan prompt to
        // appInstallStatus.
        assertEquals(app.getString(R.string.appInstallStatus),
                text(activity.userAppAdapter.getView(pos, null, null), R.id.status_text));
    }

    /** The service that analysed one app analyses the next one after the first run has finished. */
    @Test
    public void secondAnalysisRunsAfterTheFirstFinished() throws Exception {
        install("com.test.alpha", "Alpha", false);
        File beta = install("com.test.beta", "Beta", false);
        final AnalyzerAppActivity activity = openList("com.test.alpha");
        activity.userAppAdapter.getView(indexOf(activity.userAppAdapter, "com.test.alpha"), null, null)
                .findViewById(R.id.redo_scan_button).performClick();
        waitFor(() -> broadcasts("com.jaldano.avlpro.finished") == 1);

        activity.userAppAdapter.getView(indexOf(activity.userAppAdapter, "com.test.beta"), null, null)
                .findViewById(R.id.redo_scan_button).performClick();
        // The second click is on another row; a second "finished" shows the same service took the
        // next app after the first run ended.
        waitFor(() -> broadcasts("com.jaldano.avlpro.finished") == 2);

        assertTrue(report("com.test.beta", beta).exists());
    }

    /**
     * The worker stops at the report's database record while the test holds its lock, so the app
     * stays queued until the test lets go.
     */
    @Test
    public void queueScreenListsTheQueuedApp() throws Exception {
        File apk = install("com.test.alpha", "Alpha", false);
        AppInfo info = new AppInfo();
        info.setPackageName("com.test.alpha");
        info.setAppName("Alpha");
        info.setSourceDir(apk.getAbsolutePath());
        // The details give the version, a 0, the APK size and the same time stamp that report()
        // uses, so the report lands at the expected path.
        info.setDetails(new String[] {"1.2", "0", String.valueOf(apk.length()),
                new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date(apk.lastModified()))});
        // While this lock is held, the worker cannot write the report's database record, so the
        // analysis stays in the queue.
        synchronized (ScanLogDb.lock) {
            Robolectric.buildActivity(AnalyzeTaskActivity.class, new Intent(app, AnalyzeTaskActivity.class)
                    .putExtra("appInfo", info)).setup();
            // "onestart" shows the worker has taken the app, so the queue is not empty when the
            // second screen opens.
            waitFor(() -> broadcasts("com.jaldano.avlpro.onestart") == 1);

            // Opened without an "appInfo" extra, this screen only shows the queue and adds nothing
            // to it.
            AnalyzeTaskActivity queue = Robolectric.buildActivity(AnalyzeTaskActivity.class).setup().get();
            ListView list = (ListView) queue.findViewById(R.id.task_list);
            assertEquals(1, list.getAdapter().getCount());
            assertEquals("com.test.alpha", ((AppInfo) list.getAdapter().getItem(0)).getPackageName());
            assertEquals(View.VISIBLE, queue.findViewById(R.id.analysis_task_content).getVisibility());
        }
        // Leaving the synchronized block frees the lock, and the held analysis then completes.
        waitFor(() -> broadcasts("com.jaldano.avlpro.finished") == 1);
        assertTrue(report("com.test.alpha", apk).exists());
    }

    /** An app whose APK is gone fails its analysis; the open queue screen passes over its broadcasts. */
    @Test
    public void queueScreenSurvivesAFailedAnalysis() throws Exception {
        File apk = install("com.test.gone", "Gone", false);
        // With the APK deleted the analysis fails, yet "finished" is still sent; the queue list
        // ends up empty and the screen keeps running.
        apk.delete();
        AppInfo info = new AppInfo();
        info.setPackageName("com.test.gone");
        info.setAppName("Gone");
        info.setSourceDir(apk.getAbsolutePath());
        info.setDetails(new String[] {"1.2", "0", "0", "2024-05-01_10_00_00"});
        AnalyzeTaskActivity queue = Robolectric.buildActivity(AnalyzeTaskActivity.class,
                new Intent(app, AnalyzeTaskActivity.class).putExtra("appInfo", info)).setup().get();

        waitFor(() -> broadcasts("com.jaldano.avlpro.finished") == 1);
        assertEquals(0, ((ListView) queue.findViewById(R.id.task_list)).getAdapter().getCount());
    }

    @Test
    public void searchFiltersByName() throws Exception {
        install("com.test.alpha", "Alpha", false);
        install("com.test.beta", "Beta", false);
        AnalyzerAppActivity activity = openList("com.test.alpha");

        ((EditText) activity.findViewById(R.id.analyzer_search)).setText("be");

        assertEquals(1, activity.userAppAdapter.getCount());
        assertEquals("com.test.beta", activity.userAppAdapter.getItemAt(0).getPackageName());
        assertEquals(View.GONE, activity.searchHint.getVisibility());
    }

    /**
     * An app installed while the list is open joins it; a report already on storage for its APK
     * counts it as analysed.
     */
    @Test
    public void installedAppWithReportCountsAsAnalysed() throws Exception {
        install("com.test.alpha", "Alpha", false);
        final AnalyzerAppActivity activity = openList("com.test.alpha");
        // Taken after the list has loaded, so only the app installed below can change the count.
        final int analysed = ScanSettings.getInstance().getAnalyzeCount();
        File apk = install("com.test.gamma", "Gamma", false);
        File report = report("com.test.gamma", apk);
        report.getParentFile().mkdirs();
        // An empty file at the report path is enough for the app to count as analysed.
        report.createNewFile();

        // The list joins an app in response to this broadcast, with its package name as the extra.
        app.sendBroadcast(new Intent("android.intent.action.apkinstall").putExtra("packageName", "com.test.gamma"));
        waitFor(() -> indexOf(activity.userAppAdapter, "com.test.gamma") >= 0);

        assertEquals(analysed + 1, ScanSettings.getInstance().getAnalyzeCount());
    }

    /**
     * The list loader may be the first to ask for the manager, off the UI thread: the manager's
     * handler still delivers on the main looper.
     */
    @Test
    public void managerMadeOffTheUiThreadHandlesOnTheMainLooper() throws Exception {
        // A one-slot array lets the lambda hand its result back to the test thread; join() makes
        // the write visible before it is read.
        final AnalyzerManager[] made = new AnalyzerManager[1];
        Thread worker = new Thread(() -> made[0] = AnalyzerManager.getInstance(app));
        worker.start();
        worker.join();

        assertNotNull(made[0]);
        // The handler uses the main looper even though the manager was first created on a worker
        // thread.
        assertEquals(android.os.Looper.getMainLooper(), AnalyzerHandler.getInstance(app).getLooper());
    }
}
