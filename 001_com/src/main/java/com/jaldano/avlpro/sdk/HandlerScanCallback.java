/*
 * Turns scan callbacks into Android Handler messages so events reach the handler's thread. Start
 * sends what 1, result sends 3 with the AppInfo in obj, stop sends 4 and done sends 5. Log sends 6
 * with the text in obj, and progress sends 11 with the rate in arg1. Events are dropped while no
 * handler is set.
 */
package com.jaldano.avlpro.sdk;

import android.os.Handler;
import android.os.Message;

import com.jaldano.avlpro.data.AppInfo;

public class HandlerScanCallback extends ScanCallbackStub
{
    /**
     * Null until setHandler is called; every callback checks it and sends nothing while it is
     * null.
     */
    Handler handler = null;

    public void setHandler(Handler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onResult(AppInfo appInfo)
    {
        if (null != handler)
        {
            Message msg = new Message();
            msg.what = 3;
            msg.obj = appInfo;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onStart()
    {
        if (null != handler)
        {
            handler.sendEmptyMessage(1);
        }
    }

    @Override
    public void onStop()
    {
        if (null != handler)
        {
            handler.sendEmptyMessage(4);
        }
    }

    @Override
    public void onDone()
    {
        if (null != handler)
        {
            Message msg = new Message();
            msg.what = 5;
            handler.sendMessage(msg);
        }
    }

    @Override
    public void onProgress(int rate)
    {
        if (null != handler)
        {
            Message msg = new Message();
            msg.what = 11;
            msg.arg1 = rate;
            handler.sendMessage(msg);
        }

    }

    @Override
    public void onLog(String log)
    {
        if (null != handler)
        {
            Message msg = new Message();
            msg.what = 6;
            msg.obj = log;
            handler.sendMessage(msg);
        }
    }

}
