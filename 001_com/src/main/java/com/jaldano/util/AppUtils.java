/*
 * Static Android helpers for classifying the active network, launching uninstall or app-settings
 * screens, formatting sizes, dates and elapsed times, and looking up package labels, icons,
 * versions and permission texts. They also delete outdated files by name pattern. The launching
 * methods call isIntentResolvable so they start an activity only when one can handle the intent,
 * and they cast the Context to Activity so the result comes back under the given request code.
 * Most lookups catch PackageManager.NameNotFoundException and return a fallback instead of
 * throwing: null, 0, the package name, a default icon or generic text.
 */
package com.jaldano.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionGroupInfo;
import android.content.pm.PermissionInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.text.TextUtils;

import com.jaldano.avlpro.R;
import com.jaldano.avlpro.data.AppInfo;
import com.jaldano.avlpro.data.DescLocale;
import com.jaldano.plugin.analyzer.result.AppMeta;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AppUtils {
	
	/**
	 * Maps the active network's raw type number to a code of its own: -1 with no active network,
	 * 10 for type 0, 2, 3 or 4 for the grouped types, and 11 for any type not listed.
	 */
	public static int getNetworkCategory(Context ctx) {
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		int category = -1;
		NetworkInfo ni = cm.getActiveNetworkInfo();
		if (ni != null) {
			switch (ni.getType()) {
			case 0:
				category = 10;
				break;
			case 1:
			case 2:
			case 4:
			case 11:
				category = 2;
				break;
			case 3:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
			case 10:
			case 12:
			case 14:
			case 15:
				category = 3;
				break;
			case 13:
				category = 4;
				break;
			default:
				category = 11;
				break;
			}
			// TYPE_WIFI is 1, which the switch put in group 2; this override makes Wi-Fi report 0,
			// while types 2, 4 and 11 keep 2.
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				category = 0;
			}
		}
		return category;
	}
	
	/**
	 * 获取当前移动网络情况
	 */
	public static int getNetworkType(Context ctx) {
		// No active network gives -1; otherwise Wi-Fi gives 1, mobile gives 2 or 3 by its extra
		// info, and every other type gives 4.
		int netType;

		ConnectivityManager connMgr = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connMgr.getActiveNetworkInfo();
		if (networkInfo == null) {
			return -1;
		}
		int nType = networkInfo.getType();
		if (nType == ConnectivityManager.TYPE_MOBILE) {
			if (networkInfo.getExtraInfo() == null) {
				return -1;
			}
			
			// Compared in lower case, so an extra info of "CMWAP" matches "cmwap" and yields 2;
			// any other mobile extra info yields 3, and a missing one has already returned -1.
			final String proxyStr = networkInfo.getExtraInfo().toLowerCase();
			if (proxyStr.equals("cmwap") || proxyStr.equals("ctwap") || proxyStr.equals("3gwap")
					|| proxyStr.equals("uniwap")) {
				netType = 2;
			} else {
				netType = 3;
			}
		} else if (nType == ConnectivityManager.TYPE_WIFI) {
			netType = 1;
		} else {
			netType = 4;
		}
		return netType;
	}

	/**
	 * Tries ACTION_DELETE first, then ACTION_UNINSTALL_PACKAGE if nothing handles it, and shows a
	 * toast when neither resolves. The context must be an Activity, the outcome arrives later in
	 * its onActivityResult under requestCode, and the AppInfo is handed back as given.
	 */
	public static AppInfo uninstallApp(AppInfo appInfo, Context context, int requestCode) {
		Uri uri = Uri.parse("package:" + appInfo.getPackageName());
		Intent intent = new Intent();
		intent.setData(uri);
		intent.setAction(Intent.ACTION_DELETE);
		boolean isIntentAvailable = isIntentResolvable(context, intent);
		if (isIntentAvailable)
			((Activity) context).startActivityForResult(intent, requestCode);
		else {
			intent.setAction(Intent.ACTION_UNINSTALL_PACKAGE);
			isIntentAvailable = isIntentResolvable(context, intent);
			if (isIntentAvailable)
				((Activity) context).startActivityForResult(intent, requestCode);
			else
				ToastUtil.showToastText(context, context.getResources().getString(R.string.toast_tips));
		}
		return appInfo;
	}

	/**
	 * Divides by 1,048,576 to two decimals, rounding up, and uses MB only when the result is above
	 * 1.0; otherwise it divides by 1024. Examples: 1,572,864 bytes gives 1.5MB and 1,048,577
	 * rounds up to 1.01MB. Exactly 1,048,576 gives 1.0, which is not above 1.0, so it prints
	 * 1024.0KB.
	 */
	public static String formatSize(long size) {
		BigDecimal bigDecimal = new BigDecimal(size);
		BigDecimal bigDecimal2 = new BigDecimal(1024 * 1024);
		float mSize = bigDecimal.divide(bigDecimal2, 2, BigDecimal.ROUND_UP).floatValue();
		if (mSize > 1.0f) {
			return mSize + "MB";
		} else {
			BigDecimal bigDecimal3 = new BigDecimal(1024);
			float mSize2 = bigDecimal.divide(bigDecimal3, 2, BigDecimal.ROUND_UP).floatValue();
			return mSize2 + "KB";
		}
	}

	/**
	 * Picks the available or path-missing label by whether a file exists at apkPath.
	 */
	public static String getExistenceLabel(Context context, int isInstalled, String apkPath) {
		if (new File(apkPath).exists())
			return context.getString(R.string.apkmgr_availableHint);
		else
			return context.getString(R.string.apkmgr_apkPathNotExistHint);
	}

	/**
	 * Describes how long ago slap (epoch milliseconds) was, testing ranges in this order: under 10
	 * s, 1 to 23 hours, 1 to 59 minutes, 10 to 59 seconds, then whole days. In time_unit, index 0
	 * is the under-10-second text, 1 to 4 are the singular second, minute, hour and day units, and
	 * 5 to 8 are their plurals.
	 */
	public static String formatTimeAgo(Context ctx, long slap) {
		Resources res = ctx.getResources();
		String[] timedesc = res.getStringArray(R.array.time_unit);
		int n;
		long l = System.currentTimeMillis() - slap;
		String tail;
		if (l / 1000 < 10 && l / 1000 >= 0) {
			tail = timedesc[0];
		} else if (l / (60 * 60 * 1000) < 24 && l / (60 * 60 * 1000) >= 1) {
			n = (int) (l / (60 * 60 * 1000));
			if (n == 1)
				tail = n + timedesc[3];
			else
				tail = n + timedesc[7];
		} else if ((l / (60 * 1000)) < 60 && (l / (60 * 1000)) >= 1) {
			// The hour branch has already taken gaps of an hour or more, so this is the whole
			// minute count; for example, 150,000 ms gives 2 with the plural minute unit at index
			// 6.
			n = (int) ((l % (60 * 60 * 1000)) / (1000 * 60));
			if (n == 1)
				tail = n + timedesc[2];
			else
				tail = n + timedesc[6];
		} else if (l / 1000 < 60 && l / 1000 > 0) {
			n = (int) ((l % (60 * 1000)) / 1000);
			if (n == 1)
				tail = n + timedesc[1];
			else
				tail = n + timedesc[5];
		} else {
			// Whole days, truncated: 30 hours gives 1 with index 4, and 50 hours gives 2 with
			// index 8.
			n = (int) ((l / (60 * 60 * 1000)) / 24);
			if (n == 1) {
				tail = n + timedesc[4];
			} else {
				tail = n + timedesc[8];
			}
		}
		return tail;
	}

	/**
	 * Reads the label, and optionally the icon, from an APK file rather than an installed package.
	 * Returns null when getPackageArchiveInfo gives nothing or any step throws; exceptions are
	 * swallowed.
	 */
	public static String loadArchiveAppName(Context context, AppInfo appInfo, boolean isLoadIcon) {
		String apkPath = null;
		String appLabel = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			apkPath = appInfo.getApkPath();
			PackageInfo packageInfo = packageManager.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
			if (packageInfo != null) {
				ApplicationInfo applicationInfo = packageInfo.applicationInfo;
				// Points both source paths at the archive so that loadLabel and loadIcon read
				// resources from this file.
				applicationInfo.sourceDir = apkPath;
				applicationInfo.publicSourceDir = apkPath;
				appLabel = applicationInfo.loadLabel(packageManager).toString();
				appInfo.setAppName(appLabel);
				if(isLoadIcon)
					appInfo.setIconData(ImageUtils.drawableToPng((applicationInfo.loadIcon(packageManager))));
			}
		} catch (Exception e) {/* Ignore */
		}
		return appLabel;
	}

	public static String getAppLabel(Context context, String pName) {
		PackageManager pm = null;
		ApplicationInfo aInfo = null;
		try {
			pm = context.getApplicationContext().getPackageManager();
			aInfo = pm.getApplicationInfo(pName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			// not installed: there is no label, so the package name stands for it
			return pName;
		}
		return (String) pm.getApplicationLabel(aInfo);
	}

	/**
	 * Returns the text between the first and second dot, so "x.y.z" gives "y". It needs at least
	 * two dots; with fewer, indexOf returns -1 and substring throws
	 * StringIndexOutOfBoundsException.
	 */
	public static String getSecondSegment(String vid)
	{
		String ret;
		vid = vid.substring(vid.indexOf(".")+1);
		ret=vid.substring(0,vid.indexOf("."));
		return ret;
	}

	/**
	 * A name starting with "AdWare" becomes its second dot-separated piece, so "AdWare.Foo.x"
	 * gives "Foo", wrapped in the paidad string when DescLocale is zh/cn. Such a name without a
	 * dot gives null, and any other name is returned unchanged.
	 */
	public static String getAdWareLabel(String orgstr,Context context)
	{
		String ret;
		if(DescLocale.language.equals("zh")&&DescLocale.country.equals("cn"))
		{
			if(orgstr.startsWith("AdWare"))
			{
				String[] ret2=orgstr.split("\\.");
				if(ret2!=null &&ret2.length>=2)
					ret=context.getString(R.string.paidad,ret2[1]);
				else
					ret=null;
			}
			else ret=orgstr;
		}
		else
		{
			if(orgstr.startsWith("AdWare"))
			{
				String[] ret2=orgstr.split("\\.");
				if(ret2!=null &&ret2.length>=2)
					ret=ret2[1];
				else
					ret=null;
			}
			else ret=orgstr;
		}
		return ret;
	}

	/**
	 * Runs the shell command that lists disabled packages and strips the leading "package:" from
	 * each output line. An IOException is printed and the method returns the names read so far,
	 * possibly none.
	 */
	public static List listDisabledPackages() {
		List<String> disabledPackages = new ArrayList<String>();
		Process process;
		try {
			process = Runtime.getRuntime().exec("pm list package -d");
			InputStream inputStream = process.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
			String line;
			while ((line = br.readLine()) != null) {
				int start = "package:".length();
				disabledPackages.add(line.substring(start));
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return disabledPackages;
	}

	/**
	 * Opens the system details screen for the package when some activity handles it and otherwise
	 * does nothing; the context must be an Activity.
	 */
	public static void openAppDetails(Context context, String packageName, int requestCode) {
		Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
		intent.setData(Uri.parse("package:" + packageName));
		intent.putExtra("cmp", "com.android.settings/.applications.InstalledAppDetails");
		intent.addCategory(Intent.CATEGORY_DEFAULT);
		if (isIntentResolvable(context, intent)) {
			((Activity) context).startActivityForResult(intent, requestCode);
		}
	}

	/**
	 * Same flow as uninstallApp, but takes a bare package name and returns nothing.
	 */
	public static void uninstallPackage(String packageName, Context context, int requestCode) {
		Uri uri = Uri.parse("package:" + packageName);
		Intent intent = new Intent();
		intent.setData(uri);
		intent.setAction(Intent.ACTION_DELETE);
		boolean isIntentAvailable = isIntentResolvable(context, intent);
		if (isIntentAvailable)
			((Activity) context).startActivityForResult(intent, requestCode);
		else {
			intent.setAction(Intent.ACTION_UNINSTALL_PACKAGE);
			isIntentAvailable = isIntentResolvable(context, intent);
			if (isIntentAvailable)
				((Activity) context).startActivityForResult(intent, requestCode);
			else
				ToastUtil.showToastText(context, context.getResources().getString(R.string.toast_tips));
		}
	}

	/**
	 * Deletes each file in /sdcard/avl/ whose name, split on underscores, has a first part
	 * starting with prefix and a second part not starting with version. With prefix "lib" and
	 * version "2", "libx_1.so" is deleted, "libx_2.so" is kept, and a name without an underscore
	 * is never touched.
	 */
	public static void deleteOldAvlFiles(String prefix, String version) {
		File avldir = new File("/sdcard/avl/");
		String[] ret;
		if (avldir.exists()) {
			ret = avldir.list();
			File tmpfile;
			for (String file : ret) {
				String[] ret2 = file.split("_");
				if (ret2.length >= 2 && ret2[0].startsWith(prefix) && !ret2[1].startsWith(version)) {
					tmpfile = new File("/sdcard/avl/" + file);
					tmpfile.delete();
				}
			}
		}
	}
	
	/**
	 * Works like deleteOldAvlFiles for any directory, but tests prefix against the whole name and
	 * needs exactly one underscore, so "lib_1_a" is kept. Empty version or prefix returns at once,
	 * because an empty prefix would match every file.
	 */
	public static void deleteMatchingFiles(String path,String currentVersion, String prefix) {
		if(TextUtils.isEmpty(currentVersion)||TextUtils.isEmpty(prefix))
			return;
		
		File avldir = new File(path);	
		if (!avldir.exists()) {
			return;
		}
		
		String[] ret = avldir.list();
		String[] names;
		File file;
		for (String f : ret) {
			if(!TextUtils.isEmpty(f)){
				if(f.startsWith(prefix)){
					names = f.split("_");
					if(names!=null&&names.length==2){
						if(names[1]!=null&&!names[1].startsWith(currentVersion)){
							file = new File(avldir+File.separator+f);
							if(file.exists()){
								file.delete();
							}
						}
					}
				}
			}
		}
		
	}

	/**
	 * True only for the four listed names; TextUtils.equals returns false for a null name here
	 * rather than throwing.
	 */
	public static boolean isAvlPackage(String packageName) {
		boolean isAvl = false;
		if (TextUtils.equals("com.jaldano.avlpro", packageName) || TextUtils.equals("com.jaldano.plugin.analyzer", packageName)
				|| TextUtils.equals("com.jaldano.plugin.systemdetection", packageName) || TextUtils.equals("com.jaldano.systemdetection", packageName)) {
			isAvl = true;
		}
		return isAvl;
	}

	public static boolean isIntentResolvable(Context context, Intent intent) {
		PackageManager packageManager = context.getPackageManager();
		List<ResolveInfo> apps = packageManager.queryIntentActivities(intent, PackageManager.GET_ACTIVITIES);
		return apps.size() > 0 ? true : false;
	}

	public static boolean isPackageInstalled(String packageName, PackageManager packageManager) {
		try {
			packageManager.getPackageInfo(packageName, PackageManager.GET_ACTIVITIES);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return false;
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}
	
	public static String getExternalStoragePath() {
		return Environment.getExternalStorageDirectory().toString();
	}

	/**
	 * Builds one AppMeta per permission the package requests, in declared order. The list is empty
	 * when the package is not installed or requests nothing. Permissions the system cannot
	 * resolve, or whose group it cannot find, get the generic resource texts.
	 */
	public static List getPermissionDetails(Context context, String packageName) {
		List permissions = new ArrayList();
		try {
			PackageManager pm = context.getPackageManager();
			String[] requestedPermissions = pm.getPackageInfo(packageName, PackageManager.GET_PERMISSIONS).requestedPermissions;
			if (requestedPermissions != null) {
				for (String permission : requestedPermissions) {
					AppMeta item = new AppMeta();
					PermissionInfo permissionInfo = null;
					PermissionGroupInfo groupInfo = null;
					try {
						permissionInfo = pm.getPermissionInfo(permission, 0);
						groupInfo = pm.getPermissionGroupInfo(permissionInfo.group, 0);
					} catch (PackageManager.NameNotFoundException e) {
						e.printStackTrace();
						groupInfo = null;
					}
					if (permissionInfo != null && groupInfo != null) {
						item.setGroupLabel(groupInfo.loadLabel(pm).toString());
						item.setLabel(permissionInfo.loadLabel(pm).toString());
						CharSequence description = permissionInfo.loadDescription(pm);
						if (description == null) {
							description = "";
						}
						item.setDescription(description.toString());
						item.setName(permission);
					} else {
						// unknown permission: use the generic texts
						item.setGroupLabel(context.getResources().getString(R.string.permission_group));
						item.setLabel(context.getResources().getString(R.string.permission_des));
						item.setDescription(context.getResources().getString(R.string.permission_detail));
						item.setName(permission);
					}
					permissions.add(item);
				}
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return permissions;
	}
	
	public static boolean isExternalStorageMounted() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}
	
	public static String getExternalStorageDirOrNull() {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}
	
	/**
	 * Checks whether any activity accepts ACTION_VIEW with the BROWSABLE category for a bare http
	 * URI, treating a null result as none.
	 */
	public static boolean isBrowserAvailable(Context ctx) {
		PackageManager pm = ctx.getPackageManager();	
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addCategory(Intent.CATEGORY_BROWSABLE);
		i.setData(Uri.parse("http://"));
		List<ResolveInfo> activities = pm.queryIntentActivities(i, PackageManager.GET_RESOLVED_FILTER);
		final int size = (activities == null) ? 0 : activities.size();
        return size > 0;
    }
	
	/**
	 * Returns null when the file is missing or BitmapFactory cannot decode it; errors while
	 * closing are printed, not thrown.
	 */
	public static Bitmap decodeBitmapFromFile(String filePath) {
		FileInputStream fis = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
		try {
			fis = new FileInputStream(filePath);
			bis = new BufferedInputStream(fis);
			bitmap = BitmapFactory.decodeStream(bis);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} finally {
			try {
				if(fis != null) {
					fis.close();
				}
				if(bis != null) {
					bis.close();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return bitmap;
	}

	/**
	 * Falls back to default_icon when the package is not installed, and also when loading runs out
	 * of memory; the outer try catches OutOfMemoryError from either inner call.
	 */
	public static Drawable getAppIcon(Context context, String packageName) {
		Drawable icon;
		try {
			try {
				icon = context.getPackageManager().getApplicationIcon(packageName);
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
				icon = context.getResources().getDrawable(R.drawable.default_icon);
			}
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			icon = context.getResources().getDrawable(R.drawable.default_icon);
		}
		return icon;
	}

	/**
	 * Returns the bytes from ImageUtils.loadIconBytes for an installed package, or null when it is
	 * not installed or no bytes come back.
	 */
	public static byte[] getAppIconBytes(Context context, String packageName) {
		byte[] iconBytes = null;
		PackageManager pm = context.getPackageManager();

		try {
			PackageInfo pInfo = pm.getPackageInfo(packageName, 0);
			ApplicationInfo aInfo = pInfo.applicationInfo;

			byte[] iconData = ImageUtils.loadIconBytes(aInfo, pm.getResourcesForApplication(aInfo));
			if (iconData != null)
				iconBytes = iconData;

		} catch (PackageManager.NameNotFoundException e) {

			e.printStackTrace();
		}
		return iconBytes;
	}

	/**
	 * GET_UNINSTALLED_PACKAGES also finds packages that were uninstalled with their data kept; the
	 * result is null when the package is not found at all.
	 */
	public static String getPackageVersionName(Context context, String packageName) {
		String versionName = null;
		try {
			versionName = context.getPackageManager().getPackageInfo(packageName,
					PackageManager.GET_UNINSTALLED_PACKAGES).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// 未安装
			e.printStackTrace();
		}
		return versionName;
	}

	/**
	 * Picks GB, MB or KB by threshold and keeps two decimals by cutting the float's text rather
	 * than rounding; the appended "000" pads short fractions. For 1536 bytes the float text is
	 * "1.5", becomes "1.5000", is cut at index 1+3 to "1.50", and gives "1.50KB"; 1023 gives
	 * "1023B".
	 */
	public static String formatFileSize(long fileS) {// 单位转换
		String fileSizeString = "";
		if (fileS >= 1073741824L) {// 1024*1024*1024
			float temp = fileS / 1073741824f;
			int indexA = String.valueOf(temp).indexOf(".");
			fileSizeString = (String.valueOf((fileS / 1073741824f)) + "000").substring(0, (indexA + 3)) + "GB";
		} else if (fileS >= 1048576) {
			float temp = fileS / 1048576f;
			int indexA = String.valueOf(temp).indexOf(".");
			fileSizeString = (String.valueOf((fileS / 1048576f)) + "000").substring(0, (indexA + 3)) + "MB";
		} else if (fileS >= 1024) {
			float temp = fileS / 1024f;
			int indexA = String.valueOf(temp).indexOf(".");
			fileSizeString = (String.valueOf((fileS / 1024f)) + "000").substring(0, (indexA + 3)) + "KB";
		} else {
			fileSizeString = Long.toString(fileS) + "B";
		}
		return fileSizeString;
	}

	public static String getCurrentDate() {// 获取当前时间
		long timestamp = System.currentTimeMillis();
		Date date = new Date(timestamp);
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd");
		String time = sdf.format(date);
		return time;
	}

	/**
	 * Takes the code after the first "[" up to the first "," or, when there is no comma, the first
	 * "]". So "Foo[sms,bar]" gives "sms" and avl_sms, while an unlisted code gives avl_unknown.
	 */
	public static String getCategoryName(String cate,Context context) {

		String ret="";
		if(cate.contains(","))
			ret=cate.substring(cate.indexOf("[")+1,cate.indexOf(","));
		else
			ret=cate.substring(cate.indexOf("[")+1,cate.indexOf("]"));

		if(ret.equals("exp"))
			return  context.getString(R.string.avl_exp);
		else if(ret.equals("sys"))
			return context.getString(R.string.avl_sys);
		else if(ret.equals("fra"))
			return context.getString(R.string.avl_fra);
		else if(ret.equals("rog"))
			return context.getString(R.string.avl_rog);
		else if(ret.equals("ads"))
			return context.getString(R.string.avl_ads);
		else if(ret.equals("pack"))
			return context.getString(R.string.avl_pack);
		else if(ret.equals("sms"))
			return context.getString(R.string.avl_sms);
		else if(ret.equals("spy"))
			return context.getString(R.string.avl_spy);
		else if(ret.equals("bkd"))
			return context.getString(R.string.avl_bkd);
		else if(ret.equals("rtt"))
			return context.getString(R.string.avl_rtt);
		else if(ret.equals("prv"))
			return context.getString(R.string.avl_prv);
		else if(ret.equals("rmt"))
			return context.getString(R.string.avl_rmt);
		else if(ret.equals("pay"))
			return context.getString(R.string.avl_pay);
		else if(ret.equals("spr"))
			return context.getString(R.string.avl_spr);
		else
			return context.getString(R.string.avl_unknown);
	}

	/**
	 * This app's own version code, or 0 when it cannot be read.
	 */
	public static int getVersionCode(Context context) {
		int versionCode = 0;
		try {
			// 获取软件版本号
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			if (versionCode != 0) {
				return versionCode;
			}
		} catch (Exception e) {
		}
		return 0;
	}

	/**
	 * Null when the version name is missing or empty, and "" when reading the package info throws.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			// 获取软件版本号
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
			if (versionName != null && versionName.length() > 0) {
				return versionName;
			}
			versionName = null;
		} catch (Exception e) {
		}
		return versionName;
	}
}
