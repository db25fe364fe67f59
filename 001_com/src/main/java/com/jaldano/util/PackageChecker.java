/*
 * Reports whether a package is installed by asking PackageManager for its info, printing the stack
 * trace and returning false on NameNotFoundException.
 */
package com.jaldano.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class PackageChecker {
	public static boolean isInstalled(String packageName, Context context) {
		PackageManager pManager = context.getPackageManager();
		try {
			pManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}
}
