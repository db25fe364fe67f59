/*
 * onCreate reads the extras and fills the date, the duration and the three counts. The back view
 * finishes the activity. Without extras, only the back view works.
 */
package com.jaldano.avlpro.ui;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;

/**
 * One recorded scan, opened from ScanHistoryActivity with the extras scanDate, scanTimeConsum and
 * basicNum (danger, risk, safe): shows its date, its duration and its counts.
 */
public class ScanLogActivity extends AvlActivity implements OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scan_log);
        // The back listener is set before the extras check, so it works even when the screen
        // returns early.
        findViewById(R.id.title_back).setOnClickListener(this);
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return;
        }
        // getIntArray gives null when "basicNum" is missing.
        int[] counts = extras.getIntArray("basicNum");
        ((TextView) findViewById(R.id.scan_log_date)).setText(extras.getString("scanDate"));
        ((TextView) findViewById(R.id.scan_log_duration)).setText(getString(R.string.time_consuming) + ": "
            + extras.getString("scanTimeConsum"));
        // The counts are shown only for exactly three values. An array of two leaves the three
        // count views as the layout set them.
        if (counts != null && counts.length == 3) {
            ((TextView) findViewById(R.id.scan_log_danger)).setText(getString(R.string.sl_statistic_malicious) + ": "
                + counts[0]);
            ((TextView) findViewById(R.id.scan_log_risk)).setText(getString(R.string.sl_statistic_suspicious) + ": "
                + counts[1]);
            ((TextView) findViewById(R.id.scan_log_safe)).setText(getString(R.string.sl_statistic_apk) + ": "
                + counts[2]);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back view has this listener, so every click here closes the screen.
        finish();
    }
}
