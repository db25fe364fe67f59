/*
 * Drives the launch screen against a local update server that serves files from a temporary
 * folder. launch() builds StartActivity and waits for its start-up work; idling the main looper
 * then runs the posted navigation. Until first_start is stored as false, a launch goes to
 * GuideActivity, whose know-me button opens MainActivity and ends the first start. The festival
 * test follows a current splash from fetch to display over two launches.
 */
package com.jaldano.avlpro.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.settings.ScanSettings;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubs.update.UpdateServer;

@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private File festival;

    @Before
    public void setUp() throws Exception {
        // The served folder mirrors host and path under the root; the festival test writes its
        // configuration and image here.
        festival = new File(folder.getRoot(), "cdn.update.example/app/festival");
        festival.mkdirs();
        UpdateServer.start(folder.getRoot());
    }

    @After
    public void tearDown() {
        // Stopping the server after each test lets the next one start it on a fresh folder.
        UpdateServer.stop();
    }

    private StartActivity launch() throws Exception {
        StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
        HomeTestSupport.awaitStartup();
        return activity;
    }

    private static String startedClass(android.app.Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void firstStartShowsGuideAndKnowMeOpensHome() throws Exception {
        StartActivity start = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GuideActivity.class.getName(), startedClass(start));
        assertTrue(start.isFinishing());

        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
        ((ViewPager) guide.findViewById(R.id.guide_pager)).setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        guide.findViewById(R.id.know_me).performClick();

        assertEquals(MainActivity.class.getName(), startedClass(guide));
        assertTrue(guide.isFinishing());
        SharedPreferences setting = guide.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // The true fallback means this passes only when false was stored, and the ScanSettings
        // singleton must agree with it.
        assertFalse(setting.getBoolean("first_start", true));
        assertFalse(ScanSettings.getInstance().isFirstStart());
    }

    @Test
    public void secondStartGoesHome() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("setting", Context.MODE_PRIVATE)
                .edit().putBoolean("first_start", false).commit();
        StartActivity start = launch();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(MainActivity.class.getName(), startedClass(start));
    }

    @Test
    public void festivalSplashIsFetchedThenShown() throws Exception {
        // Times in the configuration are in seconds, so the window runs from an hour before now to
        // an hour after.
        long now = System.currentTimeMillis() / 1000;
        String conf = "{\"StartTime\":\"" + (now - 3600) + "\",\"EndTime\":\"" + (now + 3600) + "\","
                + "\"md5_big\":\"f1\",\"md5_middle\":\"f1\",\"md5_small\":\"f1\","
                + "\"url_big\":\"fest.png\",\"url_middle\":\"fest.png\",\"url_small\":\"fest.png\"}";
        Files.write(new File(festival, "festival_en.conf").toPath(), conf.getBytes(StandardCharsets.UTF_8));
        // The path is relative to the working directory; the bytes only have to round-trip into
        // the cache.
        byte[] image = Files.readAllBytes(new File("src/main/res/drawable/scan_btn_risk.png").toPath());
        Files.write(new File(festival, "fest.png").toPath(), image);

        // The first start fetches the conf and the image; the splash is not yet due.
        StartActivity first = launch();
        SharedPreferences splash = first.getSharedPreferences("splash", Context.MODE_PRIVATE);
        long end = System.currentTimeMillis() + 20000;
        // No looper idling happens here, so the fetch progresses on another thread. This polls
        // every 20 ms, for up to 20 seconds, until the resource name is stored.
        while (!"fest.png".equals(splash.getString("res_url", "")) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        File cached = new File(first.getDir("splash", Context.MODE_PRIVATE), "fest.png");
        assertArrayEquals(image, Files.readAllBytes(cached.toPath()));
        assertEquals("f1", splash.getString("res_md5", ""));
        // The image arrives after the first screen was laid out, so the first launch shows no
        // splash and goes straight to the guide.
        assertNull(((ImageView) first.findViewById(R.id.start_splash_image)).getDrawable());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GuideActivity.class.getName(), startedClass(first));

        // The next start shows it for a moment before the first screen opens.
        StartActivity second = launch();
        assertNotNull(((ImageView) second.findViewById(R.id.start_splash_image)).getDrawable());
        shadowOf(Looper.getMainLooper()).idle();
        // The splash delays the next screen. Nothing starts on the first idle, and the guide opens
        // only after two more seconds of looper time, because first_start is still unset.
        assertNull(shadowOf(second).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals(GuideActivity.class.getName(), startedClass(second));
    }
}
