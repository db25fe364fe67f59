/*
 * Runs the app's start end to end and reports it. It starts UpdateServer on target/update-server,
 * builds the launcher activity and idles the main looper so the launcher starts its next screen,
 * then waits for the startup service. It builds that screen from the launcher's Intent, draws it
 * to a PNG and prints its visible texts. The server is stopped in finally, whatever fails.
 */
package com.jaldano.avlpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jaldano.avlpro.ui.StartActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.update.UpdateServer;

/**
 * The README's start command (not a test; kept out of the default run): starts the app under
 * Robolectric behind the signing check, with the update server stand-in serving
 * target/update-server/, opens the launcher, follows it to the first screen, saves that screen
 * as target/start-screen.png and prints its texts.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        // Paths rest on user.dir, so output goes under the target folder of wherever the run
        // starts.
        File target = new File(System.getProperty("user.dir"), "target");
        File served = new File(target, "update-server");
        served.mkdirs();
        // start returns the port it bound, which is only printed here.
        int port = UpdateServer.start(served);
        try {
            System.out.println("Update server stand-in on 127.0.0.1:" + port + ", serving " + served);
            System.out.println("Application started; the signing check refused: " + TestAvlPro.signingRefusal);

            Activity launcher = Robolectric.buildActivity(StartActivity.class).setup().get();
            // Advances the main looper's clock three seconds, so posts delayed by up to that much
            // run.
            shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
            Intent next = shadowOf(launcher).getNextStartedActivity();
            System.out.println("Launcher opened: " + next.getComponent().getClassName());
            long end = System.currentTimeMillis() + 20000;
            Intent service = null;
            // Polls for up to 20 s of wall time without idling the looper, so only a service
            // already started or started off the main thread is seen; if none arrives, "none" is
            // printed.
            while (service == null && System.currentTimeMillis() < end) {
                Thread.sleep(20);
                service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
            }
            System.out.println("Startup work done, service started: "
                    + (service == null ? "none" : service.getComponent().getClassName()));
            Activity screen = Robolectric.buildActivity(
                    Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            shadowOf(Looper.getMainLooper()).idle();

            View root = screen.getWindow().getDecorView().getRootView();
            // The qualifiers fix a 360 by 640 dp screen, and NATIVE graphics mode draws real
            // pixels, so the bitmap has the decor view's size and content.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            File png = new File(target, "start-screen.png");
            FileOutputStream out = new FileOutputStream(png);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println("Screenshot: " + png);
            System.out.println("Texts on the screen:");
            printTexts(root);
        } finally {
            UpdateServer.stop();
        }
    }

    private static void printTexts(View view) {
        // A hidden or off-screen view is skipped along with its whole subtree. Buttons are
        // TextViews, so their labels print too, in depth-first child order.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
