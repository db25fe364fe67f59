/*
 * Collects the outcome of one server status check, from client id and result code to engine and
 * library versions, configuration and update times and battery level, and renders it as one
 * '#SERVERSTATUS' line. Callers fill the fields through setters and call encodeTimestamp before
 * describe if the final field should carry a value.
 */
package com.a.a.d.report;

import com.app.util.Md5Util;
import com.app.util.StringUtil;

public class ServerStatusRecord implements Record {
    
    /**
     * Kept in milliseconds as given; toString divides by 1000, so 1700000 is written as 1700.
     */
    private long      timestamp;
    private String    clientId;
    private String    resultCode;
    private int       status;
    private int       networkType;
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
    private String    errorMessage;
    /**
     * Filled only by encodeTimestamp; until then the final field renders empty.
     */
    private String    encodedTime;

    @Override
    public String describe() {
        return toString();
    }
    public void setStatus(int status) {
        this.status = status;
    }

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

    public void setNetworkType(int type) {
        this.networkType = type;
    }

    public void setEngineConfTime(long l) {
        engineConfTime = l;
    }
    
    public void setResultCode(String code) {
        resultCode = code;
    }
    
    /**
     * Hashes the current time in milliseconds, as a decimal string, with Md5Util.md5Short16, keeps
     * the result for toString and returns it; each call replaces the previous value.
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

    public void setErrorMessage(String message) {
        this.errorMessage = message;
    }
    
    /**
     * Fifteen fields follow the tag, each closed by ';', then the error message slot and the
     * encoded time, seventeen in all; numeric fields print zero when never set.
     */
    public String toString() {
        StringBuffer buffer = new StringBuffer("#SERVERSTATUS").append(';')
                .append(this.timestamp / 1000L).append(';')
                .append(StringUtil.nullToEmpty(this.clientId)).append(';')
                .append(StringUtil.nullToEmpty(this.resultCode)).append(';')
                .append(this.status).append(';')
                .append(this.networkType).append(';')
                .append(StringUtil.nullToEmpty(this.engineVersion)).append(';')
                .append(StringUtil.nullToEmpty(this.siglibVersion)).append(';')
                .append(StringUtil.nullToEmpty(this.url)).append(';')
                .append(StringUtil.nullToEmpty(this.newEngineVersion)).append(';')
                .append(this.engineConfTime).append(';')
                .append(this.siglibConfTime).append(';')
                .append(this.engineUpdateTime).append(';')
                .append(this.siglibUpdateTime).append(';')
                .append(this.batteryLevel).append(';')
                .append(StringUtil.nullToEmpty(this.newSiglibVersion)).append(';');
        // resultCode must be set before rendering because it is dereferenced without a null check.
        // For the success code "00000" the error message field stays empty.
        if(!resultCode.equals("00000")) {
            // A null errorMessage renders empty, so a failure without a message leaves this slot
            // blank.
            buffer.append(StringUtil.nullToEmpty(this.errorMessage));
        }
        // The separator follows either way, so the field count stays fixed.
        return buffer.append(';').append(StringUtil.nullToEmpty(this.encodedTime)).toString();
    }
    
}
