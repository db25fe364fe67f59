/*
 * Exercises the APK manager screen against two APK files written to mounted external storage, one
 * in a top-level folder and one two levels deep. Their package data is registered with the
 * Robolectric package manager. Each test builds the activity and waits for a background comparison
 * with the installed packages. It then reads per-file states, row views, selection-driven deletion
 * or a repeated directory scan through the activity's apkList, apkListView and bottomBar fields.
 */
package com.jaldano.avlpro.ui;

import static com.jaldano.avlpro.scan.ScanTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.ScanResultInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The APK manager: APK files on storage, each compared with the installed version, and deleting
 * the selected ones.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkManagerActivityTest {
    /**
     * Both are recreated for every test; installedApk has the same version code as an installed
     * package, while otherApk has no installed counterpart.
     */
    private File installedApk;
    private File otherApk;

    /**
     * Writes an APK file; the platform stand-in reads its package from what the test registers for
     * that path (archives are parsed by the framework's hidden classes).
     */
    private static File apk(String path, String packageName, int versionCode) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[4096]);
        out.close();
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = packageName;
        // For version code 3 the name becomes "1.3", the subtitle the row test expects.
        pkg.versionName = "1." + versionCode;
        pkg.versionCode = versionCode;
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = packageName;
        pkg.applicationInfo.nonLocalizedLabel = "Label of " + packageName;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setPackageArchiveInfo(file.getPath(), pkg);
        return file;
    }

    @Before
    public void setUp() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Only com.test.installed is installed, at version code 3, equal to its APK's, so the two
        // files end up in the different states 111 and 110 asserted below.
        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.test.installed";
        installed.versionCode = 3;
        installed.applicationInfo = new ApplicationInfo();
        installed.applicationInfo.packageName = "com.test.installed";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(installed);
        installedApk = apk("Download/installed.apk", "com.test.installed", 3);
        otherApk = apk("apps/old/other.apk", "com.test.other", 1);
    }

    /**
     * Returns the getCount value of the entry whose path equals the file's, or 0 when the file is
     * not listed yet.
     */
    private static int state(ApkManagerActivity activity, File file) {
        for (Object entry : activity.apkList) {
            if (((ScanResultInfo) entry).getFilePath().equals(file.getPath())) {
                return ((ScanResultInfo) entry).getCount();
            }
        }
        return 0;
    }

    private void waitForCompare(final ApkManagerActivity activity) throws Exception {
        // Ends only when both files are listed and neither entry still reports -1, the state this
        // wait treats as not yet compared.
        waitFor(() -> activity.apkList.size() == 2 && state(activity, installedApk) != -1
                && state(activity, otherApk) != -1);
    }

    @Test
    public void listsApksWithInstalledState() throws Exception {
        ApkManagerActivity activity = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        waitForCompare(activity);

        assertEquals(111, state(activity, installedApk));
        assertEquals(110, state(activity, otherApk));
        assertEquals(2, activity.apkListView.getAdapter().getCount());
    }

    @Test
    public void rowsShowArchiveNameVersionAndState() throws Exception {
        ApkManagerActivity activity = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        waitForCompare(activity);
        // The test does not fix the list order, so it looks up the index of the installed APK's
        // row first.
        int position = ((ScanResultInfo) activity.apkList.get(0)).getFilePath().equals(installedApk.getPath()) ? 0 : 1;

        View row = activity.apkListView.getAdapter().getView(position, null, activity.apkListView);
        assertEquals("Label of com.test.installed", ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("1.3", ((TextView) row.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("Installed",
                ((TextView) row.findViewById(R.id.status)).getText().toString());
    }

    @Test
    public void deletesSelectedApk() throws Exception {
        final ApkManagerActivity activity = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        waitForCompare(activity);
        int position = ((ScanResultInfo) activity.apkList.get(0)).getFilePath().equals(otherApk.getPath()) ? 0 : 1;

        // Clicking the row selects it, which must bring up the bottom bar before its delete button
        // can be pressed.
        activity.apkListView.performItemClick(null, position, position);
        assertEquals(View.VISIBLE, activity.bottomBar.getVisibility());
        activity.findViewById(R.id.apk_delete).performClick();
        // Deletion completes asynchronously; the wait ends when one entry is left.
        waitFor(() -> activity.apkList.size() == 1);

        assertFalse(otherApk.exists());
        assertTrue(installedApk.exists());
        assertEquals(installedApk.getPath(), ((ScanResultInfo) activity.apkList.get(0)).getFilePath());
    }

    @Test
    public void listsAFileFoundTwiceOnce() throws Exception {
        final ApkManagerActivity activity = Robolectric.buildActivity(ApkManagerActivity.class).setup().get();
        waitForCompare(activity);

        // Scanning the same root again finds both files a second time; idling the main looper runs
        // the results posted there before the size is checked.
        activity.scanDirectory(Environment.getExternalStorageDirectory().getPath());
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(2, activity.apkList.size());
    }
}
