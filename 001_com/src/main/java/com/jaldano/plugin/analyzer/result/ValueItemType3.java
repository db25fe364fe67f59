/*
 * Result item holding a single string value, tagged type 3.
 */
package com.jaldano.plugin.analyzer.result;

public class ValueItemType3 extends AnalysisItem {
    public String value;

    public ValueItemType3() {
        this.type = 3;
    }
}
