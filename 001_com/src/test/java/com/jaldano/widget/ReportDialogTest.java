/*
 * Fills ReportDialog's fields through its public members and clicks submit twice. The first click
 * uses an address the dialog rejects and the second a complete one, after which the test waits for
 * the send's outcome toast. The test only touches the dialog's fields, so it never types into the
 * views.
 */
package com.jaldano.widget;

import static com.app.core.engine.update.UpdateTestSupport.await;
import static com.app.core.engine.update.UpdateTestSupport.lastToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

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

/**
 * The false-positive report: a bad e-mail is refused; a good one sends the report, which ends in
 * its failure toast (the API's address is hidden) with the form usable again.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportDialogTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void badEmailIsRefusedAndAGoodOneEndsInTheFailureToast() throws Exception {
        UpdateTestSupport.wifi(true);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        File apk = folder.newFile("app.apk");
        Files.write(apk.toPath(), new byte[] {1, 2, 3});
        ReportDialog dialog = new ReportDialog(activity);
        // reportItem is pointed at a real three-byte file before show(), so the send has a
        // readable file to work with.
        dialog.reportItem = apk.getPath();
        dialog.setAppName("Some App");
        dialog.show();

        dialog.nameInput.setText("It is my own app");
        dialog.emailInput.setText("me@example");
        dialog.submitButton.performClick();
        // A rejected address is cleared from the field and the email_error toast is shown, while
        // the dialog stays open for a second attempt.
        assertEquals("", dialog.emailInput.getText().toString());
        assertEquals(activity.getString(R.string.email_error), lastToast());

        dialog.emailInput.setText("me@example.org");
        dialog.submitButton.performClick();
        // Sending runs off the main thread, so the test polls for the failure toast. Afterwards,
        // submit is enabled again and the progress bar is gone, so the form can be resent.
        await("the report", () -> activity.getString(R.string.report_error_fail).equals(lastToast()));
        assertTrue(dialog.isShowing());
        assertTrue(dialog.submitButton.isEnabled());
        assertEquals(View.GONE, dialog.progressBar.getVisibility());
    }
}
