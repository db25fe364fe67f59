package com.a.a.d.report;

import com.app.util.Md5Util;
import com.app.util.StringUtil;

/**
 * Status report line "#SERVERSTATUS" plus seventeen fields in fixed order; strings pass through
 * nullToEmpty and numbers are written in decimal.
 */
public class ServerStatusRecord implements Record {
    
    private long      timestamp;
    private String    clientId;
    private String    deviceId;
    private int       status;
    private int       errorCode;
    private String    engineVersion;
    private String    siglibVersion;
    private String    url;
    private String    newEngineVersion;
    private long      engineConfTime;
    private long      siglibConfTime;
    private long      engineUpdateTime;
    private long      siglibUpdateTime;
    private long      batteryLevel;
    private String    newSiglibVersion;
    private String    revision;
    private String    encodedTime;

    @Override
    public String describe() {
        return toString();
    }
    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Takes milliseconds; toString writes whole seconds.
     */
    public void setTimestamp(long date) {
        timestamp = date;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getClientId() {
        return clientId;
    }

    public int getStatus() {
        return status;
    }

    public void setErrorCode(int e) {
        this.errorCode = e;
    }

    public void setEngineConfTime(long l) {
        engineConfTime = l;
    }
    
    public void setDeviceId(String id) {
        deviceId = id;
    }
    
    /**
     * Hashes the current millisecond time with Md5Util.md5Short16 and keeps it for toString. Call
     * it before rendering, or the last field stays empty.
     */
    public String encodeTimestamp() {
        String str1 = String.valueOf(System.currentTimeMillis());
        encodedTime = Md5Util.md5Short16(str1);
        return encodedTime;
    }
    
    public void setSiglibConfTime(long l) {
        siglibConfTime = l;
    }

    public void setEngineVersion(String version) {
        engineVersion = version;
    }
    
    public void setEngineUpdateTime(long l) {
        engineUpdateTime = l;
    }
    
    public void setSiglibVersion(String version) {
        siglibVersion = version;
    }
    
    public void setSiglibUpdateTime(long l) {
        siglibUpdateTime = l;
    }
    
    public void setUrl(String url) {
        this.url = url;
    }

    public void setBatteryLevel(long l) {
        batteryLevel = l;
    }

    public void setNewEngineVersion(String version) {
        newEngineVersion = version;
    }
    
    public void setNewSiglibVersion(String version) {
        this.newSiglibVersion = version;
    }

    public void setRevision(String rev) {
        this.revision = rev;
    }
    
    /**
     * Each field's position is set by the order of the appends, so reordering shifts every later
     * field.
     */
    public String toString() {
        StringBuffer localStringBuffer1 = new StringBuffer("#SERVERSTATUS");
        char c1 = ';';
        StringBuffer localStringBuffer2 = localStringBuffer1
                .append(c1);
        // Whole seconds, e.g. 5999 ms gives 5.
        long l1 = this.timestamp / 1000L;
        StringBuffer localStringBuffer3 = localStringBuffer2
                .append(l1);
        char c2 = ';';
        StringBuffer localStringBuffer4 = localStringBuffer3
                .append(c2);
        String str1 = this.clientId;
        String str2 = StringUtil.nullToEmpty(str1);
        StringBuffer localStringBuffer5 = localStringBuffer4
                .append(str2);
        char c3 = ';';
        StringBuffer localStringBuffer6 = localStringBuffer5
                .append(c3);
        String str3 = this.deviceId;
        String str4 = StringUtil.nullToEmpty(str3);
        StringBuffer localStringBuffer7 = localStringBuffer6
                .append(str4);
        char c4 = ';';
        StringBuffer localStringBuffer8 = localStringBuffer7
                .append(c4);
        int i1 = this.status;
        StringBuffer localStringBuffer9 = localStringBuffer8
                .append(i1);
        char c5 = ';';
        StringBuffer localStringBuffer10 = localStringBuffer9
                .append(c5);
        int j1 = this.errorCode;
        StringBuffer localStringBuffer11 = localStringBuffer10
                .append(j1);
        char c6 = ';';
        StringBuffer localStringBuffer12 = localStringBuffer11
                .append(c6);
        String str5 = this.engineVersion;
        String str6 = StringUtil.nullToEmpty(str5);
        StringBuffer localStringBuffer13 = localStringBuffer12
                .append(str6);
        char c7 = ';';
        StringBuffer localStringBuffer14 = localStringBuffer13
                .append(c7);
        String str7 = this.siglibVersion;
        String str8 = StringUtil.nullToEmpty(str7);
        StringBuffer localStringBuffer15 = localStringBuffer14
                .append(str8);
        char c8 = ';';
        StringBuffer localStringBuffer16 = localStringBuffer15
                .append(c8);
        String str9 = this.url;
        String str10 = StringUtil.nullToEmpty(str9);
        StringBuffer localStringBuffer17 = localStringBuffer16
                .append(str10);
        char c9 = ';';
        StringBuffer localStringBuffer18 = localStringBuffer17
                .append(c9);
        String str11 = this.newEngineVersion;
        String str12 = StringUtil.nullToEmpty(str11);
        StringBuffer localStringBuffer19 = localStringBuffer18
                .append(str12);
        char c10 = ';';
        StringBuffer localStringBuffer20 = localStringBuffer19
                .append(c10);
        long l2 = this.engineConfTime;
        StringBuffer localStringBuffer21 = localStringBuffer20
                .append(l2);
        char c11 = ';';
        StringBuffer localStringBuffer22 = localStringBuffer21
                .append(c11);
        long l3 = this.siglibConfTime;
        StringBuffer localStringBuffer23 = localStringBuffer22
                .append(l3);
        char c12 = ';';
        StringBuffer localStringBuffer24 = localStringBuffer23
                .append(c12);
        long l4 = this.engineUpdateTime;
        StringBuffer localStringBuffer25 = localStringBuffer24
                .append(l4);
        char c13 = ';';
        StringBuffer localStringBuffer26 = localStringBuffer25
                .append(c13);
        long l5 = this.siglibUpdateTime;
        StringBuffer localStringBuffer27 = localStringBuffer26
                .append(l5);
        char c14 = ';';
        StringBuffer localStringBuffer28 = localStringBuffer27
                .append(c14);
        long l6 = this.batteryLevel;
        StringBuffer localStringBuffer29 = localStringBuffer28
                .append(l6);
        char c15 = ';';
        StringBuffer localStringBuffer30 = localStringBuffer29
                .append(c15);
        String str13 = this.newSiglibVersion;
        String str14 = StringUtil.nullToEmpty(str13);
        StringBuffer localStringBuffer31 = localStringBuffer30
                .append(str14);
        char c16 = ';';
        StringBuffer localStringBuffer32 = localStringBuffer31
                .append(c16);
        String str15 = "00000";
        // deviceId must be set before rendering because it is dereferenced without a null check.
        // For the id "00000" the revision field stays empty.
        if(deviceId.equals(str15)) {
            String empty = "";
            localStringBuffer32.append(empty);
        } else {
            String str16 = this.revision;
            String str17 = StringUtil.nullToEmpty(str16);
            localStringBuffer32.append(str17);
        }
        // This separator is appended in both branches, so the field count stays fixed.
        StringBuffer localStringBuffer35 = localStringBuffer32
                .append(';');
        String str18 = this.encodedTime;
        String str19 = StringUtil.nullToEmpty(str18);
        return localStringBuffer35.append(str19).toString();
    }
    
}
