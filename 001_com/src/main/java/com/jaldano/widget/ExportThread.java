/*
 * Copies one file to another on a background thread and reports through an optional Handler: what
 * 0 with the percent in arg1 while copying, what 1 once the copy is flushed, and what -1 if an
 * IOException ends the copy. run calls copyFile once. ShareDialog starts the thread with its
 * ShareDialogHandler, which acts only on what 1.
 */
package com.jaldano.widget;

import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

class ExportThread extends Thread
{

    Handler handler;
    final ShareDialog dialog;
    File source;
    File target;

    public ExportThread(ShareDialog dialog, String sourcePath, File target, Handler handler)
    {
        super();
        this.dialog = dialog;
        source = new File(sourcePath);
        this.target = target;
        this.handler = handler;
    }

    public void copyFile(File source, File target)
        throws IOException
    {
        BufferedInputStream bufferedinputstream = null;
        int copied = 0;
        BufferedOutputStream bufferedoutputstream = null;
        try
        {
            bufferedinputstream = new BufferedInputStream(new FileInputStream(source));
            // available() gives the byte count readable without blocking, used here as the file
            // size for the percent. For an empty file the first read returns -1, so the division
            // below never runs.
            int total = bufferedinputstream.available();
            bufferedoutputstream = new BufferedOutputStream(new FileOutputStream(target));
            byte buffer[] = new byte[5120];
            while(true)
            {
                int read = bufferedinputstream.read(buffer);
                if(read == -1)
                    break;
                bufferedoutputstream.write(buffer, 0, read);
                copied += read;
                // The long multiply keeps copied * 100 from overflowing int past about 21 MB;
                // 10240 of 51200 bytes gives 20.
                int percent = (int) (copied * 100L / total);
                // progress is reported in steps of five percent
                if(percent % 5 == 0 && handler != null)
                {
                    // A message is sent for every read whose whole percent is a multiple of five,
                    // so the same value can arrive many times, for example 0 for each early
                    // 5120-byte read of a large file.
                    Message message = handler.obtainMessage();
                    message.what = 0;
                    message.arg1 = percent;
                    handler.sendMessage(message);
                }
            }
            // The flush comes before the completion message, so all bytes are written when what 1
            // is sent.
            bufferedoutputstream.flush();
            if(handler != null)
                handler.sendEmptyMessage(1);
        }
        finally
        {
            if(bufferedinputstream != null)
                bufferedinputstream.close();
            if(bufferedoutputstream != null)
                bufferedoutputstream.close();
        }
    }

    @Override
    public void run()
    {
        super.run();
        try
        {
            copyFile(source, target);
            // Returning here keeps a successful copy from also sending the -1 failure message
            // below.
            return;
        }
        catch(IOException ioexception)
        {
            ioexception.printStackTrace();
        }
        if(handler != null)
            handler.sendEmptyMessage(-1);
    }
}
