/*
 * Install failure whose code stays null until a setter runs. An initial failure combines 1 with
 * 0401, while retry and final failures share 2 and 0402.
 */
package com.app.core.engine.update.exception;

import com.a.a.d.report.Strings;

public class InstallException extends UpdateException {

    public InstallException(String s) {
        super(s);
    }

    @Override
    public String getCode() {
        return this.code;
    }

    public void setInitialError() {
        this.code = Strings.concat("1", "0401");
    }

    public void setRetryError() {
        this.code = Strings.concat("2", "0402");
    }

    public void setFinalError() {
        this.code = Strings.concat("2", "0402");
    }

}
