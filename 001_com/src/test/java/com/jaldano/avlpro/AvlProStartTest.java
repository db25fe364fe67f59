/*
 * Checks what the Application's start left behind, with no setup of its own. It expects the engine
 * files unpacked from the APK into the files folder, library version 1 loaded, the init and
 * whitelist prefs written, the weekly scan alarm scheduled, and the signing check's refusal
 * caught.
 */
package com.jaldano.avlpro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.SharedPreferences;

import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.settings.ScanSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class AvlProStartTest {

    @Test
    public void startSetsUpEngineAndWeeklyAlarmThenSigningCheckRefuses() {
        Application app = RuntimeEnvironment.getApplication();

        // the engine's files came out of the APK and the engine reads them from its lib path
        File files = app.getFilesDir();
        assertTrue(new File(files, "avl/conf/avllib.conf").isFile());
        assertTrue(new File(files, "update.avl").isFile());
        assertEquals("1", AVLA.getInstance().GetLibVersion());

        SharedPreferences prefs = app.getSharedPreferences("setting", 0);
        // The default is true, so the assertion passes only if the start wrote false.
        assertFalse(prefs.getBoolean("AVLPRO_INIT_KEY", true));
        assertEquals("1", prefs.getString("pkgs_version_key", null));
        assertEquals("1", ScanSettings.getInstance().getLibVersion());

        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(AlarmManager.class));
        ShadowAlarmManager.ScheduledAlarm weekly = alarms.peekNextScheduledAlarm();
        assertNotNull(weekly);
        // The action is read from the saved Intent of the alarm's PendingIntent.
        assertEquals("android.alarm.autoscan.everyweek",
                shadowOf(weekly.operation).getSavedIntent().getAction());

        // TestAvlPro sets this when AvlPro.onCreate throws NullPointerException; non-null shows
        // that onCreate reached the signing check.
        assertNotNull(TestAvlPro.signingRefusal);
    }
}
