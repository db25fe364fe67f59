/*
 * Turns the message codes posted by DownloadTask into changes on one plugin row's views, taken
 * from a PluginViewHolder. Code 0 shows the bar and the percent. Once bytes done equal the total,
 * it opens the system package installer on the owner's apkPath and shows the finished row. Code 1
 * marks a download already present, and code 2 hides the progress and shows a toast.
 */
package com.jaldano.avlpro.plugs.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.util.ToastUtil;

class ProgressHandler extends Handler {
    ProgressBar progressBar;
    TextView percentText;
    TextView completeText;
    LinearLayout downloadLayout;
    RelativeLayout container;
    TextView infoText;
    final PluginDownloader owner;

    public ProgressHandler(PluginDownloader downloader, PluginViewHolder holder) {
        super();
        this.owner = downloader;
        progressBar = holder.progressBar;
        completeText = holder.sizeView;
        percentText = holder.progressText;
        container = holder.container;
        downloadLayout = holder.extraLayout;
        infoText = holder.statusView;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                percentText.setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                completeText.setVisibility(View.INVISIBLE);
                downloadLayout.setVisibility(View.INVISIBLE);
                // arg1 is bytes written and arg2 the total; for 512 of 2,048 bytes the bar shows
                // 25.
                int percent = msg.arg1 * 100 / msg.arg2;
                progressBar.setProgress(percent);
                percentText.setText(percent + "%");
                // Equal counts come only from DownloadTask's verified-hash message, since its
                // progress messages skip the last chunk.
                if (msg.arg1 == msg.arg2) {
                    Intent intent = new Intent("android.intent.action.VIEW");
                    intent.setDataAndType(Uri.parse("file://" + owner.apkPath), "application/vnd.android.package-archive");
                    // The fragment must still be attached, because starting an activity from a
                    // detached fragment throws; the result comes back with request code 1.
                    if (owner.fragment.isAdded()) owner.fragment.startActivityForResult(intent, 1);
                    infoText.setText(owner.downloadingLabel);
                    percentText.setVisibility(View.INVISIBLE);
                    progressBar.setVisibility(View.INVISIBLE);
                    completeText.setVisibility(View.VISIBLE);
                    downloadLayout.setVisibility(View.INVISIBLE);
                    infoText.setVisibility(View.VISIBLE);
                }
                break;
            case 1:
                // Sent only when the file already existed with the right hash, so arg1 and arg2
                // are both the plugin's size.
                int p = msg.arg1 * 100 / msg.arg2;
                progressBar.setProgress(p);
                percentText.setText(msg.arg1 / msg.arg2 + "");
                infoText.setText(owner.downloadingLabel);
                infoText.setVisibility(View.VISIBLE);
                break;
            case 2:
                // the download failed: the row shows its label again and the failure is told
                progressBar.setVisibility(View.INVISIBLE);
                percentText.setVisibility(View.INVISIBLE);
                infoText.setVisibility(View.VISIBLE);
                ToastUtil.showToastText(infoText.getContext(),
                        infoText.getContext().getString(R.string.noSpaceInTheEquipment));
                break;
            default:
                break;
        }
    }
}
