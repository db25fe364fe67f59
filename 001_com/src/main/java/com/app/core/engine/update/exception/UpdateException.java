/*
 * Base for update failures, which carry a report code string that each subclass sets and returns.
 */
package com.app.core.engine.update.exception;

public abstract class UpdateException extends Exception {

    protected String code;
    
    public UpdateException(String s) {
        super(s);
    }
    public abstract String getCode();
}
