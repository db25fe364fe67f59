package com.jaldano.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Progress dialog that back and outside touches cannot cancel; only stop() or dismiss() closes it.
 */
public class LoadingDialog extends Dialog {

    Context            context;

    ProgressBar        progressBar;
    ProgressBar        spinner;
    TextView           messageView;
    Window             window   = null;
    private boolean    running;
    int                progress = 0;
    boolean            cancelled = false;

    /**
     * Bound to the looper of the constructing thread. what == 1 with a String obj replaces the
     * message text; other codes are ignored.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1){
                final String fileName = (String)msg.obj;
                messageView.setText(fileName);
            }
        }
    };

    public LoadingDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initViews();
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void stop() {
        running = false;
        dismiss();
    }

    public void setMessage(CharSequence message){
    }

    public void initViews() {
        super.setContentView(R.layout.loading_layout);
        messageView = (TextView) findViewById(R.id.loading_message);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        spinner = (ProgressBar) findViewById(R.id.cursor_right);
    }

    @Override
    public void dismiss() {
        // Set before super.dismiss, so it is true even when that call throws, and the exception is
        // swallowed.
        cancelled=true;
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    @Override
    public void show() {
        super.show();
    }
}
