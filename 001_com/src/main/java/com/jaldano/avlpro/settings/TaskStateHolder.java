/*
 * Holds the single TaskState, built when this class first loads.
 */
package com.jaldano.avlpro.settings;

class TaskStateHolder {
    static final TaskState INSTANCE = new TaskState();
}
