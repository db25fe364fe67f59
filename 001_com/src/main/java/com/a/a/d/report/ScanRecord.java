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
        String str1 = "#D";
        StringBuffer localStringBuffer1 = new StringBuffer(str1);
        char c1 = ';';
        StringBuffer localStringBuffer2 = localStringBuffer1
                .append(c1);
        // The time is read on each toString call, not at construction; e.g. 4096 seconds is
        // written as "1000".
        long l1 = currentTime() / 1000L;
        String str2 = Long.toHexString(l1);
        StringBuffer localStringBuffer3 = localStringBuffer2
                .append(str2);
        char c2 = ';';
        StringBuffer localStringBuffer4 = localStringBuffer3
                .append(c2);
        String str3 = "F";
        StringBuffer localStringBuffer5 = localStringBuffer4
                .append(str3);
        char c3 = ';';
        StringBuffer localStringBuffer6 = localStringBuffer5
                .append(c3);
        String str4 = this.md5;
        StringBuffer localStringBuffer7 = localStringBuffer6
                .append(str4);
        char c4 = ';';
        StringBuffer localStringBuffer8 = localStringBuffer7
                .append(c4);
        // fileName is appended as is, so an unset name is written as "null".
        String str5 = this.fileName;
        StringBuffer localStringBuffer9 = localStringBuffer8
                .append(str5);
        char c5 = ';';
        StringBuffer localStringBuffer10 = localStringBuffer9
                .append(c5);
        // Two separators in a row leave an empty field that keeps later positions fixed.
        char c6 = ';';
        StringBuffer localStringBuffer11 = localStringBuffer10
                .append(c6);
        int i = 0;
        StringBuffer localStringBuffer12 = localStringBuffer11
                .append(i);
        char c7 = ';';
        StringBuffer localStringBuffer13 = localStringBuffer12
                .append(c7);
        String str6 = getEngineVersion();
        StringBuffer localStringBuffer14 = localStringBuffer13
                .append(str6);
        char c8 = ';';
        StringBuffer localStringBuffer15 = localStringBuffer14
                .append(c8);
        String str7 = getLibVersion();
        StringBuffer localStringBuffer16 = localStringBuffer15
                .append(str7);
        char c9 = ';';
        StringBuffer localStringBuffer17 = localStringBuffer16
                .append(c9);
        int j = 0;
        return localStringBuffer17 
                .append(j).toString();
    }
    
    
    
    
}
