/*
 * Server failure whose code stays null until a setter runs. It combines 1 with 0501 initially and
 * 2 with 0502 on retry, and it has no final setter.
 */
package com.app.core.engine.update.exception;

import com.a.a.d.report.Strings;

public class ServerException extends UpdateException {

    public ServerException(String s) {
        super(s);
    }
    
    @Override
    public String getCode() {
        return this.code;
    }
    public void setInitialError(){
        this.code=Strings.concat("1", "0501");
    }
    public void setRetryError(){
        this.code=Strings.concat("2", "0502");
    }

}
