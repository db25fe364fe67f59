/*
 * Plain public fields filled by the parser; the constructor fixes the inherited type code so
 * readers can tell this item apart from other AnalysisItem kinds.
 */
package com.jaldano.plugin.analyzer.result;

/**
 * The installed APK (MainReportParser's install section): its path and modification time, and the
 * formatted total, code, data, cache and zero sizes in the size fields. Type code 1.
 */
public class FileItem extends AnalysisItem {
    public String path;
    public String modifiedTime;
    public String totalSize;
    public String codeSize;
    public String dataSize;
    public String cacheSize;
    public String zeroSize;

    public FileItem() {
        this.type = 1;
    }
}
