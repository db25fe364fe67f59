/*
 * Handles messages for a NewPluginFragment on the looper of the thread that created it. A message
 * whose what is 0 reports a failed plugin load with a toast and switches the list to its empty
 * view.
 */
package com.jaldano.avlpro.ui;

import android.os.Handler;
import android.os.Message;

import com.jaldano.avlpro.R;
import com.jaldano.util.ToastUtil;

class EmptyStateHandler extends Handler {
    final NewPluginFragment fragment;

    EmptyStateHandler(NewPluginFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        // Once the fragment has no activity, getActivity returns null, so the message is dropped.
        if ((message.what == 0) && (fragment.getActivity() != null)) {
            ToastUtil.showToastText(fragment.getActivity(),
                fragment.getActivity().getResources().getString(R.string.plugins_load_failed));
            fragment.showState(0);
            fragment.listView.setEmptyView(fragment.emptyView);
            fragment.listView.invalidate();
        }
    }
}
