/*
 * Result item with title, subtitle and detail strings, tagged type 0.
 */
package com.jaldano.plugin.analyzer.result;

public class TripleValueItem extends AnalysisItem {
    public String detail;
    public String subtitle;
    public String title;

    public TripleValueItem() {
        this.type = 0;
    }
}
