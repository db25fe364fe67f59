/*
 * Covers the scan options screen, whose pager holds OptionListView pages. Tapping a row toggles a
 * bit in that page's mask; the masks are saved to the "setting" preferences on pause and read back
 * through ScanSettings. The tests also follow the scan directory row into FileBrowser on a
 * registered storage volume. A separately built OptionListView of type 4 lists whitelist entries
 * from ScanLogDb. setUp builds the activity fully and takes the pages from the pager's adapter
 * before each test.
 */
package com.jaldano.avlpro.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Process;
import android.os.storage.StorageManager;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.ScanLogDb;
import com.jaldano.avlpro.scan.ScanTestSupport;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.widget.OptionListView;

import java.io.File;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The scan options: three option pages saved as bitmasks, the scan directory picked in FileBrowser.
 */
@RunWith(RobolectricTestRunner.class)
public class ModeSettingActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Application app;
    private SharedPreferences setting;
    private ActivityController<ModeSettingActivity> controller;
    private ModeSettingPagerAdapter pages;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        setting = app.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // setup drives the activity through create, start and resume, so calling pause in a test
        // is a valid next step.
        controller = Robolectric.buildActivity(ModeSettingActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.id_centerview_activity_viewpager);
        pages = (ModeSettingPagerAdapter) pager.getAdapter();
    }

    private static void tap(OptionListView page, int row) {
        // Rows are tapped by position only, with no row view passed.
        page.performItemClick(null, row, row);
    }

    @Test
    public void pagesSaveTheirBitmasksOnPause() {
        tap(pages.getPage(0), 2);
        tap(pages.getPage(1), 8);
        tap(pages.getPage(2), 0);
        controller.pause();

        // Defaults 3, 767 and 15, each with the tapped row's bit flipped; ScanManager reads them through
        // ScanSettings.
        assertEquals(7, setting.getInt("Target Options", 0));
        // 767 has bit 8 clear, so tapping row 8 adds 256: 767 + 256 = 1023.
        assertEquals(1023, setting.getInt("Scan Options", 0));
        // Row 0 clears bit 0 of 15, giving 14.
        assertEquals(14, setting.getInt("Output Options", 0));
        ScanSettings settings = ScanSettings.getInstance();
        assertEquals(7, settings.getTargetOptions());
        assertEquals(1023, settings.getScanOptions());
        assertEquals(14, settings.getOutputOptions());
    }

    @Test
    public void scanDirectoryRowOpensTheBrowserWhichStoresThePickedFolder() throws Exception {
        File card = folder.newFolder("card");
        new File(card, "apks").mkdir();
        // The volume's folder holds an apks subfolder, and storage is reported mounted, so the
        // browser has a card to list.
        shadowOf(app.getSystemService(StorageManager.class)).addStorageVolume(
                new StorageVolumeBuilder("card", card, "Card", Process.myUserHandle(), Environment.MEDIA_MOUNTED).build());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        OptionListView targets = pages.getPage(0);
        // The target row is tapped first; the browse button is then taken from a freshly built row
        // view at the same position.
        tap(targets, 2);
        View row = targets.getAdapter().getView(2, null, targets);
        row.findViewById(R.id.sdcard_list_item_button).performClick();
        Intent intent = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(FileBrowser.class.getName(), intent.getComponent().getClassName());

        FileBrowser browser = Robolectric.buildActivity(FileBrowser.class, intent).setup().get();
        // Picking the first entry and confirming stores that entry's path, here the card root, and
        // closes the browser.
        browser.getListView().performItemClick(null, 0, 0);
        browser.findViewById(R.id.activity_confirm_button).performClick();
        assertEquals(card.getPath(), setting.getString("scan_sdcard_path", null));
        assertTrue(browser.isFinishing());
    }

    @Test
    public void whiteListPageListsTheWhitelistedApps() throws Exception {
        AppInfo trusted = new AppInfo();
        trusted.setPackageName("com.example.trusted");
        trusted.setAppName("Trusted");
        ScanLogDb db = new ScanLogDb(app);
        db.addWhiteListEntry(trusted, "2024-01-01");
        db.close();

        // The page is built directly with type 4 rather than taken from the pager, and it fills
        // its list in the background, hence the wait.
        OptionListView page = new OptionListView(controller.get(), 4);
        ScanTestSupport.waitFor(() -> page.getAdapter().getCount() == 1);
        assertEquals("Trusted", ((Map) page.getAdapter().getItem(0)).get("title"));
    }
}
