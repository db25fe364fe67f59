/*
 * Sends the boot-completed broadcast and checks that the next started service is MonitorsService.
 * The test then creates and starts that service by hand, because Robolectric records a started
 * service without running it. It passes once SystemDetectionEngine reports that it is monitoring,
 * which is polled while the main looper runs.
 */
package com.jaldano.systemdetection;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.jaldano.systemdetection.scan.MonitorsService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.systemdetection.SystemDetectionEngine;

/** The boot broadcast starts the monitor service, which starts the engine's monitors. */
@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest extends FreshProcessTest {

	@Test
	public void bootStartsMonitors() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		// Idling the main looper delivers the broadcast to its receiver before the recorded
		// service intent is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(MonitorsService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(MonitorsService.class, service).create().startCommand(0, 1);
		idleUntil(SystemDetectionEngine::isMonitoring);
	}
}
