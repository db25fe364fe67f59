/*
 * Tests the privacy management screens against packages installed in Robolectric's package manager
 * with chosen permissions, labels and system flags. PrivacyManagementActivity groups packages into
 * eight permission categories and opens PrivacyManagementAppListActivity with a category's title
 * and package list. That screen splits the list into user and system sections under a pinned
 * header and opens PermissionsdetailsActivity for a package. The details screen loads the app in
 * the background, labels its permissions and starts the uninstaller for a result. On analyze, it
 * either queues an analysis or opens a cached report recorded in ScanLogDb.
 */
package com.jaldano.avlpro.ui;

import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.plugin.analyzer.ui.AnalyzeTaskActivity;
import com.jaldano.plugin.analyzer.ui.AnalyzerDetailActivity;
import com.jaldano.widget.PinnedHeaderListView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Privacy management: the categories of the installed packages' permissions, a category's apps in
 * their user and system sections, and an app's permission details with its uninstall and analysis.
 */
@RunWith(RobolectricTestRunner.class)
public class PrivacyManagementTest {

    /**
     * Registers an installed package whose sourceDir points at a real 2048-byte file in the cache
     * directory, with version name 2.1 and FLAG_SYSTEM when system is true. The cached report test
     * relies on that file's modification time.
     */
    private static void install(String packageName, String label, boolean system, String... permissions)
            throws Exception {
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), packageName + ".apk");
        FileOutputStream out = new FileOutputStream(apk);
        out.write(new byte[2048]);
        out.close();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        pkg.versionName = "2.1";
        pkg.requestedPermissions = permissions;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.nonLocalizedLabel = label;
        pkg.applicationInfo.sourceDir = apk.getAbsolutePath();
        pkg.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void countsAppsOfEachCategory() throws Exception {
        // Three user apps with overlapping permissions: one app can land in several categories,
        // and one category can hold several apps.
        install("com.test.sms", "Sms", false, "android.permission.READ_SMS", "android.permission.SEND_SMS",
                "android.permission.CAMERA");
        install("com.test.contacts", "Contacts", false, "android.permission.WRITE_CONTACTS",
                "android.permission.ACCESS_FINE_LOCATION");
        install("com.test.settings", "Settings", false, "android.permission.READ_CONTACTS",
                "android.permission.WRITE_SETTINGS");

        final PrivacyManagementActivity activity = Robolectric.buildActivity(PrivacyManagementActivity.class)
                .setup().get();
        final ListView list = (ListView) activity.findViewById(R.id.lv_privatemanagement);
        // The category adapter is set after a background load, so the test waits for it before
        // reading counts.
        waitFor(() -> list.getAdapter() != null);

        // Expected test packages per category index, in adapter order. The sms app appears in two
        // categories and the contacts app in two, and category 7 holds both apps that touch
        // contacts, one writing them and one reading them.
        List<List<String>> expected = Arrays.asList(Arrays.asList("com.test.settings"),
                Arrays.asList("com.test.sms"), Arrays.<String>asList(), Arrays.<String>asList(),
                Arrays.asList("com.test.sms"), Arrays.<String>asList(), Arrays.asList("com.test.contacts"),
                Arrays.asList("com.test.contacts", "com.test.settings"));
        assertEquals(8, activity.adapter.getCount());
        for (int i = 0; i < 8; i++) {
            List<String> ours = new ArrayList<String>();
            for (Object pkg : activity.adapter.getGroup(i)) {
                // Only packages this test installed are compared, so other packages present in the
                // package manager do not affect the lists.
                if (((String) pkg).startsWith("com.test.")) {
                    ours.add((String) pkg);
                }
            }
            // The lists are sorted because the test checks membership, not the group's order.
            Collections.sort(ours);
            assertEquals(expected.get(i), ours);
        }
        View row = activity.adapter.getView(7, null, list);
        // The row title is the category name followed by the full group size in parentheses.
        assertEquals("Contacts(" + activity.adapter.getGroup(7).size() + ")", text(row, R.id.category_name));

        // Clicking the category passes its title and the exact group list in a bundle extra named
        // name.
        list.performItemClick(row, 7, 7);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PrivacyManagementAppListActivity.class.getName(), started.getComponent().getClassName());
        Bundle name = started.getBundleExtra("name");
        assertEquals("Contacts", name.getString("title"));
        assertEquals(activity.adapter.getGroup(7), name.getStringArrayList("key"));
    }

    @Test
    public void listsAppsInUserAndSystemSections() throws Exception {
        // One system app sits between two user apps; the key list below is in name order with the
        // system app first, yet the screen shows user apps first.
        install("com.test.user1", "User One", false, "android.permission.WRITE_CONTACTS");
        install("com.test.sys", "System One", true, "android.permission.READ_CONTACTS",
                "android.permission.CAMERA");
        install("com.test.user2", "User Two", false, "android.permission.READ_CONTACTS");
        Bundle name = new Bundle();
        name.putString("title", "Contacts");
        name.putStringArrayList("key", new ArrayList<String>(Arrays.asList("com.test.sys", "com.test.user1",
                "com.test.user2")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyManagementAppListActivity.class);
        intent.putExtra("name", name);

        PrivacyManagementAppListActivity activity = Robolectric
                .buildActivity(PrivacyManagementAppListActivity.class, intent).setup().get();

        ListView list = (ListView) activity.findViewById(android.R.id.list);
        ListAdapter adapter = list.getAdapter();
        // Three apps give three rows, with no separate header items; the first row of each section
        // carries that section's header.
        assertEquals(3, adapter.getCount());
        View first = adapter.getView(0, null, list);
        assertEquals("User apps", text(first, R.id.privacy_app_list_header_title));
        assertEquals("(2)", text(first, R.id.privacy_app_list_header_count));
        assertEquals("User One", text(first, R.id.category_name));
        // A single permission uses the singular wording, while the system app's two use the
        // plural.
        assertEquals("1 permission", text(first, R.id.privacy_app_list_item_summary));
        View second = adapter.getView(1, null, list);
        // The second user row is not the first of its section, so its header area is hidden.
        assertEquals(View.GONE, second.findViewById(R.id.privacy_app_list_header_wallpaper_back).getVisibility());
        assertEquals("User Two", text(second, R.id.category_name));
        View third = adapter.getView(2, null, list);
        assertEquals("System apps", text(third, R.id.privacy_app_list_header_title));
        assertEquals("(1)", text(third, R.id.privacy_app_list_header_count));
        assertEquals("2 permissions", text(third, R.id.privacy_app_list_item_summary));

        // Tapping a row opens the details screen with that row's package name.
        list.performItemClick(first, 0, 0);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(PermissionsdetailsActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.test.user1", started.getStringExtra("packageName"));

        // An app uninstalled while the list is open: its row, recycled from the first, shows no count.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).removePackage("com.test.user2");
        // Passing first as convertView makes the adapter rebind a view that showed "1 permission",
        // so the empty summary shows the old text was cleared.
        assertEquals("", text(adapter.getView(1, first, list), R.id.privacy_app_list_item_summary));
    }

    /** The header pinned above the list is laid out with the first section's title in it. */
    @Test
    public void pinnedHeaderShowsFirstSectionTitle() throws Exception {
        install("com.test.user1", "User One", false, "android.permission.WRITE_CONTACTS");
        install("com.test.sys", "System One", true, "android.permission.READ_CONTACTS");
        Bundle name = new Bundle();
        name.putString("title", "Contacts");
        name.putStringArrayList("key", new ArrayList<String>(Arrays.asList("com.test.sys", "com.test.user1")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PrivacyManagementAppListActivity.class);
        intent.putExtra("name", name);

        PrivacyManagementAppListActivity activity = Robolectric
                .buildActivity(PrivacyManagementAppListActivity.class, intent).setup().get();

        // headerView is a private field of PinnedHeaderListView, read by reflection to reach the
        // header drawn above the list.
        Field pinned = PinnedHeaderListView.class.getDeclaredField("headerView");
        pinned.setAccessible(true);
        View header = (View) pinned.get(activity.findViewById(android.R.id.list));
        TextView title = (TextView) header.findViewById(R.id.pinned_header_title);
        assertEquals("User apps", title.getText().toString());
        assertEquals("(1)", text(header, R.id.pinned_header_count));
        // A non-zero width shows the header was measured and laid out, not only inflated.
        assertTrue(title.getWidth() > 0);
    }

    private static PermissionsdetailsActivity details() throws Exception {
        // External storage is reported mounted for every details test, since the cached report is
        // kept there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PermissionsdetailsActivity.class);
        intent.putExtra("packageName", "com.test.user1");
        final PermissionsdetailsActivity activity = Robolectric.buildActivity(PermissionsdetailsActivity.class,
                intent).setup().get();
        // appInfo is filled off the main thread, so the wait ends only once it is set.
        waitFor(() -> activity.appInfo != null);
        return activity;
    }

    @Test
    public void showsPermissionsAndUninstalls() throws Exception {
        install("com.test.user1", "User One", false, "android.permission.WRITE_CONTACTS",
                "android.permission.READ_SMS", "android.permission.CAMERA");
        // The uninstall intent is made resolvable by registering an activity for it, so the
        // screen's start finds a handler.
        Intent uninstall = new Intent(Intent.ACTION_DELETE, Uri.parse("package:com.test.user1"));
        ResolveInfo uninstaller = new ResolveInfo();
        uninstaller.activityInfo = new ActivityInfo();
        uninstaller.activityInfo.packageName = "com.android.packageinstaller";
        uninstaller.activityInfo.name = "UninstallerActivity";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(uninstall,
                uninstaller);

        PermissionsdetailsActivity activity = details();

        assertEquals("User One", activity.titleView.getText().toString());
        assertEquals("Version: 2.1", activity.versionView.getText().toString());
        // Three requested permissions give the count 3 in the heading.
        assertEquals("Permissions(3)", activity.permissionCountView.getText().toString());
        ListAdapter permissions = activity.permissionList.getAdapter();
        String[] labels = new String[permissions.getCount()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = text(permissions.getView(i, null, activity.permissionList), R.id.permission_label);
        }
        // The labels come out as SMS, camera, contacts although the permissions were requested as
        // contacts, SMS, camera, so the list order is not the request order.
        assertEquals(Arrays.asList("Messages (SMS)", "Camera and microphone", "Contacts"), Arrays.asList(labels));

        activity.uninstallButton.performClick();
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_DELETE, started.intent.getAction());
        assertEquals("package:com.test.user1", started.intent.getDataString());
        // The delete intent carries the package URI and is started for a result rather than
        // plainly.
        assertEquals(2, started.requestCode);
    }

    @Test
    public void analyzeQueuesAppWithoutReport() throws Exception {
        install("com.test.user1", "User One", false, "android.permission.CAMERA");
        PermissionsdetailsActivity activity = details();

        // With no report recorded for the app, analyze starts a new analysis task carrying the app
        // as a parcelable.
        activity.findViewById(R.id.id_privacymanagement_analyze).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnalyzeTaskActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.test.user1", ((AppInfo) started.getParcelableExtra("appInfo")).getPackageName());
    }

    @Test
    public void analyzeOpensCachedReport() throws Exception {
        install("com.test.user1", "User One", false, "android.permission.CAMERA");
        File apk = new File(RuntimeEnvironment.getApplication().getCacheDir(), "com.test.user1.apk");
        // The report name joins the package name and the APK's modification time, formatted as
        // yyyy-MM-dd_HH_mm_ss, with an ampersand; that is the name placed under avl/cache.
        String name = "com.test.user1&"
                + new SimpleDateFormat("yyyy-MM-dd_HH_mm_ss").format(new Date(apk.lastModified()));
        File report = new File(Environment.getExternalStorageDirectory(), "avl/cache/" + name);
        report.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(report);
        out.write("{\"MAppInfo\":{}}".getBytes("UTF-8"));
        out.close();
        // %032x pads the digest to 32 hex digits, keeping the leading zeros BigInteger would drop,
        // so the stored hash is the file's full MD5 text.
        String md5 = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest(Files.readAllBytes(report.toPath()))));
        ScanLogDb db = new ScanLogDb(RuntimeEnvironment.getApplication());
        // Records the report under the package with its name and MD5; with this entry and the
        // matching file, analyze opens the report instead of queueing an analysis.
        db.saveCheckFile("com.test.user1", name, md5);
        db.close();
        PermissionsdetailsActivity activity = details();

        activity.findViewById(R.id.id_privacymanagement_analyze).performClick();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(AnalyzerDetailActivity.class.getName(), started.getComponent().getClassName());
        // The app reaches the report screen as a parcelable named test inside a bundle extra also
        // named test.
        AppInfo app = (AppInfo) started.getBundleExtra("test").getParcelable("test");
        assertEquals("com.test.user1", app.getPackageName());
    }
}
