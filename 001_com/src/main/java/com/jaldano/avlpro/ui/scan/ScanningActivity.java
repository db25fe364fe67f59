/*
 * Runs a scan through ScanManager, whose ScanHandler callbacks drive the screen: the count
 * callback sets the progress maximum, each app result is kept and tallied by its result code, and
 * the finish callback records the list with ScanRecorder and opens a results screen. end releases
 * the scanner and clears the field before finishing. onDestroy therefore only has work when the
 * screen is closed while the scan is still running.
 */
package com.jaldano.avlpro.ui.scan;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.jaldano.avlpro.AvlActivity;
import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.scan.ScanHandler;
import com.jaldano.avlpro.scan.ScanManager;
import com.jaldano.avlpro.scan.ScanRecorder;
import com.jaldano.avlpro.settings.TaskState;
import com.jaldano.util.Stopwatch;

import java.util.ArrayList;
import java.util.List;

/**
 * The scan screen, opened by the home screen's scan button: scans the installed apps (and the
 * storage when the target options say so), shows the total, the app being scanned and the counts,
 * records the finished scan and opens the danger results or the safe result.
 */
public class ScanningActivity extends AvlActivity {

	ScanManager scanManager;
	TextView appText;
	TextView scannedText;
	TextView dangerText;
	TextView riskText;
	ProgressBar progressBar;
	/**
	 * Every result, clean or not, in arrival order; its size is the scanned count shown against
	 * total.
	 */
	final List<AppInfo> results = new ArrayList<AppInfo>();
	int total;
	int dangerCount;
	int riskCount;
	final Stopwatch stopwatch = new Stopwatch();
	/**
	 * Wall-clock start, passed to ScanRecorder together with the stopwatch reading.
	 */
	long startTime;

	final ScanHandler handler = new ScanHandler() {
		@Override
		protected void onScanStarted() {
			// A scan that does not reach its end leaves the home screen in the stopped state.
			TaskState.getInstance().setScanOver(false);
		}

		@Override
		protected void onCountUpdated(int max) {
			total = max;
			progressBar.setMax(max);
			scannedText.setText(getString(R.string.file_scanned) + ": " + results.size() + "/" + total);
		}

		@Override
		protected void onScanError(int code) {
			Toast.makeText(ScanningActivity.this, R.string.scan_nofinished, Toast.LENGTH_SHORT).show();
			end();
		}

		@Override
		protected void onPathChanged(String path) {
			appText.setText(path);
		}

		@Override
		protected void onAppResult(AppInfo info) {
			results.add(info);
			// Result 2 counts as dangerous and 1 as risky; any other value only advances the
			// progress.
			if (info.getScanResult() == 2) {
				dangerCount++;
			} else if (info.getScanResult() == 1) {
				riskCount++;
			}
			progressBar.setProgress(results.size());
			scannedText.setText(getString(R.string.file_scanned) + ": " + results.size() + "/" + total);
			dangerText.setText(getString(R.string.Dangerous_app) + ": " + dangerCount);
			riskText.setText(getString(R.string.risky_app) + ": " + riskCount);
		}

		@Override
		protected void onScanFinished() {
			ScanRecorder.record(ScanningActivity.this, results, "manual", startTime, stopwatch.stop(), true);
			// Any danger or risk, e.g. 0 dangers and 1 risk, opens the danger results; only both
			// at zero opens the safe result.
			if (dangerCount + riskCount > 0) {
				startActivity(new Intent(ScanningActivity.this, ScanDangerResultActivity.class));
			} else {
				startActivity(new Intent(ScanningActivity.this, SafeResultActivity.class));
			}
			end();
		}

		@Override
		protected void onScanCancelled() {
			end();
		}
	};

	/**
	 * Shared by the finish, error and cancel paths; nulling the manager makes a second call and
	 * the later onDestroy skip the release.
	 */
	final void end() {
		if (scanManager != null) {
			scanManager.releaseScanner();
			scanManager = null;
		}
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.scanning_activity_layout);
		appText = (TextView) findViewById(R.id.scanning_app);
		scannedText = (TextView) findViewById(R.id.scanning_scanned);
		dangerText = (TextView) findViewById(R.id.scanning_danger);
		riskText = (TextView) findViewById(R.id.scanning_risk);
		progressBar = (ProgressBar) findViewById(R.id.scanning_progress);
		findViewById(R.id.scanning_stop).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Null once end has run, so a late tap does nothing.
				if (scanManager != null) {
					scanManager.stopScanByUser();
				}
			}
		});
		// Timing starts before the manager is built, so the stopwatch reading passed to
		// ScanRecorder covers startScan too.
		startTime = System.currentTimeMillis();
		stopwatch.start();
		// The handler field already exists here because field initializers run before onCreate.
		scanManager = new ScanManager(this, handler);
		scanManager.setScanType(16);
		scanManager.startScan();
	}

	@Override
	protected void onDestroy() {
		// Leaving the screen (Back) stops a scan still running.
		if (scanManager != null) {
			scanManager.stopScanByUser();
			scanManager.releaseScanner();
			scanManager = null;
		}
		super.onDestroy();
	}
}
