/*
 * Drives the plugin host through Robolectric. installPlugin builds an APK zip holding plugin.xml,
 * registers it with the shadow package manager, and delivers PACKAGE_ADDED by calling the manifest
 * receivers directly. The tests then open MainActivity, PlugsActivity or the management screen and
 * check the Intents, dialogs and list rows that follow. Each test gets a fresh Application, Wi-Fi,
 * synchronous AsyncTasks and no leftover plugin APK at the install path.
 */
package com.jaldano.avlpro.plugs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.AppDataProvider;
import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.plugs.view.PluginManagementActivty;
import com.jaldano.avlpro.ui.MainActivity;
import com.jaldano.avlpro.ui.plugs.PlugInfo;
import com.jaldano.avlpro.ui.plugs.PlugsActivity;
import com.jaldano.util.PluginInstaller;
import com.jaldano.widget.PlugsProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/**
 * The plugin host: a plugin is an installed package whose APK holds assets/plugin.xml.
 */
@RunWith(RobolectricTestRunner.class)
public class PluginsTest {
    private static final String PKG = "com.jaldano.plugin.analyzer";
    private static final String FEATURE = "com.jaldano.plugin.analyzer.ui.MainActivity";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private File pluginApk;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // AsyncTasks run on the calling thread; their results still go through the main looper.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Wi-Fi is marked as connected so that code checking the network goes on to its network
        // step.
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The path that PlugsActivity hands to the installer for plugin 1004 when the file exists.
        // It lies outside the temporary folder, so deleting it first keeps one test's file from
        // reaching the next.
        pluginApk = new File(PluginInstaller.APP_DIRECTORY + "/pluginApk/1004.apk");
        pluginApk.getParentFile().mkdirs();
        pluginApk.delete();
    }

    @After
    public void tearDown() {
        pluginApk.delete();
    }

    /**
     * Sends a package broadcast as the platform does: to each receiver that the manifest registers
     * for it. (Robolectric registers manifest receivers without their {@code <data>}, so
     * sendBroadcast of a package: Intent reaches none of them; the package manager resolves them.)
     */
    private void deliver(Intent intent) throws Exception {
        // A new receiver instance is made through its public no-arg constructor for each match,
        // and onReceive runs at once on this thread, so its synchronous effects are in place when
        // deliver returns.
        for (ResolveInfo info : app.getPackageManager().queryBroadcastReceivers(intent, 0)) {
            ((BroadcastReceiver) Class.forName(info.activityInfo.name).newInstance()).onReceive(app, intent);
        }
    }

    /**
     * Installs a plugin package whose APK (its sourceDir) holds the given plugin.xml, and sends
     * PACKAGE_ADDED for it.
     */
    private void installPlugin(String pkg, String pluginXml) throws Exception {
        // The temporary folder holds the APK, so it is removed after the test.
        File apk = folder.newFile(pkg + ".apk");
        ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk));
        zip.putNextEntry(new ZipEntry("assets/plugin.xml"));
        zip.write(pluginXml.getBytes("utf-8"));
        zip.close();
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.versionName = "2.1";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        // sourceDir is the only link from the package to the zip holding plugin.xml.
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.nonLocalizedLabel = "App Analyzer";
        shadowOf(app.getPackageManager()).installPackage(info);
        deliver(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
    }

    private void installAnalyzer() throws Exception {
        // Plugin 1004 with one activity feature, the case the host launches directly.
        installPlugin(PKG, "<plugin><id>1004</id><description name=\"App Analyzer\"/>"
                + "<feature name=\"" + FEATURE + "\" isactivity=\"true\"></feature></plugin>");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void row1004LaunchesTheInstalledPluginsFeature() throws Exception {
        installAnalyzer();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drops activities started while the screen was set up, so the next started one comes from
        // the click.
        shadowOf(main).clearNextStartedActivities();
        // This row is tied to plugin 1004; with the plugin installed, the click launches its
        // feature class inside the plugin package.
        main.findViewById(R.id.activity_row_app_update).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PKG, started.getComponent().getPackageName());
        assertEquals(FEATURE, started.getComponent().getClassName());
    }

    @Test
    public void featureWithoutIsactivityIsNotLaunched() throws Exception {
        installPlugin("com.jaldano.plugin.firewall", "<plugin><id>1008</id>"
                + "<feature name=\"com.jaldano.plugin.firewall.Main\"></feature></plugin>");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        // Plugin 1008's row. Its feature lacks isactivity, so nothing starts and the feature
        // reports that it is not launchable.
        main.findViewById(R.id.activity_row_plugin_update).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
        assertFalse(AvlPro.getInstance().getPluginManager().getPlugin(1008).getFeatures().get(0).isLaunchable());
    }

    /**
     * With plugin 1004 not installed, the row opens PlugsActivity carrying the plugin's PlugInfo
     * as PLUGS_TAG, and the activity is built from that Intent.
     */
    private PlugsActivity openPlugsActivityFromRow1004() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(main).clearNextStartedActivities();
        main.findViewById(R.id.activity_row_app_update).performClick();
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(PlugsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(1004, ((PlugInfo) started.getSerializableExtra("PLUGS_TAG")).getId());
        return Robolectric.buildActivity(PlugsActivity.class, started).setup().get();
    }

    @Test
    public void missingPluginOpensPlugsActivityWhichHandsThePresentApkToTheInstaller() throws Exception {
        PlugsActivity plugs = openPlugsActivityFromRow1004();
        // The file is empty; the test shows that its presence alone makes the button start the
        // installer.
        new FileOutputStream(pluginApk).close();
        plugs.findViewById(R.id.install_button).performClick();
        Intent install = shadowOf(plugs).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals(Uri.parse("file://" + pluginApk.getPath()), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(plugs.isFinishing());
    }

    @Test
    public void withoutTheApkTheSizeDialogEndsInItsFailureBranch() throws Exception {
        PlugsActivity plugs = openPlugsActivityFromRow1004();
        // There is no file at pluginApk, so the click opens the size dialog instead of the
        // installer; idle lets the dialog show.
        plugs.findViewById(R.id.install_button).performClick();
        idle();
        PlugsProgressDialog dialog = (PlugsProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // The plugin list comes from the cloud API, whose address is hidden: no size arrives.
        assertFalse(dialog.findViewById(R.id.install_positive_button).isClickable());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.progress_spin).getVisibility());
        assertNull(shadowOf(plugs).getNextStartedActivity());
    }

    @Test
    public void managementScreenListsTheInstalledPlugin() throws Exception {
        installAnalyzer();
        PluginManagementActivty activity = Robolectric.buildActivity(PluginManagementActivty.class).setup().get();
        // Idle lets the fragments and their loads finish before the tabs are read.
        idle();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // The tag is FragmentPagerAdapter's android:switcher:<pager id>:<position>; position 1 is
        // the installed list and 0 the new-plugins list.
        View installedTab = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":1").getView();
        ListView list = (ListView) installedTab.findViewById(android.R.id.list);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        // The package label and the description name in plugin.xml are both App Analyzer, so this
        // row's text cannot tell which one the host shows.
        assertEquals("App Analyzer", ((TextView) row.findViewById(R.id.plugin_name)).getText().toString());
        // The new-plugins tab asks the cloud API (hidden address) and shows its failure state.
        View newTab = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + pager.getId() + ":0").getView();
        assertEquals(activity.getString(R.string.net_error),
                ((TextView) newTab.findViewById(R.id.no_plugin_label)).getText().toString());
    }

    @Test
    public void packageAddedDeletesThePluginsApkAndSetsFirstInstall() throws Exception {
        // An APK left at the install path before the plugin arrives is deleted by the
        // PACKAGE_ADDED handling.
        new FileOutputStream(pluginApk).close();
        installAnalyzer();
        assertFalse(pluginApk.exists());
        // FIRST_INSTALL defaults to false here, so the check passes only if the receiver wrote
        // true.
        assertTrue(app.getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("FIRST_INSTALL", false));
    }

    @Test
    public void packageRemovedDeletesItsProviderRowAndDropsThePlugin() throws Exception {
        installAnalyzer();
        PluginManager manager = AvlPro.getInstance().getPluginManager();
        assertNotNull(manager.getPlugin(1004));
        ContentValues row = new ContentValues();
        row.put("pkg_name", PKG);
        // A provider row for the package, which the PACKAGE_REMOVED handling must delete.
        app.getContentResolver().insert(AppDataProvider.CONTENT_URI_APKS, row);
        // The package is removed from the package manager before the broadcast, so the receiver no
        // longer finds it.
        shadowOf(app.getPackageManager()).removePackage(PKG);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:" + PKG));
        // EXTRA_REPLACING set to false marks an uninstall, not the first half of an update.
        removed.putExtra(Intent.EXTRA_REPLACING, false);
        deliver(removed);
        // Waits up to 10 s of wall time without idling the main looper, so the plugin's removal
        // must happen off the main thread or already have happened.
        long end = System.currentTimeMillis() + 10000;
        while (manager.getPlugin(1004) != null && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertNull(manager.getPlugin(1004));
        Cursor cursor = app.getContentResolver().query(AppDataProvider.CONTENT_URI_APKS, null,
                "pkg_name = ?", new String[] {PKG}, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        // PluginChanged in the Task prefs defaults to false, so true shows the removal was
        // recorded.
        assertTrue(app.getSharedPreferences("Task", 0).getBoolean("PluginChanged", false));
    }

    @Test
    public void pluginChangeBroadcastIsStoredByTheHomeScreensReceiver() {
        // Setting up MainActivity registers its receiver for the plugin change action.
        Robolectric.buildActivity(MainActivity.class).setup();
        Intent change = new Intent("com.jaldano.PLUGIN_CHAGE").putExtra("PluginId", 1008);
        // Robolectric delivers to a receiver registered with a permission only what is sent with it.
        app.sendBroadcast(change, "com.jaldano.permission.PLUGIN_LAUNCHER");
        // Robolectric queues the broadcast on the main looper; idle delivers it.
        idle();
        // DeleteId defaults to -1, so 1008 can come only from the receiver storing the extra.
        assertEquals(1008, app.getSharedPreferences("Task", 0).getInt("DeleteId", -1));
    }
}
