/*
 * Static helpers that wrap update events in Android Messages with fixed what codes and post them
 * to a Handler. UpdateHandler.handleMessage maps the same codes back: 0 start, 1 update info in
 * obj, 6 progress in arg1, 2 success, 3 error code in arg1. Changing a code here means changing it
 * there too.
 */
package com.app.core.engine.update;

import android.os.Handler;
import android.os.Message;

/**
 * 提示消息发送工具
 * 
 */
public class MessageSender {

    /**
     * 发送开始消息
     */
    public static void sendStart(Handler handler) {
        // A null handler means no listener, so each sender returns without posting anything.
        if (handler == null) {
            return;
        }
        Message msgUpdate = new Message();
        msgUpdate.what = 0;
        handler.sendMessage(msgUpdate);
    }
    /**
     * 发送进度
     */
    public static void sendProgress(Handler handler, int progress) {
        if (handler == null) {
            return;
        }
        Message msgUpdate = new Message();
        // arg1 carries the percentage, which UpdateHandler passes straight to onProgress.
        msgUpdate.arg1 = progress;
        msgUpdate.what = 6;
        handler.sendMessage(msgUpdate);
    }

    /**
     * 发送升级信息
     */
    public static void sendUpdateInfo(Handler handler, UpdateProgress state) {
        if (handler == null) {
            return;
        }
        Message msgUpdate = new Message();
        msgUpdate.obj = state;
        msgUpdate.what = 1;
        handler.sendMessage(msgUpdate);
    }

    /**
     * 发送成功消息
     */
    public static void sendSuccess(Handler handler) {
        if (handler == null) {
            return;
        }
        Message msgUpdate = new Message();
        msgUpdate.what = 2;
        handler.sendMessage(msgUpdate);
    }

    /**
     * 发送失败消息
     */
    public static void sendError(Handler handler, int error) {
        if (handler == null) {
            return;
        }
        Message msgUpdate = new Message();
        // arg1 carries the error code that UpdateHandler hands to onError.
        msgUpdate.arg1 = error;
        msgUpdate.what = 3;
        handler.sendMessage(msgUpdate);
    }
}
