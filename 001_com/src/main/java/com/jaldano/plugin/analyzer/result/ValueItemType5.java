/*
 * Result item holding a single string value, tagged type 5.
 */
package com.jaldano.plugin.analyzer.result;

public class ValueItemType5 extends AnalysisItem {
    public String value;

    public ValueItemType5() {
        this.type = 5;
    }
}
