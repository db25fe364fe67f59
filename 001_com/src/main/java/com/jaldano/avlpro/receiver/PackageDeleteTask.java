/*
 * Deletes an uninstalled package's rows from the app data provider's APK table off the broadcast
 * thread, then hands the count to the receiver, which refreshes plugins only when a row was
 * removed.
 */
package com.jaldano.avlpro.receiver;

import android.content.Context;

import com.jaldano.avlpro.AppDataProvider;

class PackageDeleteTask implements Runnable {
    Context context;
    String packageName;
    final PackageStateReceiver receiver;

    public PackageDeleteTask(PackageStateReceiver packageStateReceiver, Context context, String packageName) {
        this.receiver = packageStateReceiver;
        this.packageName = packageName;
        this.context = context;
    }

    @Override
    public void run() {
        String where = "pkg_name = ?";
        int affectedRows = context.getContentResolver().delete(AppDataProvider.CONTENT_URI_APKS, where, new String[]{packageName});
        receiver.refreshAfterDelete(affectedRows, context);
    }
}
