/*
 * Handler that dismisses its LoadingDialog on a message with what 1 and ignores every other
 * message.
 */
package com.jaldano.widget;

import android.os.Handler;
import android.os.Message;

class LoadingDialogHandler extends Handler
{

    final LoadingDialog dialog;

    LoadingDialogHandler(LoadingDialog loadingdialog)
    {
        super();
        dialog = loadingdialog;
    }

    @Override
    public void handleMessage(Message message)
    {
        if(message.what == 1)
            dialog.dismiss();
    }
}
