/*
 * Submits the report activity's file in the background while the activity's progress dialog is
 * shown, then shows a toast with the outcome. onPreExecute opens the dialog, doInBackground calls
 * ReportClient, and onPostExecute dismisses the dialog on either outcome.
 */
package com.jaldano.avlpro.ui;

import android.os.AsyncTask;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.cloud.ReportClient;
import com.jaldano.util.AppUtils;
import com.jaldano.util.ToastUtil;

import java.io.File;

class ReportRemoveTask extends AsyncTask<Integer, Integer, Integer>
{
	final VirusReport report;
	ReportRemoveTask(VirusReport report)
	{
		this.report = report;
	}
	protected Integer submitReport(Integer... action)
	{
		int type = action[0];
		ReportClient client = new ReportClient();

		// If the file no longer exists, nothing is sent and 0 is returned, which showResult treats
		// as a completed submission.
		int state = 0;
		if (new File(report.filePath).exists())
		{
			state = client.submitReport(report.filePath, String.valueOf(type), AppUtils.getNetworkType(report));
		}
		return state;
	}

	protected void showResult(Integer status)
	{
		// Only a status of 0 counts as success, and only then is the report activity closed.
		if (status == 0)
		{
			ToastUtil.showToastText(report, report.getResources().getString(R.string.toast_submit_complete));
			report.finish();
		} else
		{
			ToastUtil.showToastText(report, report.getResources().getString(R.string.toast_submit_failed));
		}
		report.progressDialog.dismiss();
	}

	@Override
	protected Integer doInBackground(Integer... action)
	{
		return submitReport(action);
	}

	@Override
	protected void onPostExecute(Integer status)
	{
		showResult(status);
	}

	@Override
	protected void onPreExecute()
	{
		this.report.progressDialog.setMessage(report.getString(R.string.submitting));
		this.report.progressDialog.show();
	}
}
