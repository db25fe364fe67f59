/*
 * Static helpers for device and app info: classifying the active network, reading the installed
 * version code, deleting a file, reading android.os.Build fields and the IMEI, and formatting
 * memory and storage sizes. AssetCopyer compares getAppVersion against a stored version to decide
 * whether to copy assets. getRunningCache and getRomCache take byte counts from StorageUtils and
 * pass them through convertFileSize.
 */
package com.jaldano.systemdetection.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.File;

/**
 * 工具类
 */
public class Utils {
	/**
	 * WIFI
	 */
	private final static int WIFI = 1;
	/**
	 * WAP
	 */
	private final static int WAP = 2;
	/**
	 * NET
	 */
	private final static int NET = 3;

	/**
	 * 获取当前可用的上网类型
	 * <p>
	 * WIFI、手机网络带代理(cmwap、ctwap、3gwap、uniwap)为WAP、其他手机网络为NET，
	 * 其他网络类型为4，无网络或无法判断时为-1
	 * </p>
	 * 
	 * @param context
	 */
	public static int getNetType(Context context) {
		// Stays -1 when there is no active network, or when a mobile network reports no extra
		// info.
		int netType = -1;
		ConnectivityManager connMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return netType;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			String networkstate = networkInfo.getExtraInfo();

			if (networkstate == null) {
				netType = -1;
			} else {
				// Lowercasing makes the match case-insensitive: "CMWAP" becomes "cmwap" and gives
				// WAP (2), while any other name gives NET (3).
				String netP = networkstate.toLowerCase();
				if (netP.equals("cmwap") || netP.equals("ctwap")
						|| netP.equals("3gwap") || netP.equals("uniwap")) {
					netType = WAP;
				} else {
					netType = NET;
				}
			}

		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = WIFI;
		} else {
			// Any type other than mobile or Wi-Fi, such as Ethernet, gives 4.
			netType = 4;
		}

		return netType;
	}

	/**
	 * 获取当前应用版本
	 * 
	 * @param context
	 */
	public static int getAppVersion(Context context) {
		// Stays 0 when the lookup throws or versionCode is 0, so any real version later compares
		// as newer.
		int appVersion = 0;

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			int version = pi.versionCode;
			if (version != 0) {
				appVersion = version;
			}
		} catch (Exception e) {
			// version stays 0 when package info is unavailable
		}

		return appVersion;
	}

	/**
	 * 删除文件
	 * 
	 * @param physicalPath
	 */
	public static boolean deleteFile(String physicalPath) {
		File file = new File(physicalPath);
		return file.delete();
	}

	/**
	 * 获取手机系统版本号
	 */
	public static String getBuildVersion() {
		return android.os.Build.VERSION.RELEASE;
	}

	/**
	 * 获取手机品牌
	 */
	public static String getDeviceName() {
		return android.os.Build.BRAND;
	}

	/**
	 * 获取手机型号
	 */
	public static String getDeviceType() {
		return android.os.Build.MODEL;
	}

	/**
	 * 获取IMEI
	 */
	public static String getIMEI(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return tm.getDeviceId();
	}

	/**
	 * 获取ROM显示名称
	 */
	public static String getRomName() {
		return android.os.Build.DISPLAY;
	}

	/**
	 * 获取cpu型号
	 */
	public static String getCpuName() {
		return android.os.Build.BOARD;
	}

	/**
	 * 获取运行内存（可用/总量）
	 */
	public static String getRunningCache(Context context) {
		long availRunBytes = StorageUtils
				.getAvailableRemainsMemoryCount(context);
		long totalRunBytes = StorageUtils.getTotalRemainsMemoryCount(context);
		String availableRun = Utils.convertFileSize(availRunBytes);
		String totalRun = Utils.convertFileSize(totalRunBytes);
		// Gives "available/total", e.g. "512M/2.0G".
		return availableRun + "/" + totalRun;
	}

	/**
	 * 获取Rom容量
	 */
	public static String getRomCache(Context context) {
		long availRomBytes = StorageUtils.getAvailableInternalMemorySize();
		long totalRomBytes = StorageUtils.getTotalInternalMemorySize();
		String availableRom = Utils.convertFileSize(availRomBytes);
		String totalRom = Utils.convertFileSize(totalRomBytes);
		return availableRom + "/" + totalRom;
	}

	/**
	 * 
	 * convertFileSize(将文件大小根据需要转换成指定单位)
	 * 
	 * @param size
	 * @return 字符串
	 */
	public static String convertFileSize(long size) {
		// Units are binary: 1K = 1024 bytes.
		long kb = 1024;
		long mb = kb * 1024;
		long gb = mb * 1024;

		if (size >= gb) {
			return String.format("%.1fG", (float) size / gb);
		} else if (size >= mb) {
			float f = (float) size / mb;
			// Above 100 the decimal is dropped: 1572864 bytes is 1.5 MB, giving "1.5M", and
			// 157286400 bytes is 150 MB, giving "150M". Exactly 100 gives "100.0M". The default
			// locale sets the decimal separator.
			return String.format(f > 100 ? "%.0fM" : "%.1fM", f);
		} else if (size >= kb) {
			float f = (float) size / kb;
			return String.format(f > 100 ? "%.0fK" : "%.1fK", f);
		} else {
			// Values under 1024, including negatives, print as raw bytes, e.g. "512B".
			return String.format("%dB", size);
		}
	}

}
