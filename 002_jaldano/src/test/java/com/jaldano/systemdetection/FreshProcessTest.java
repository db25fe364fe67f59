/*
 * A base class whose @Before clears the shared engine and preferences state before every test in
 * its subclasses. It also offers idleUntil, which waits for background work while keeping the main
 * looper running.
 */
package com.jaldano.systemdetection;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.jaldano.systemdetection.libs.SystemLibsManager;
import com.jaldano.systemdetection.preference.PreferenceUtils;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;

import org.junit.Before;

/**
 * Each test starts as a new process would. Robolectric runs all tests in one class loader, so the
 * app's process-wide statics (the engine singleton, the cached preferences of the previous test's
 * files folder) would otherwise outlive the test that set them.
 */
public abstract class FreshProcessTest {

	@Before
	public void freshProcess() throws Exception {
		SystemLibsManager.getInstance().release();
		Field preferences = PreferenceUtils.class.getDeclaredField("mPreferences");
		preferences.setAccessible(true);
		// Setting the static field to null through reflection drops the preferences cached by an
		// earlier test.
		preferences.set(null, null);
	}

	/** Runs the main looper until the condition holds, while the app's worker threads go on. */
	protected static void idleUntil(Callable<Boolean> condition) throws Exception {
		// The condition is checked after each idle and before the deadline test, so it gets one
		// last look even after 60 seconds have passed; polls are 20 ms apart.
		long end = System.currentTimeMillis() + 60 * 1000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}
}
