/*
 * Checked exception with a message and an optional detail string that stays null until set.
 */
package com.a.a.d.error;

public class ScanException extends Exception {
    
    private String detail;
    
    public ScanException(String e) {
        super(e);
    }

    public String getDetail() {
        return detail;
    }

    public void setDetail(String detail) {
        this.detail = detail;
    }
}
