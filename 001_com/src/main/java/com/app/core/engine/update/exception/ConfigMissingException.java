/*
 * Checked exception thrown by UpdateProperties when a required key is absent or empty.
 */
package com.app.core.engine.update.exception;

public class ConfigMissingException extends Exception {

    public ConfigMissingException(String s) {
        super(s);
    }

}
