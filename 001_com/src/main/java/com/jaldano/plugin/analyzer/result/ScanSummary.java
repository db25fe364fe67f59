/*
 * Holds total and failed counts with an untyped results list.
 */
package com.jaldano.plugin.analyzer.result;

import java.util.List;

public class ScanSummary {
    public int failed;
    public List results;
    public int total;

    public ScanSummary() {
    }
}
