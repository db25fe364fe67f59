/*
 * Common contract for report entries, each rendering itself as one text line.
 */
package com.a.a.d.report;

public interface Record {
    
    String describe();
}
