/*
 * Runs one update check on the manager's engine, reporting through the given handler, then frees
 * the manager's check slot.
 */
package com.app.core.engine.update;

class CheckTask implements Runnable {
    final UpdateManager manager;
    private UpdateHandler listener;

    CheckTask(UpdateManager manager, UpdateHandler listener) {
        this.manager = manager;
        this.listener = listener;
    }

    @Override
    public void run() {
        try {
            this.manager.engine.checkUpdate(listener);
        } finally {
            UpdateManager.sChecking.set(false);
            this.manager.checkTask = null;
        }
        
    }

}
