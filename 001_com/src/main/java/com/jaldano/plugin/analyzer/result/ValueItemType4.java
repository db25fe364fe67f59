/*
 * Result item holding a single string value, tagged type 4.
 */
package com.jaldano.plugin.analyzer.result;

public class ValueItemType4 extends AnalysisItem {
    public String value;

    public ValueItemType4() {
        this.type = 4;
    }
}
