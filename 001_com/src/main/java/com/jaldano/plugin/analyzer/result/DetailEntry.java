/*
 * Plain data holder filled field by field by the parser; every field is public and stays null, or
 * 0 for detail, when the report lacks it.
 */
package com.jaldano.plugin.analyzer.result;

/**
 * One row of the static analysis (AnalyzeResultParser). A URL or SMS number fills type, name, tag
 * and alert; an API call chain fills the top component, callers, callee and threat. type here is
 * the report's own type text and hides AnalysisItem's int code.
 */
public class DetailEntry extends AnalysisItem {
    public String type;
    public String name;
    public String tag;
    public String alert;
    public int detail;
    public String topComponentType;
    public String topComponentName;
    public String topCaller;
    public String directCaller;
    public String bottomCallee;
    public String threat;
}
