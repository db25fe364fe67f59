/*
 * Stores splash-screen resource details in the "splash" preferences file and decides whether the
 * splash should show. saveResourceInfo records md5, url and the start and end time strings, using
 * "" for nulls. refreshSplashState compares the current time in seconds with the stored window and
 * saves a shown flag. shouldShowSplash returns that flag only when the saved language equals
 * DescLocale.language, so refreshSplashState must run after saveResourceInfo for a new window to
 * count.
 */
package com.jaldano.avlpro.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.jaldano.avlpro.AvlPro;
import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.avlpro.ui.SplashConfig;

public class SplashSettings {
    /**
     * Static, assigned by the constructor when SplashSettingsHolder loads.
     */
    private static SharedPreferences prefs;

    SplashSettings() {
        prefs = AvlPro.getInstance().getSharedPreferences("splash", Context.MODE_PRIVATE);
    }

    public static SplashSettings getInstance() {
        return SplashSettingsHolder.INSTANCE;
    }

    private void setSplashShown(boolean flag) {
        prefs.edit().putBoolean("splash_is_show", flag).commit();
    }

    private String readString(String key) {
        return prefs.getString(key, "");
    }

    /**
     * 存储启动页图片资源信息
     *
     * @param config 启动页配置，提供开始与结束时间
     * @param md5    资源包md5
     * @param url    图片请求路径
     */
    public void saveResourceInfo(SplashConfig config, String md5, String url) {
        String startTime = config.getStartTime();
        String endTime = config.getEndTime();
        // Each key is committed on its own, so a read between these writes can see old and new
        // values mixed.
        prefs.edit().putString("res_md5", md5 == null ? "" : md5).commit();
        prefs.edit().putString("res_url", url == null ? "" : url).commit();
        prefs.edit().putString("res_start_time", startTime == null ? "" : startTime).commit();
        prefs.edit().putString("res_end_time", endTime == null ? "" : endTime).commit();
    }

    public void setShowLanguage(String language) {
        prefs.edit().putString("show_language", language).commit();
    }

    public String getResMd5() {
        return prefs.getString("res_md5", "");
    }

    public String getResUrl() {
        return readString("res_url");
    }

    /**
     * 刷新启动页状态
     * 当前时间处于资源的有效期内时显示启动页
     */
    public void refreshSplashState() {
        try {
            // Stored times are compared as epoch seconds, hence the division by 1000.
            long currentTime = System.currentTimeMillis() / 1000;
            String startStr = readString("res_start_time");
            String endStr = readString("res_end_time");
            // Empty means 0; non-numeric text throws NumberFormatException, caught below, and
            // leaves the previous flag as it was.
            long start = TextUtils.isEmpty(startStr) ? 0 : Long.parseLong(startStr);
            long end = TextUtils.isEmpty(endStr) ? 0 : Long.parseLong(endStr);

            // Bounds are strict: with start 100 and end 200 the splash shows at 150 but not at 100
            // or 200; two empty values (0, 0) never show it.
            if (start < currentTime && currentTime < end) {
                setSplashShown(true);
            } else {
                setSplashShown(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 是否需要显示启动页
     *
     */
    public boolean shouldShowSplash() {
        // Without setShowLanguage the stored language is "other", so the splash shows only if
        // DescLocale.language is also "other".
        if (!DescLocale.language.equals(prefs.getString("show_language", "other"))) {
            return false;
        }
        return prefs.getBoolean("splash_is_show", false);
    }
}
