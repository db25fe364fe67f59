package com.jaldano.widget;

import android.os.AsyncTask;
import android.view.View;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.cloud.ReportClient;
import com.jaldano.util.ToastUtil;

/**
 * Sends the report from ReportErrorDialog off the UI thread; params[0] is the chosen option.
 */
class ScanTask extends AsyncTask<Integer, Integer, Integer> {
    final ReportErrorDialog dialog;

    ScanTask(ReportErrorDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected Integer doInBackground(Integer... params) {
        int whichButton = params[0];
        return new ReportClient().reportExplain(dialog.reportItem, dialog.getReportType(), dialog.descriptionView.getText().toString(), dialog.getContact(), whichButton);
    }

    @Override
    protected void onPostExecute(Integer result) {
        // Result 0 means success and closes the dialog. Any other value shows the failure toast
        // and re-enables the controls.
        if (result == 0){
            ToastUtil.showToastText(dialog.context,dialog.context.getResources().getString(R.string.report_error_successful));
            dialog.dismiss();
        }else{
            ToastUtil.showToastText(dialog.context,dialog.context.getResources().getString(R.string.report_error_fail));
            dialog.progressView.setVisibility(View.GONE);
            dialog.firstOption.setClickable(true);
            dialog.secondOption.setClickable(true);
            dialog.submitButton.setEnabled(true);
            dialog.cancelButton.setEnabled(true);
        }

    }

    @Override
    protected void onPreExecute() {
        dialog.progressView.setVisibility(View.VISIBLE);
        dialog.firstOption.setClickable(false);
        dialog.secondOption.setClickable(false);
        dialog.submitButton.setEnabled(false);
        dialog.cancelButton.setEnabled(false);
    }
}
