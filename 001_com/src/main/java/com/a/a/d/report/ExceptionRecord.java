/*
 * Holds one thrown exception as a report line: the name, time and captured stack trace are set
 * separately, and describe renders them as a single semicolon-separated record.
 */
package com.a.a.d.report;

import com.app.util.GzipUtil;
import com.app.util.StringUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

public class ExceptionRecord implements Record {
    
    private String name;
    private String stackTrace;
    private long   time;
    
    public String describe() {
        return toString();
    }
    
    public void setTime(long time) {
        this.time = time;
    }
    
    public void setName(String name) {
        this.name = name;
    }
    
    /**
     * The full printed trace, causes included, is captured as text, and closing the PrintWriter
     * flushes it into the StringWriter before it is read.
     */
    public void setStackTrace(Throwable e) {
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        e.printStackTrace(printWriter);
        printWriter.close();
        stackTrace = stringWriter.toString();
    }
    public String toString() {
        // Time is divided by 1000, so 1500000 is written as 1500, and the multi-line trace is
        // gzipped and Base64-encoded into one field.
        return new StringBuffer("#EXCEPTION").append(';')
                .append(time / 1000L).append(';').append(StringUtil.nullToEmpty(name))
                .append(';')
                .append(StringUtil.nullToEmpty(GzipUtil.compressToBase64(this.stackTrace)))
                .toString();
    }
}
