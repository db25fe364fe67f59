/*
 * Callbacks StartupTask makes on its own thread around start-up work.
 */
package com.jaldano.avlpro.startup;

public interface TaskListener {
    public void onStart();

    public void onFinish();
}
