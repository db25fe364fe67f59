package com.jaldano.plugin.analyzer.result;

/**
 * The installed APK (MainReportParser's install section): its path and modification time, and the
 * formatted total, code, data, cache and zero sizes in the hash fields. Type code 1.
 */
public class FileItem extends AnalysisItem {
    public String path;
    public String modifiedTime;
    public String allHash;
    public String firstHash;
    public String secondHash;
    public String thirdHash;
    public String zeroHash;

    public FileItem() {
        this.type = 1;
    }
}
