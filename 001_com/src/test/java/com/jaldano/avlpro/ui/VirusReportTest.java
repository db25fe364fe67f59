/*
 * Opens VirusReport with the same App bundle extra its caller passes, naming a small APK file in a
 * temporary folder. It submits once with no report kind checked and expects the empty-input toast.
 * It then checks one kind and waits on lastToast for the failure toast.
 */
package com.jaldano.avlpro.ui;

import static com.app.core.engine.update.UpdateTestSupport.await;
import static com.app.core.engine.update.UpdateTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.app.core.engine.update.UpdateTestSupport;
import com.jaldano.avlpro.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The virus report, opened as the analyzer's result page opens it: without a chosen kind nothing
 * is sent; with one the report is sent and ends in its failure toast (the API's address is hidden).
 */
@RunWith(RobolectricTestRunner.class)
public class VirusReportTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void reportNeedsAKindAndEndsInTheFailureToast() throws Exception {
        UpdateTestSupport.wifi(true);
        File apk = folder.newFile("app.apk");
        // The APK only has to exist with some content; these three bytes are never read back by
        // the test.
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        Bundle app = new Bundle();
        app.putString("AppName", "Some App");
        app.putString("Path", apk.getPath());
        app.putString("VersionName", "1.0");
        app.putString("packageName", "com.example.some");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), VirusReport.class).putExtra("App", app);
        VirusReport report = Robolectric.buildActivity(VirusReport.class, intent).setup().get();

        // The name label is the resource prefix joined directly to the bundle's AppName.
        assertEquals(report.getString(R.string.virus_report_appname) + "Some App",
                ((TextView) report.findViewById(R.id.virus_report_appname)).getText().toString());
        report.findViewById(R.id.virus_report_submit).performClick();
        assertEquals(report.getString(R.string.toast_input_empty), lastToast());

        ((CheckBox) ((ViewGroup) report.findViewById(R.id.virus_report_types)).getChildAt(1)).setChecked(true);
        report.findViewById(R.id.virus_report_submit).performClick();
        await("the report", () -> report.getString(R.string.toast_submit_failed).equals(lastToast()));
        // After the failure, the progress dialog has been dismissed and the screen is not
        // finishing.
        assertFalse(report.progressDialog.isShowing());
        assertFalse(report.isFinishing());
    }
}
