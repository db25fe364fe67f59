/*
 * Asks the application's plugin manager, if there is one, to reload its plugin list.
 */
package com.jaldano.avlpro;

import android.content.Context;

import com.jaldano.avlpro.plugs.PluginManager;

/**
 * Reloads the plugin manager's list of installed plugins. The manager is null outside the main
 * process, and then nothing happens.
 */
public class PluginRefresher {
    private Context context;

    public PluginRefresher(Context context) {
        this.context = context;
    }

    public void refresh() {
        // Assumes the application object is an AvlPro; any other class throws ClassCastException.
        PluginManager manager = ((AvlPro) context.getApplicationContext()).getPluginManager();
        if (manager != null) {
            manager.refresh();
        }
    }
}
