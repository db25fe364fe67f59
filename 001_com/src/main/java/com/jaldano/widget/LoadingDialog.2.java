package com.jaldano.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jaldano.util.ScreenUtil;

/**
 * Fixed-size dialog that closes itself one second after each show.
 */
public class LoadingDialog extends Dialog
{

    Context context;
    Handler handler;
    ImageView iconView;
    TextView messageView;
    Window window;

    public LoadingDialog(Context context1)
    {
        super(context1, 2131361803);
        handler = new LoadingDialogHandler(this);
        context = context1;
        setContentView(2130903106);
        iconView = (ImageView)findViewById(2131558773);
        messageView = (TextView)findViewById(2131558774);
        initWindow();
        // These run after initWindow, so they override its setCanceledOnTouchOutside(true). Keep
        // them after it.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    /**
     * Exceptions are swallowed because the delayed dismiss can arrive after the window is gone.
     */
    @Override
    public void dismiss()
    {
        try
        {
            super.dismiss();
        }
        catch(Exception exception) { }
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
        layoutparams.gravity = 17;
        window.setAttributes(layoutparams);
    }

    public void setIconResource(int i)
    {
        // Set as the background, not as the image source.
        iconView.setBackgroundResource(i);
    }

    public void setMessage(int i)
    {
        messageView.setText(i);
    }

    @Override
    public void show()
    {
        super.show();
        // closes the dialog again after one second
        Message message = handler.obtainMessage();
        message.what = 1;
        // Every show queues its own message. A second show within the second is still closed by
        // the first message.
        handler.sendMessageDelayed(message, 1000L);
    }
}
