/*
 * Wraps the "setting" SharedPreferences file behind one shared instance, with a typed getter or
 * setter per key. Each setter writes one key with commit, which saves synchronously on the calling
 * thread. Getters return a fixed default when a key is absent. On SDK 11 and above the file is
 * opened with MODE_MULTI_PROCESS, otherwise with MODE_PRIVATE. AutoScanAlarm writes the auto-scan
 * flag, type, start time and scan day here.
 */
package com.jaldano.avlpro.settings;

import android.content.Context;
import android.content.SharedPreferences;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.util.AppUtils;

/**
 * 本地设置参数.
 */
public class ScanSettings {
    //上次扫描时间。long类型
    private static final String LAST_SCAN_TIME = "LastScanTime";
    //是否自动更新病毒库
    private static final String SET_VIRUSLIBRARY_UPDATE = "Set_VirusLibrary_Update";
    //上次病毒库更新的日期，字符串
    private static final String LAST_UPDATE_DATE = "LastUpdateDate";
    private static final String NEW_VERSION = "new_version";
    private static final String ANALYZE_COUNT = "analyze_count";
    private static final String VERSION_CODE = "VersionCode";
    /**
     * Key strings are the stored names as written, spaces included; changing one leaves older
     * saved values under the old name.
     */
    private static final String SCHEDULE_OPTIONS = "Schedule Options";
    private static final String SCAN_OPTIONS = "Scan Options";
    private static final String TARGET_OPTIONS = "Target Options";
    private static final String OUTPUT_OPTIONS = "Output Options";
    // scanned apps
    private static final String ALL_APP = "all_app";
    private static final String SYSTEMCOUNT = "systemcount";
    private static final String LIB_VERSION = "LibVersion";
    // engine version
    private static final String ENG_VERSION = "EngVersion";
    // 自动更新
    private static final String ISUPDATE = "isupdate";
    //自动扫描类型：每天，每周，每月
    private static final String AUTO_SCAN_TYPE = "auto_scan_type";
    //自动扫描的开始时间
    private static final String AUTO_SCAN_START_TIME = "auto_scan_start_time";
    //自动扫描开始时是当月第几天
    private static final String SCAN_DAY = "scan_day";
    private static final String AUTO_SCAN_ISOPEN = "auto_scan_isopen";
    public static final String AUTO_SCAN_BY_USER = "auto_scan_by_user";
    private static final String SORT_TYPE = "sort_type";
    private static final String SCAN_SDCARD_PATH = "scan_sdcard_path";
    private static final String SCAN_PACKAGE_FILTER = "scan_package_filter";
    /**
     * Static but assigned in the constructor, which runs once when ScanSettingsHolder loads.
     */
    private static SharedPreferences prefs;

    /**
     * AvlPro.getInstance() must already return a usable Context when the holder first loads.
     */
    ScanSettings() {
        int mode;
        if (AppUtils.getSdkVersion() >= 11) {
            mode = Context.MODE_MULTI_PROCESS;
        } else {
            mode = Context.MODE_PRIVATE;
        }
        prefs = AvlPro.getInstance().getSharedPreferences("setting", mode);
    }

    public static ScanSettings getInstance() {
        return ScanSettingsHolder.INSTANCE;
    }

    public void setAnalyzeCount(int count) {
        // commit blocks until written; its boolean result is dropped here and in every other
        // setter.
        prefs.edit().putInt(ANALYZE_COUNT, count).commit();
    }

    public void setLastScanTime(long sec) {
        prefs.edit().putLong(LAST_SCAN_TIME, sec).commit();
    }

    public void setLibVersion(String libVersion) {
        prefs.edit().putString(LIB_VERSION, libVersion).commit();
    }

    public void setAutoScanOpen(boolean b) {
        prefs.edit().putBoolean(AUTO_SCAN_ISOPEN, b).commit();
    }

    public int getAnalyzeCount() {
        return prefs.getInt(ANALYZE_COUNT, 0);
    }

    public void setAllApp(int allApp) {
        prefs.edit().putInt(ALL_APP, allApp).commit();
    }

    public void setAutoScanStartTime(long l) {
        prefs.edit().putLong(AUTO_SCAN_START_TIME, l).commit();
    }

    public void setEngVersion(String engVersion) {
        prefs.edit().putString(ENG_VERSION, engVersion).commit();
    }

