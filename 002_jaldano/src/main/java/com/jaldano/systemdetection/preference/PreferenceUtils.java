/*
 * Stores and reads the app's persisted state in one private SharedPreferences file: three version
 * values, whether a scan has ever finished, the last scan's safe flag and its danger count. Every
 * getter and setter goes through getDefaultPreferences, which opens the file once and caches it in
 * a static field shared by all callers. Setters write with commit(), so the value is on storage
 * before the method returns. Getters fall back to a fixed default when a key is absent.
 */
package com.jaldano.systemdetection.preference;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferenceUtils {

	private static final String SETTING = "setting";
	private static final String APP_VERSION_KEY = "app_version";
	private static final String ENG_VERSION_KEY = "eng_version";
	private static final String LIB_VERSION_KEY = "lib_version";
	private static final String NO_SCAN_KEY = "no_scan";
	private static final String SYSTEM_SAFE_KEY = "system_safe";
	private static final String DANGER_NUM_KEY = "danger_num";
	/**
	 * Cached on first use, and later calls reuse it whatever Context they pass.
	 */
	private static SharedPreferences mPreferences;

	private static SharedPreferences getDefaultPreferences(Context context) {
		if (mPreferences == null) {
			mPreferences = context.getSharedPreferences(SETTING,
					Context.MODE_PRIVATE);
		}
		return mPreferences;
	}

	public static int getAppVersion(Context context) {
		return getDefaultPreferences(context).getInt(APP_VERSION_KEY, 0);
	}

	public static void setAppVersion(Context context, int version) {
		getDefaultPreferences(context).edit().putInt(APP_VERSION_KEY, version)
				.commit();
	}

	public static String getEngVersion(Context context) {
		return getDefaultPreferences(context).getString(ENG_VERSION_KEY, "");
	}

	public static void setEngVersion(Context context, String version) {
		getDefaultPreferences(context).edit()
				.putString(ENG_VERSION_KEY, version).commit();
	}

	public static String getLibVersion(Context context) {
		return getDefaultPreferences(context).getString(LIB_VERSION_KEY, "");
	}

	public static void setLibVersion(Context context, String version) {
		getDefaultPreferences(context).edit()
				.putString(LIB_VERSION_KEY, version).commit();
	}

	public static boolean noScan(Context context) {
		// Defaults to true, so a fresh install reads as never scanned until ScanActivity stores
		// false.
		return getDefaultPreferences(context).getBoolean(NO_SCAN_KEY, true);
	}

	public static void setNoScan(Context context, boolean noScan) {
		getDefaultPreferences(context).edit()
				.putBoolean(NO_SCAN_KEY, noScan).commit();
	}

	public static boolean isSystemSafe(Context context) {
		// Also defaults to true; StartActivity reads it only after noScan returns false.
		return getDefaultPreferences(context).getBoolean(SYSTEM_SAFE_KEY, true);
	}

	public static void setSystemSafe(Context context, boolean safe) {
		getDefaultPreferences(context).edit().putBoolean(SYSTEM_SAFE_KEY, safe)
				.commit();
	}

	public static int getDangerNum(Context context) {
		return getDefaultPreferences(context).getInt(DANGER_NUM_KEY, 0);
	}

	public static void setDangerNum(Context context, int num) {
		getDefaultPreferences(context).edit().putInt(DANGER_NUM_KEY, num)
				.commit();
	}
}
