package com.jaldano.systemdetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.widget.TextView;

import com.jaldano.systemdetection.scan.MonitorsService;
import com.jaldano.systemdetection.ui.ScanActivity;
import com.jaldano.systemdetection.ui.StartActivity;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowStatFs;

/** The launcher shows the device's values, starts the monitor and opens the scan. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest extends FreshProcessTest {

	@Test
	public void showsDeviceInfo() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.availMem = 3L << 29;
		memory.totalMem = 4L << 30;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 262144, 131072, 131072);

		final StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		idleUntil(() -> text(activity, R.id.root_competence_tx).length() > 0);

		assertEquals(Build.VERSION.RELEASE, text(activity, R.id.build_version_tx2));
		assertEquals(Build.BRAND, text(activity, R.id.device_name_tx));
		assertEquals(Build.MODEL, text(activity, R.id.device_type_tx));
		assertEquals(Build.DISPLAY, text(activity, R.id.rom_version_tx));
		assertEquals(Build.BOARD, text(activity, R.id.cpu_tx));
		assertEquals("1.5G/4.0G", text(activity, R.id.running_cache_tx));
		assertEquals("512M/1.0G", text(activity, R.id.rom_cache_tx));
		assertEquals("320X470", text(activity, R.id.resolution_tx));
		assertEquals(suWorks() ? "Yes" : "No", text(activity, R.id.root_competence_tx));
		assertEquals("Never scanned", text(activity, R.id.scan_state));
		assertEquals(MonitorsService.class.getName(),
				shadowOf(app).getNextStartedService().getComponent().getClassName());

		activity.findViewById(R.id.start_btn).performClick();
		Intent next = shadowOf(app).getNextStartedActivity();
		assertEquals(ScanActivity.class.getName(), next.getComponent().getClassName());
	}

	private static String text(StartActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** This machine's answer: whether su runs and leaves with status 0 after "exit". */
	private static boolean suWorks() {
		try {
			Process su = new ProcessBuilder("su").start();
			OutputStream in = su.getOutputStream();
			in.write("exit\n".getBytes());
			in.close();
			return su.waitFor() == 0;
		} catch (Exception e) {
			return false;
		}
	}
}
