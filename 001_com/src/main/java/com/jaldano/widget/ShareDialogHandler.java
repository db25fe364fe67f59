/*
 * Receives ExportThread's messages on the thread that created the dialog. Only what 1 has an
 * effect: it dismisses the dialog and, if storage is still mounted, shows a toast naming the
 * export folder. Progress (0) and failure (-1) reach the default branch and do nothing.
 */
package com.jaldano.widget;

import android.os.Handler;
import android.os.Message;

import com.jaldano.avlpro.R;
import com.jaldano.util.ToastUtil;

class ShareDialogHandler extends Handler
{

    final ShareDialog dialog;

    ShareDialogHandler(ShareDialog dialog)
    {
        super();
        this.dialog = dialog;
    }

    @Override
    public void handleMessage(Message message)
    {
        super.handleMessage(message);
        switch(message.what)
        {
        case 1:
            // export finished
            dialog.dismiss();
            String storagePath = dialog.getStoragePath();
            if(storagePath != null)
            {
                // The folder path is the format argument of the success string, built the same way
                // as in ShareDialog.onItemClick.
                String text = dialog.context.getString(R.string.applist_dialog_toast_ok, new Object[] {
                    storagePath + "/avl/exportapk"
                });
                ToastUtil.showToastText(dialog.getContext(), text);
            }
            break;

        default:
            break;
        }
    }
}