    public void setUpdate(boolean isUpdate) {
        prefs.edit().putBoolean(ISUPDATE, isUpdate).commit();
    }

    public int getAllApp() {
        return prefs.getInt(ALL_APP, 0);
    }

    public String getScanSdcardPath(String defaultPath) {
        return prefs.getString(SCAN_SDCARD_PATH, defaultPath);
    }

    public void setSortType(int sortType) {
        prefs.edit().putInt(SORT_TYPE, sortType).commit();
    }

    public void setAutoScanByUser(boolean b) {
        prefs.edit().putBoolean(AUTO_SCAN_BY_USER, b).commit();
    }

    public int getSortType() {
        // 2 when no sort type has been saved.
        return prefs.getInt(SORT_TYPE, 2);
    }

    public void setScheduleOptions(int options) {
        prefs.edit().putInt(SCHEDULE_OPTIONS, options).commit();
    }

    public void setScanPackageFilter(boolean isFilter) {
        prefs.edit().putBoolean(SCAN_PACKAGE_FILTER, isFilter).commit();
    }

    public long getLastScanTime() {
        return prefs.getLong(LAST_SCAN_TIME, 0);
    }

    public void setNewVersion(int version) {
        prefs.edit().putInt(NEW_VERSION, version).commit();
    }

    public int getTargetOptions() {
        return prefs.getInt(TARGET_OPTIONS, 3);
    }

    public void setVersionCode(int code) {
        prefs.edit().putInt(VERSION_CODE, code).commit();
    }

    /**
     * Returns 767 while the key is absent, including right after clearScanOptions.
     */
    public int getScanOptions() {
        return prefs.getInt(SCAN_OPTIONS, 767);
    }

    public void setAutoScanType(int i) {
        prefs.edit().putInt(AUTO_SCAN_TYPE, i).commit();
    }

    /**
     * Removing the key makes getScanOptions fall back to its default; AppStarter calls this when
     * the stored version is below 26.
     */
    public void clearScanOptions() {
        prefs.edit().remove(SCAN_OPTIONS).commit();
    }

    public void setScanDay(int i) {
        prefs.edit().putInt(SCAN_DAY, i).commit();
    }

    public int getOutputOptions() {
        return prefs.getInt(OUTPUT_OPTIONS, 15);
    }

    public void setSystemCount(int i) {
        prefs.edit().putInt(SYSTEMCOUNT, i).commit();
    }

    public int getScheduleOptions() {
        return prefs.getInt(SCHEDULE_OPTIONS, 1);
    }

    public int getNewVersion() {
        return prefs.getInt(NEW_VERSION, 0);
    }

    public boolean isFirstStart() {
        // "first_start" is not among the key constants and no method here writes it, so it reads
        // true while absent.
        return prefs.getBoolean("first_start", true);
    }

    public int getVersionCode() {
        return prefs.getInt(VERSION_CODE, 0);
    }

    public String getLibVersion() {
        // null, not an empty string, when no library version is stored.
        return prefs.getString(LIB_VERSION, null);
    }

    public int getAutoScanType() {
        // cancelAutoScan writes the same 0, so an unset and a cancelled schedule read alike.
        return prefs.getInt(AUTO_SCAN_TYPE, 0);//默认取值为0
    }

    public int getScanDay() {
        // 0 when unset; a stored day from scheduleAutoScan is 1–31.
        return prefs.getInt(SCAN_DAY, 0);
    }

    public boolean isVirusLibraryUpdate() {
        // No setter here writes this key, so it reads true while absent.
        return prefs.getBoolean(SET_VIRUSLIBRARY_UPDATE, true);
    }

    public boolean isUpdate() {
        return prefs.getBoolean(ISUPDATE, true);
    }

    public String getLastUpdateDate() {
        // Returns the string "0", not null, when no date is stored.
        return prefs.getString(LAST_UPDATE_DATE, "0");
    }

    public int getSystemCount() {
        return prefs.getInt(SYSTEMCOUNT, 0);
    }

    public boolean isAutoScanByUser() {
        return prefs.getBoolean(AUTO_SCAN_BY_USER, true);
    }

    public boolean isScanPackageFilter() {
        // 是否过滤应用安装包
        return prefs.getBoolean(SCAN_PACKAGE_FILTER, true);
    }
}
