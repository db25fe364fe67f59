/*
 * Describes one scanned file as a '#D' report line, combining the file's uppercase MD5 and name
 * with engine and library versions queried at render time.
 */
package com.a.a.d.report;

import com.jaldano.avlpro.sdk.AVLA;

import java.io.File;

public class ScanRecord implements Record {
    
    private String md5;
    private String fileName;
    
    /**
     * Starting empty keeps the MD5 field blank when computeMd5 is skipped or the file does not
     * exist.
     */
    public ScanRecord() {
        md5 = "";
    }

    @Override
    public String describe() {
        return toString();
    }
    
    public void computeMd5(String filePath) {
        if (filePath != null) {
            File file = new File(filePath);
            if (file.exists()) {
                md5 = AVLA.getInstance().GetFileMD5(filePath, 32).toUpperCase();
            }
        }
    }
    
    public long currentTime() {
        return System.currentTimeMillis();
    }
    
    public void setFileName(String mFileName) {
        this.fileName = mFileName;
    }

    /**
     * Expects the engine string to contain 'Build' and a later ')', and keeps the text between
     * them after skipping 'Build ' (six characters), e.g. '1.0 (Build 123)' gives '123'.
     */
    public String getEngineVersion() {
        String version = AVLA.getInstance().GetEngVersion();
        if (version != null) {
            int buildIndex = version.indexOf("Build");
            int endIndex = version.indexOf(")");
            version = version.substring(buildIndex + 6, endIndex);
        } else {
            version = "";
        }
        return version;
    }
    
    public String getLibVersion() {
        return AVLA.getInstance().GetLibVersion();
    }

    /**
     * The timestamp is taken when this runs, not when the file was scanned, and is written as hex
     * seconds.
     */
    public String toString() {
        return new StringBuffer("#D").append(';')
                .append(Long.toHexString(currentTime() / 1000L)).append(';')
                .append("F").append(';')
                .append(this.md5).append(';')
                .append(this.fileName).append(';')
                .append(';')
                .append(0).append(';')
                .append(getEngineVersion()).append(';')
                .append(getLibVersion()).append(';')
                .append(0).toString();
    }
    
    
    
    
}
