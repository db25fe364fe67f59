/*
 * Static helpers that return sizes in bytes. Each RAM method takes its own MemoryInfo snapshot,
 * and each storage method creates its own StatFs, so two calls never share a reading.
 */
package com.jaldano.systemdetection.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Environment;
import android.os.StatFs;

/**
 * Sizes in bytes: RAM from ActivityManager.MemoryInfo, internal storage from StatFs on the data
 * directory.
 */
public class StorageUtils {

	private static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
		am.getMemoryInfo(memoryInfo);
		return memoryInfo;
	}

	/**
	 * 可用运行内存
	 */
	public static long getAvailableRemainsMemoryCount(Context context) {
		return getMemoryInfo(context).availMem;
	}

	/**
	 * 运行内存总量
	 */
	public static long getTotalRemainsMemoryCount(Context context) {
		return getMemoryInfo(context).totalMem;
	}

	/**
	 * 内部存储可用空间
	 */
	public static long getAvailableInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		// The block size is widened to long before the multiplication, so the product cannot
		// overflow int; for example, 4096-byte blocks times 1000000 free blocks gives 4096000000
		// bytes.
		return (long) stat.getBlockSize() * stat.getAvailableBlocks();
	}

	/**
	 * 内部存储总空间
	 */
	public static long getTotalInternalMemorySize() {
		StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
		return (long) stat.getBlockSize() * stat.getBlockCount();
	}
}
