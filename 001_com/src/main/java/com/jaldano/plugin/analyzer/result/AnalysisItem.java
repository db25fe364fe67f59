/*
 * Shared result fields; several subclasses fix type in their constructors.
 */
package com.jaldano.plugin.analyzer.result;

//基类，用来派生其他的详细项
public class AnalysisItem {
    public int code;
    public String label;
    public String summary;
    public int type;
}
