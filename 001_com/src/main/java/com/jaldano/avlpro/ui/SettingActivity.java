/*
 * onCreate shows the stored schedule option in the first row's checkbox and registers this
 * activity with three rows. onPreferenceSelected then dispatches on the row's view id: it toggles
 * and stores the schedule option, opens the ScanTypeDialog, or starts ModeSettingActivity.
 */
package com.jaldano.avlpro.ui;

import android.content.Intent;
import android.os.Bundle;
import android.widget.CheckBox;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.widget.MyPreference;
import com.jaldano.widget.PreferenceListener;
import com.jaldano.widget.ScanTypeDialog;

/**
 * The settings screen, opened from the home screen's menu. Its check rows (layout activity_set) store the
 * update and installer-APK keys in the "setting" prefs themselves; the scan-on-install row stores
 * "Schedule Options" (1 on, 0 off), and the last two rows open the auto-scan period dialog and the scan
 * options.
 */
public class SettingActivity extends AvlActivity implements PreferenceListener {

    /**
     * Kept so that the select handler can flip the same box onCreate set up.
     */
    private CheckBox scheduleBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);
        MyPreference schedule = (MyPreference) findViewById(R.id.set_schedule_install);
        scheduleBox = (CheckBox) schedule.getwidget();
        // Only a stored 1 shows as checked; any other value shows unchecked.
        scheduleBox.setChecked(ScanSettings.getInstance().getScheduleOptions() == 1);
        schedule.setMyPreference(this);
        ((MyPreference) findViewById(R.id.set_auto_scan)).setMyPreference(this);
        ((MyPreference) findViewById(R.id.set_scan_options)).setMyPreference(this);
    }

    @Override
    public void onPreferenceSelected(MyPreference preference) {
        switch (preference.getId()) {
            case R.id.set_schedule_install:
                // The box is flipped first and its new state is then stored. For example, an
                // unchecked box becomes checked and 1 is saved.
                scheduleBox.setChecked(!scheduleBox.isChecked());
                ScanSettings.getInstance().setScheduleOptions(scheduleBox.isChecked() ? 1 : 0);
                break;
            case R.id.set_auto_scan:
                new ScanTypeDialog(this, R.style.AppDialog).show();
                break;
            case R.id.set_scan_options:
                startActivity(new Intent(this, ModeSettingActivity.class));
                break;
            // Rows not registered in onCreate never reach here, so default does nothing.
            default:
                break;
        }
    }
}
