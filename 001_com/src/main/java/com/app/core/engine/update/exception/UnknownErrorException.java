/*
 * Ignores the inherited code field and always reports -10000, so no setter call is needed.
 */
package com.app.core.engine.update.exception;

public class UnknownErrorException extends UpdateException {

    public UnknownErrorException(String s) {
        super(s);
    }
    @Override
    public String getCode() {
        return "-10000";
    }

}
