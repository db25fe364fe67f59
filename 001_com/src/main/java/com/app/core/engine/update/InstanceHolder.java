/*
 * Holds the single UpdateManager, built when getInstance first touches this class and triggers its
 * static initialisation.
 */
package com.app.core.engine.update;

class InstanceHolder {
    static UpdateManager instance = new UpdateManager();
}
