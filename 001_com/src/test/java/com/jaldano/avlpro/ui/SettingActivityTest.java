/*
 * Checks that each settings row writes the preference key its readers use, by flipping the row and
 * then firing the event those readers handle. Connectivity broadcasts go through the real
 * broadcast path and the main looper. The package-added broadcast is handed straight to the two
 * receivers instead. startedServices() both reports and drains the started-service queue, so each
 * check sees only the starts since the previous call. The auto-scan period dialog is checked
 * through the scheduled alarm, the stored period and the mark on the chosen button.
 */
package com.jaldano.avlpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.text.format.DateUtils;
import android.widget.Button;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.receiver.CleanApkReceiver;
import com.jaldano.avlpro.receiver.PackageStateReceiver;
import com.jaldano.avlpro.service.ApkAddService;
import com.jaldano.avlpro.service.TaskService;
import com.jaldano.avlpro.service.UpdateService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

/**
 * The settings screen: its rows store the keys their readers read, and the period dialog sets the alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
    private Application app;
    private SharedPreferences setting;
    private SettingActivity activity;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // Creating the activity is what writes each row's default into unset keys, which the first
        // test asserts.
        activity = Robolectric.setupActivity(SettingActivity.class);
    }

    /** The services started since the last call, by class name. */
    private String startedServices() {
        StringBuilder names = new StringBuilder();
        Intent started;
        // Each call pops one recorded start, so the loop empties the queue. Calling this and
        // ignoring the result is how the tests discard earlier starts.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            names.append(started.getComponent().getClassName()).append(' ');
        }
        return names.toString();
    }

    private void broadcast(Intent intent) {
        app.sendBroadcast(intent);
        // Idling the main looper runs the receivers the broadcast was queued for before the caller
        // checks their effects.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Robolectric registers a manifest receiver with its actions only, so a broadcast with data (package:...)
     * reaches none: the test hands the install broadcast to the manifest's receivers itself.
     */
    private void packageAdded() {
        Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.added"));
        new PackageStateReceiver().onReceive(app, added);
        new CleanApkReceiver().onReceive(app, added);
    }

    @Test
    public void wifiOnlyRowIsStoredAndTheAutomaticUpdateHonoursIt() {
        // The screen writes each row's default where the key is still unset, as its readers assume it.
        assertTrue(setting.getBoolean("Set_CheckAll_Update", false));
        assertTrue(setting.getBoolean("Set_VirusLibrary_Update", false));
        // Checked with a true fallback, so this passes only when false is actually stored.
        assertFalse(setting.getBoolean("Set_Wifi_Update", true));
        assertTrue(setting.getBoolean("apkAddService_auto", false));

        // A connected mobile network becomes the active one. With Wi-Fi-only off, the connectivity
        // broadcast starts UpdateService; with it on, it does not.
        NetworkInfo mobile = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(mobile).setExtraInfo("internet");
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(mobile);
        startedServices();
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertTrue(startedServices().contains(UpdateService.class.getName()));

        activity.findViewById(R.id.set_wifi_update).performClick();
        assertTrue(setting.getBoolean("Set_Wifi_Update", false));
        broadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        assertFalse(startedServices().contains(UpdateService.class.getName()));
    }

    @Test
    public void scanOnInstallRowStoresScheduleOptions() {
        // On at first (ScanSettings reads the unset key as 1); PackageStateReceiver scans an added package
        // only when it is 1.
        activity.findViewById(R.id.set_schedule_install).performClick();
        // With a fallback of -1, this passes only when the click stored 0. An install then starts
        // no ApkAddService, and the second click stores 1 again.
        assertEquals(0, setting.getInt("Schedule Options", -1));
        startedServices();
        packageAdded();
        assertFalse(startedServices().contains(ApkAddService.class.getName()));

        activity.findViewById(R.id.set_schedule_install).performClick();
        assertEquals(1, setting.getInt("Schedule Options", -1));
        packageAdded();
        assertTrue(startedServices().contains(ApkAddService.class.getName()));
    }

    @Test
    public void installerApkRowTurnsTheCleanUpOff() {
        startedServices();
        packageAdded();
        // With apkAddService_auto at its default of true, an install starts TaskService; once the
        // row stores false, it does not.
        assertTrue(startedServices().contains(TaskService.class.getName()));

        activity.findViewById(R.id.set_apk_clean).performClick();
        assertFalse(setting.getBoolean("apkAddService_auto", true));
        packageAdded();
        assertFalse(startedServices().contains(TaskService.class.getName()));
    }

    private ShadowAlarmManager.ScheduledAlarm autoScanAlarm() {
        // Finds the scheduled alarm whose pending intent carries the auto-scan action. A null
        // result means none is scheduled, which the off case relies on.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE))
                .getScheduledAlarms()) {
            if ("android.alarm.auto_scan.action".equals(shadowOf(alarm.operation).getSavedIntent().getAction())) {
                return alarm;
            }
        }
        return null;
    }

    private Dialog openPeriodDialog() {
        activity.findViewById(R.id.set_auto_scan).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void periodDialogSetsTheAlarmAndOffCancelsIt() {
        openPeriodDialog().findViewById(R.id.btn_option7).performClick();
        // The weekly option sets an alarm interval of 7 × 86,400,000 = 604,800,000 ms. It also
        // stores 7 as the period and sends the update-item broadcast.
        assertEquals(7 * DateUtils.DAY_IN_MILLIS, autoScanAlarm().interval);
        assertEquals(7, setting.getInt("auto_scan_type", 0));
        assertTrue(shadowOf(app).getBroadcastIntents().stream()
                .anyMatch(intent -> "com.jaldano.update.item".equals(intent.getAction())));

        // Opened again, the dialog marks the chosen period.
        Dialog dialog = openPeriodDialog();
        Button week = (Button) dialog.findViewById(R.id.btn_option7);
        // Index 2 of getCompoundDrawables is the right-hand drawable. Comparing constant states
        // checks that it comes from the scan_type_on resource, not that it is the same object.
        assertEquals(activity.getResources().getDrawable(R.drawable.scan_type_on).getConstantState(),
                week.getCompoundDrawables()[2].getConstantState());

        dialog.findViewById(R.id.btn_option_off).performClick();
        assertNull(autoScanAlarm());
        // The -1 fallback makes this pass only when 0 is actually stored.
        assertEquals(0, setting.getInt("auto_scan_type", -1));
    }
}
