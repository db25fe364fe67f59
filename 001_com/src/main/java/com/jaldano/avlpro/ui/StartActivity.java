/*
 * Starts StartupTask on a new thread and does not wait for it. When the festival splash is due and
 * its cached image decodes, it is shown and the first screen is delayed by SPLASH_TIME. Otherwise
 * the delay is 0. openFirstScreen then picks GuideActivity on the first start and MainActivity
 * after that, and finishes this activity.
 */
package com.jaldano.avlpro.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.avlpro.settings.SplashSettings;
import com.jaldano.avlpro.startup.AppStarter;
import com.jaldano.avlpro.startup.StartupTask;

/**
 * The launcher: sets the startup work going on its own thread, refreshes the festival splash and
 * shows it for a moment when it is due, then opens the guide on the first start and the home
 * screen otherwise.
 */
public class StartActivity extends Activity {
	/**
	 * Milliseconds the splash stays up.
	 */
	private static final long SPLASH_TIME = 2000;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.start);
		new Thread(new StartupTask(getApplicationContext())).start();
		SplashLoader splashLoader = new SplashLoader(this);
		long delay = 0;
		if (SplashSettings.getInstance().shouldShowSplash()) {
			// The file path is the cache directory string and the resource URL joined with no
			// separator added.
			Bitmap splash = BitmapFactory.decodeFile(splashLoader.getCacheDir() + SplashSettings.getInstance().getResUrl());
			// A missing or unreadable file decodes to null, which leaves the delay at 0.
			if (splash != null) {
				((ImageView) findViewById(R.id.start_splash_image)).setImageBitmap(splash);
				delay = SPLASH_TIME;
			}
		}
		// Even with a delay of 0 the run is posted, so the next screen opens only after onCreate
		// returns.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				openFirstScreen();
			}
		}, delay);
	}

	private void openFirstScreen() {
		AppStarter.initDisplayMetrics(this);
		boolean firstStart = ScanSettings.getInstance().isFirstStart();
		startActivity(new Intent(this, firstStart ? GuideActivity.class : MainActivity.class));
		// Finishing removes the launcher from the back stack, so Back does not return to it.
		finish();
	}
}
