/*
 * Result item with one string value, tagged type 2.
 */
package com.jaldano.plugin.analyzer.result;

public class SingleValueItem extends AnalysisItem {
    public String value;

    public SingleValueItem() {
        this.type = 2;
    }
}
