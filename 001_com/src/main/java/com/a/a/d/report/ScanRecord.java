package com.a.a.d.report;

import com.jaldano.avlpro.sdk.AVLA;

import java.io.File;

/**
 * Scan report line "#D;hexSeconds;F;md5;fileName;;0;engine;lib;0".
 */
public class ScanRecord implements Record {
    
    private String md5;
    private String fileName;
    
    /**
     * An empty default means a missing or unhashed file gives an empty field instead of "null".
     */
    public ScanRecord() {
        md5 = "";
    }

    @Override
    public String describe() {
        return toString();
    }
    
    /**
     * Leaves md5 unchanged when the path is null or the file does not exist; the stored hash is
     * uppercase.
     */
    public void computeMd5(String filePath) {
        if (filePath != null) {
            File localFile = new File(filePath);
            if (localFile.exists()) {
                String str = AVLA.getInstance().GetFileMD5(filePath, 32).toUpperCase();
                md5 = str;
            }
        }
    }
    
    public long currentTime() {
        long l = System.currentTimeMillis();
        return l;
    }
    
    public void setFileName(String mFileName) {
        this.fileName = mFileName;
    }

    /**
     * Expects "Build" followed later by ")". Skips "Build" plus one more character, e.g. "x (Build
     * 123)" gives "123".
     */
    public String getEngineVersion() {
        String str1 = AVLA.getInstance().GetEngVersion();
        if (str1 != null) {
            int i = str1.indexOf("Build");
            int i1 = str1.indexOf(")");
            str1 = str1.substring(i + 6, i1);
        } else {
            str1 = "";
        }
        return str1;
    }
    
    public String getLibVersion() {
        return AVLA.getInstance().GetLibVersion();
    }

    public String toString() {
        return new StringBuffer("#D").append(';')
                // The time is read on each toString call, not at construction; e.g. 4096 seconds is
                // written as "1000".
                .append(Long.toHexString(currentTime() / 1000L)).append(';')
                .append("F").append(';')
                .append(this.md5).append(';')
                // fileName is appended as is, so an unset name is written as "null".
                .append(this.fileName).append(';')
                // Two separators in a row leave an empty field that keeps later positions fixed.
                .append(';')
                .append(0).append(';')
                .append(getEngineVersion()).append(';')
                .append(getLibVersion()).append(';')
                .append(0).toString();
    }
    
    
    
    
}
