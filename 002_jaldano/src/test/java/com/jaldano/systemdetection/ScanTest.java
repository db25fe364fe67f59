package com.jaldano.systemdetection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.jaldano.systemdetection.libs.SystemLibsManager;
import com.jaldano.systemdetection.preference.PreferenceUtils;
import com.jaldano.systemdetection.scan.MonitorsService;
import com.jaldano.systemdetection.scan.ScanService;
import com.jaldano.systemdetection.ui.ScanActivity;
import com.jaldano.systemdetection.ui.StartActivity;
import com.jaldano.systemdetection.utils.AssetCopyer;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.math.BigInteger;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A scan of the system folders lists the file whose MD5 is in the engine's list. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest extends FreshProcessTest {

	@Test
	public void listsDangerousFileAndStoresCount() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File danger = fileWithUniqueMd5(new File("/sbin"));
		new AssetCopyer(app).copy();
		try (FileWriter list = new FileWriter(new File(app.getFilesDir(), "avl/system.sig"), true)) {
			list.write(md5(danger) + " Test.System.Danger planted by the test\n");
		}

		ScanActivity activity = Robolectric.buildActivity(ScanActivity.class).setup().get();
		Intent service = shadowOf(app).getNextStartedService();
		assertEquals(ScanService.class.getName(), service.getComponent().getClassName());
		Robolectric.buildService(ScanService.class, service).create().startCommand(0, 1);
		idleUntil(() -> !PreferenceUtils.noScan(app));

		ListView list = (ListView) activity.findViewById(R.id.danger_list);
		assertEquals(1, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals(danger.getAbsolutePath(), row.getText().toString());
		assertEquals("1", ((TextView) activity.findViewById(R.id.danger_num_tx)).getText().toString());
		assertFalse(PreferenceUtils.isSystemSafe(app));
		assertEquals(1, PreferenceUtils.getDangerNum(app));
	}

	/**
	 * Start tapped at once on a fresh install: the scan's set-up of the engine meets the start
	 * screen's monitor service still setting it up, waits for it, and the scan finishes.
	 */
	@Test
	public void firstScanStartedAtOnceFinishes() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
		Intent monitor = shadowOf(app).getNextStartedService();
		assertEquals(MonitorsService.class.getName(), monitor.getComponent().getClassName());
		start.findViewById(R.id.start_btn).performClick();
		Robolectric.buildActivity(ScanActivity.class, shadowOf(app).getNextStartedActivity()).setup();
		Intent scan = shadowOf(app).getNextStartedService();

		Robolectric.buildService(MonitorsService.class, monitor).create().startCommand(0, 1);
		Robolectric.buildService(ScanService.class, scan).create().startCommand(0, 1);
		idleUntil(() -> !PreferenceUtils.noScan(app));

		assertEquals(0, PreferenceUtils.getDangerNum(app));
	}

	/**
	 * An asset copy that fails (here a folder stands where the engine's list goes) is made again
	 * by the next set-up of the engine.
	 */
	@Test
	public void failedAssetCopyIsMadeAgain() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		File list = new File(app.getFilesDir(), "avl/system.sig");
		new File(list, "blocker").mkdirs();
		try {
			new AssetCopyer(app).copy();
			fail("the copy should fail");
		} catch (IOException expected) {
		}
		new File(list, "blocker").delete();
		list.delete();

		SystemLibsManager.getInstance().initSystemLibs(app);

		assertTrue(list.isFile());
	}

	/** The first file (by name) of the folder whose content no other file there has. */
	private static File fileWithUniqueMd5(File dir) throws Exception {
		File[] files = dir.listFiles(File::isFile);
		Arrays.sort(files);
		List<String> sums = new ArrayList<String>();
		for (File f : files) {
			sums.add(md5(f));
		}
		for (int i = 0; i < files.length; i++) {
			if (sums.indexOf(sums.get(i)) == sums.lastIndexOf(sums.get(i))) {
				return files[i];
			}
		}
		throw new AssertionError("no file with a unique content in " + dir);
	}

	private static String md5(File file) throws Exception {
		byte[] digest = MessageDigest.getInstance("MD5").digest(Files.readAllBytes(file.toPath()));
		return String.format("%032x", new BigInteger(1, digest));
	}
}
