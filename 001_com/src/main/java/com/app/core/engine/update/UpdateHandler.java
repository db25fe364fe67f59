/*
 * Base for update listeners. It receives the Messages that MessageSender posts to it, runs on this
 * handler's looper thread, and sends each what code to one abstract callback. Subclasses therefore
 * only implement the five on methods.
 */
package com.app.core.engine.update;

import android.os.Handler;
import android.os.Message;

public abstract class UpdateHandler extends Handler {

    /**
     * 更新开始
     */
    protected abstract void onStart();

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // These codes must match MessageSender. Any other what value is ignored.
        switch (msg.what) {
            case 0:
                onStart();
                break;
            // 检测到升级信息
            case 1:
                // obj is cast without a check, so only an UpdateProgress may be sent with what 1.
                onUpdateInfo((UpdateProgress) msg.obj);
                break;
            case 6:
                onProgress(msg.arg1);
                break;
            case 2:
                onSuccess();
                break;
            case 3:
                onError(msg.arg1);
                break;
            default:
                break;
        }
    }

    /**
     * 更新成功
     */
    protected abstract void onSuccess();

    /**
     * 更新进度百分比
     * 
     * @param progress
     */
    protected abstract void onProgress(int progress);

    /**
     * 检测到升级信息
     * 
     * @param info
     */
    protected abstract void onUpdateInfo(UpdateProgress info);

    /**
     * 检测或者升级出错
     */
    protected abstract void onError(int code);

}
