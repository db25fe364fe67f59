/*
 * Writes an AppInfo with every field set into a Parcel behind a leading flag int, rewinds, reads
 * the flag and then the copy that CREATOR builds, and checks that each field came back.
 */
package com.jaldano.avlpro.data;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The scan service sends AppInfo across a Binder: flag int, then the parcel (ScanCallbackStub case 4). */
@RunWith(RobolectricTestRunner.class)
public class AppInfoParcelTest {

    @Test
    public void survivesParcelRoundTrip() {
        // Arguments are package name, scan result, virus name, description and app version, as the
        // getters below read them.
        AppInfo app = new AppInfo("com.example.app", 2, "Trojan/Android.Test.a", "test verdict", "1.0");
        app.setLabel("Example");
        app.setFilePath("/data/app/example.apk");
        app.setDetails(new String[] {"1.0", "1", "1024", "2015-03-01_10_20_30"});
        app.setIconData(new byte[] {1, 2, 3});
        app.setSystemApp(true);
        app.setStatus(9);
        app.appType = 2;

        Parcel parcel = Parcel.obtain();
        parcel.writeInt(1);
        app.writeToParcel(parcel, 0);
        // Rewinding to 0 is needed before reading; otherwise reads start at the end of the written
        // data.
        parcel.setDataPosition(0);
        assertEquals(1, parcel.readInt());
        AppInfo copy = AppInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();

        // Setters and getters have different names. These pairs are what the round trip pins:
        // label and app name, file path and APK path, icon data and icon, status and scan state.
        assertEquals("com.example.app", copy.getPackageName());
        assertEquals(2, copy.getScanResult());
        assertEquals("Trojan/Android.Test.a", copy.getVirusName());
        assertEquals("test verdict", copy.getVirusDescription());
        assertEquals("1.0", copy.getAppVersion());
        assertEquals("Example", copy.getAppName());
        assertEquals("/data/app/example.apk", copy.getApkPath());
        assertArrayEquals(app.getDetails(), copy.getDetails());
        assertArrayEquals(new byte[] {1, 2, 3}, copy.getIcon());
        assertTrue(copy.isSystemApp());
        assertEquals(9, copy.getScanState());
        assertEquals(2, copy.appType);
    }
}
