/*
 * Storage failure whose code always uses the suffix 0300. The initial setter prefixes 1, while the
 * retry and final setters both prefix 2; before any setter runs, getCode returns null.
 */
package com.app.core.engine.update.exception;

import com.a.a.d.report.Strings;

public class StorageException extends UpdateException {

    public StorageException(String s) {
        super(s);
    }

    @Override
    public String getCode() {
        return this.code;
    }

    public void setInitialError() {
        this.code = Strings.concat("1", "0300");
    }

    public void setRetryError() {
        this.code = Strings.concat("2", "0300");
    }

    public void setFinalError() {
        this.code = Strings.concat("2", "0300");
    }
}
