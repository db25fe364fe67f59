/*
 * Runs an app update check for AppUpdateDialog in the background. onPreExecute shows the dialog's
 * spinner, and doInBackground asks UpdateChecker for an item and its status. onPostExecute hides
 * the spinner, hands any list to setUpdateList and sets canUpdate from the status.
 */
package com.jaldano.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.cloud.UpdateChecker;

import java.util.ArrayList;
import java.util.List;

class ItemLoadTask extends AsyncTask<Integer, Void, List> {
  List items;
  int status;
  Context context;
  final AppUpdateDialog dialog;

  public ItemLoadTask(AppUpdateDialog dialog, Context context) {
    this.dialog = dialog;
    this.context = context;
    items = ((AvlPro) context.getApplicationContext()).getPluginManager().getItems();
  }

  @Override
  protected List doInBackground(Integer... params) {
    // -1 skips the check: null is returned and status stays 0, so the dialog gets no list and
    // canUpdate false.
    if (params[0] == -1) {
      return null;
    } else {
      List itemsLocal = new ArrayList();
      UpdateChecker update = new UpdateChecker(context);
      ScanItem item = update.checkAppUpdate(params[0]);
      // Read later by onPostExecute on the UI thread, after the background work has finished.
      status = update.getUpdateStatus();

      if (item != null) {
        itemsLocal.add(item);
      }
      // An empty list is still handed on when no item was found
      return itemsLocal;
    }
  }

  @Override
  protected void onPostExecute(List localItems) {
    super.onPostExecute(localItems);
    dialog.views.loadingBar.setVisibility(ProgressBar.INVISIBLE);
    dialog.views.subtitle.setVisibility(View.VISIBLE);
    dialog.views.keyHintText.setVisibility(View.VISIBLE);

    if (localItems != null) {
      dialog.setUpdateList(localItems);
    }

    // Status 0 and negative statuses are handled the same way; only a positive status shows the
    // update, row and later views and enables updating.
    if (status == 0) {
      dialog.setUpdateInfo(false, null);
      dialog.canUpdate = false;
    } else if (status < 0) {
      dialog.canUpdate = false;
      dialog.setUpdateInfo(false, null);
    } else {
      dialog.views.updateButton.setVisibility(View.VISIBLE);
      dialog.views.rowTwo.setVisibility(View.VISIBLE);
      dialog.views.laterButton.setVisibility(View.VISIBLE);
      dialog.bindUpdateInfo();
      dialog.canUpdate = true;
    }
  }

  @Override
  protected void onPreExecute() {
    super.onPreExecute();
    dialog.views.loadingBar.setVisibility(ProgressBar.VISIBLE);
    dialog.views.subtitle.setVisibility(View.INVISIBLE);
    dialog.views.keyHintText.setVisibility(View.INVISIBLE);
  }
}
