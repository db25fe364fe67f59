/*
 * Result item pairing one key with an array of string values.
 */
package com.jaldano.plugin.analyzer.result;

public class ArrayValueItem extends AnalysisItem {
    public String key;
    public String[] values;

    public ArrayValueItem() {
    }
}
