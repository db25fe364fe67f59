/*
 * Routes analysis broadcasts to the owning AnalyzeTaskActivity. Start and end events find their
 * AppInfo through the activity's taskManager, keyed by the path extra. A finished event resets the
 * activity's tasks. An uninstall event removes the matching package from the activity's items and
 * refreshes its adapter.
 */
package com.jaldano.plugin.analyzer.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldano.avlpro.data.AppInfo;

class AnalyzeTaskReceiver extends BroadcastReceiver {
	final AnalyzeTaskActivity activity;

	AnalyzeTaskReceiver(AnalyzeTaskActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}

		String path = intent.getStringExtra("analzyer_obj");
		AppInfo appInfo = activity.taskManager.getAppInfo(path);
		// A start whose app is gone (finishScan cleared it) is passed over.
		if (action.equals("com.jaldano.avlpro.onestart") && appInfo != null) {
			activity.startAnalysis(appInfo);
		}
		if (action.equals("com.jaldano.avlpro.oneend")) {
			// Unlike a start, an end is forwarded even when getAppInfo returned null.
			activity.onTaskFinished(appInfo);
		}
		if (action.equals("com.jaldano.avlpro.finished")) {
			activity.resetTasks();
		}
		if ("android.intent.action.apkuninstall".equals(action)) {
			String pkgName = intent.getStringExtra("packageName");
			if (pkgName == null) {
				return;
			}

			// index counts the rows visited, so a break leaves it at the first row whose package
			// matches; with no match removed stays false and nothing changes.
			int index = -1;
			boolean removed = false;
			for (AppInfo item : activity.items) {
				index++;
				if (item.getPackageName().equals(pkgName)) {
					removed = true;
					break;
				}
			}

			if (removed && index != -1) {
				activity.items.remove(index);
				activity.adapter.notifyDataSetChanged();
			}
		}
	}
}
