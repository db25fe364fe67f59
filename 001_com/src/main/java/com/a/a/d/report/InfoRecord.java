/*
 * Builds the device information report line: collect fills each field from the engine's local UID,
 * the app tag and version, build properties and the current time, then renders them through
 * toString as '#INFO' followed by eight semicolon-separated fields.
 */
package com.a.a.d.report;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.app.util.PackageUtil;
import com.app.util.StringUtil;
import com.jaldano.avlpro.sdk.AVLA;

public class InfoRecord implements Record{
    
    private static String uidString = "";
    
    private String uid;
    private String deviceId;
    private String buildInfo;
    private String model;
    private String reserved;
    private String timestamp;
    private String network;
    private String extra;
    
    
    /**
     * Uses the cached static value only when it is non-empty and not the marker errUID_Java;
     * otherwise asks the engine for its local UID and falls back to that same marker when the
     * engine returns nothing.
     */
    public static String getUid() {
        String uid;
        if (!TextUtils.isEmpty(uidString) && !"errUID_Java".equals(uidString)) {
            uid = uidString;
        } else {
            uid = AVLA.getInstance().getLocalUID();
            if (TextUtils.isEmpty(uid)) {
                uid = "errUID_Java";
            }
        }
        return uid;
    }
    
    /**
     * Seconds since the epoch, rounded through a float and written as lowercase hex, e.g. 1000
     * seconds gives 3e8.
     */
    private static String hexTimestamp() {
        return Long.toHexString(Math
                .round((float)(System.currentTimeMillis() / 1000.0f)));
    }

    @Override
    public String describe() {
        return toString();
    }
    
    /**
     * Overwrites every field on each call, so the returned line reflects the device at call time;
     * reserved and extra end up empty and network receives the app version name.
     */
    public String collect(Context localContext) {
        setUid(getUid());
        setTimestamp(hexTimestamp());
        setDeviceId(PackageUtil.getAppTag());
        setReserved(null);
        String str = new StringBuffer(Build.VERSION.RELEASE).append('/').append(Build.BRAND).append('/').append(Build.DISPLAY).toString();
        setBuildInfo(str);
        setModel(Build.MODEL);
        setNetwork(PackageUtil.getVersionName(localContext));
        String s1 = "";
        setExtra(s1);
        String obj = toString();
        return obj;
    }
    
    public void setUid(String uid) {
        this.uid = uid;
    }
    
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setBuildInfo(String buildInfo) {
        this.buildInfo = buildInfo;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }
    
    public void setExtra(String extra) {
        this.extra = extra;
    }
    
    public void setNetwork(String network) {
        this.network = network;
    }

    /**
     * Null fields render as empty strings, which keeps the field count fixed.
     */
    public String toString() {
        return new StringBuilder().append("#INFO").append(';')
                .append(StringUtil.nullToEmpty(uid)).append(';')
                .append(StringUtil.nullToEmpty(deviceId)).append(';')
                .append(StringUtil.nullToEmpty(buildInfo)).append(';')
                .append(StringUtil.nullToEmpty(model)).append(';')
                .append(StringUtil.nullToEmpty(reserved)).append(';')
                .append(StringUtil.nullToEmpty(timestamp)).append(';')
                .append(StringUtil.nullToEmpty(network)).append(';')
                .append(StringUtil.nullToEmpty(extra)).toString();
    }
    
    
}
