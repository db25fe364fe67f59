/*
 * Starts MonitorsService whenever this receiver gets a non-null intent. The action is not checked,
 * so any broadcast routed here starts the service.
 */
package com.jaldano.systemdetection.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jaldano.systemdetection.scan.MonitorsService;

public class BootReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent != null) {
			Intent monitorsService = new Intent(context, MonitorsService.class);
			context.startService(monitorsService);
		}
	}

}
