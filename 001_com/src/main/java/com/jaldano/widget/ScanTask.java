/*
 * Runs one report upload for a ReportDialog. onPreExecute locks the dialog's inputs and shows its
 * progress bar, doInBackground sends the report fields with the given network type, and
 * onPostExecute acts on the returned code.
 */
package com.jaldano.widget;

import android.os.AsyncTask;
import android.view.View;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.cloud.ReportClient;
import com.jaldano.util.ToastUtil;

/**
 * Sends the report from ReportDialog off the UI thread; params[0] is the network type.
 */
class ScanTask extends AsyncTask<Integer, Integer, Integer> {
    final ReportDialog dialog;

    ScanTask(ReportDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        // params needs at least one value; calling execute with none throws
        // ArrayIndexOutOfBoundsException on the background thread.
        int networkType = params[0];
        return new ReportClient().reportExplain(dialog.reportItem, dialog.getName(), dialog.appName, dialog.getEmail(), networkType);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Zero counts as success and closes the dialog. Any other code shows the failure toast and
        // unlocks the controls onPreExecute locked, so the user can retry.
        if (result == 0){
            ToastUtil.showToastText(dialog.context,dialog.context.getResources().getString(R.string.report_error_successful));
            dialog.dismiss();
        }else{
            ToastUtil.showToastText(dialog.context,dialog.context.getResources().getString(R.string.report_error_fail));
            dialog.progressBar.setVisibility(View.GONE);
            dialog.nameInput.setClickable(true);
            dialog.emailInput.setClickable(true);
            dialog.submitButton.setEnabled(true);
            dialog.cancelButton.setEnabled(true);
        }

    }

    @Override
    protected void onPreExecute() {
        dialog.progressBar.setVisibility(View.VISIBLE);
        dialog.nameInput.setClickable(false);
        dialog.emailInput.setClickable(false);
        dialog.submitButton.setEnabled(false);
        dialog.cancelButton.setEnabled(false);
    }
}
