/*
 * Runs one download on the manager's engine with the given handler, then frees the manager's
 * download slot.
 */
package com.app.core.engine.update;

class DownloadTask implements Runnable {
    final UpdateManager manager;
    UpdateHandler listener = null;

    DownloadTask(UpdateManager manager, UpdateHandler listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            this.manager.engine.startUpdate(this.listener);
        } finally {
            UpdateManager.sDownloading.set(false);
            this.manager.downloadTask = null;
        }
    }
}
