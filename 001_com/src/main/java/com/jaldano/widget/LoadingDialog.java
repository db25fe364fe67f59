package com.jaldano.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jaldano.avlpro.R;
import com.jaldano.util.ScreenUtil;

/**
 * Progress dialog that back and outside touches cannot cancel; only stop() or dismiss() closes it.
 * Built with (Context) instead, it is a fixed-size notice with an icon that closes itself one
 * second after each show.
 */
public class LoadingDialog extends Dialog {

    Context            context;

    ProgressBar        progressBar;
    ProgressBar        spinner;
    ImageView          iconView;
    TextView           messageView;
    Window             window   = null;
    private boolean    running;
    int                progress = 0;
    boolean            cancelled = false;
    /** Set by the notice constructor: show() then queues its own dismiss. */
    boolean            closesItself = false;

    /**
     * Bound to the looper of the constructing thread. what == 1 with a String obj replaces the
     * message text; other codes are ignored. The notice constructor replaces it with a
     * LoadingDialogHandler, for which what == 1 dismisses.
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

    public LoadingDialog(Context context)
    {
        super(context, R.style.NoticeDialog);
        handler = new LoadingDialogHandler(this);
        closesItself = true;
        this.context = context;
        setContentView(R.layout.ignore_dialog);
        iconView = (ImageView)findViewById(R.id.notice_icon);
        messageView = (TextView)findViewById(R.id.notice_message);
        initWindow();
        // These run after initWindow, so they override its setCanceledOnTouchOutside(true). Keep
        // them after it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void stop() {
        running = false;
        dismiss();
    }

    public void setMessage(CharSequence message){
        messageView.setText(message);
    }

    public void setMessage(int resId)
    {
        messageView.setText(resId);
    }

    public void setIconResource(int resId)
    {
        // Set as the background, not as the image source.
        iconView.setBackgroundResource(resId);
    }

    public void initWindow()
    {
        int width = ScreenUtil.getScreenWidth(context);
        if(ScreenUtil.getScreenHeight(context) < width) { }
        setCanceledOnTouchOutside(true);
        window = getWindow();
        WindowManager.LayoutParams layoutparams = window.getAttributes();
        layoutparams.x = 0;
        // Raw pixels, not scaled by density.
        layoutparams.width = 300;
        layoutparams.height = 300;
        // The whole window is drawn 80% opaque.
        layoutparams.alpha = 0.8F;
        layoutparams.gravity = Gravity.CENTER;
        window.setAttributes(layoutparams);
    }

    public void initViews() {
        super.setContentView(R.layout.loading_layout);
        messageView = (TextView) findViewById(R.id.loading_message);
        progressBar = (ProgressBar) findViewById(R.id.loading_progress);
        spinner = (ProgressBar) findViewById(R.id.cursor_right);
    }

    /**
     * Exceptions are swallowed because the delayed dismiss can arrive after the window is gone.
     */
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
        if (closesItself) {
            // closes the dialog again after one second
            Message message = handler.obtainMessage();
            message.what = 1;
            // Every show queues its own message. A second show within the second is still closed by
            // the first message.
            handler.sendMessageDelayed(message, 1000L);
        }
    }
}
