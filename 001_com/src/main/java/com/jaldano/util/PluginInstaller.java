package com.jaldano.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.os.Environment;
import android.text.TextUtils;

import com.jaldano.avlpro.sdk.AVLA;
import com.jaldano.avlpro.sdk.Logger;
import com.jaldano.avlpro.settings.ScanSettings;
import com.jaldano.storage.LibraryFinder;
import com.common.utils.io.files.FileHelper;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Anti-Virus engine initialization
 * 
 */
public class PluginInstaller extends Object {

	public static final String APP_DIRECTORY = Environment
			.getExternalStorageDirectory().getAbsolutePath() + "/systemDetection";

	private final AssetManager assetManager;
	private File appDirectory;

	public PluginInstaller(Context context) { 
		assetManager = context.getAssets();
	}
	/*
	 * Moves the library found in the libs directory below the given root path
	 * into the root path and removes the libs directory. Returns 0 on success,
	 * -1 otherwise.
	 */
	private static int unzipLibs(String os_root_path) {
		 
		int ret = -1;
		if (os_root_path == null) {
			return ret;
		}
		if (!os_root_path.endsWith(File.separator)) {
			os_root_path += File.separator;
		}
		String libPath = os_root_path;

		String so = LibraryFinder.findLibrary(os_root_path + "libs/", "");
		if (!TextUtils.isEmpty(so)) {
			File oldFile = new File(os_root_path + "libs/" + so);
			if (oldFile.exists()) {
				so = "";
				File libso = new File(libPath, so);
				libso.delete();
				oldFile.renameTo(libso);
				FileHelper.deleteRecursively(new File(os_root_path, "libs").getAbsolutePath());
				ret = 0;
			}
		}

		return ret;
	}

	/**
	 * List all the files in the assets dir
	 * 
	 * @return the paths of all files below the given assets path
	 */
	private List listAssetFiles(String path) {

		List list = new ArrayList();
		try {
			// list files in the assets subdir
			String[] files = assetManager.list(path);
			if (files.length > 0) {
				for (String s : files) {
					// recurse further
					list.addAll(listAssetFiles(path + File.separator + s));
				}
			} else { // no children, so the path is a file
				list.add(path);
			}
		} catch (IOException ex) {
			ex.printStackTrace();
		}
		return list;
	}

	/*
	 * Copies the plugin apks from the assets into APP_DIRECTORY when the app
	 * version is newer than the stored one.
	 */
	public boolean copyPluginApks(Context context) {

		boolean isNewInstalled = false;
		int appVerCode = AppUtils.getVersionCode(context);
		int settingVerCode = ScanSettings.getInstance()
				.getVersionCode();
		if (appVerCode > settingVerCode) {
			List assets = new ArrayList();

			appDirectory = new File(APP_DIRECTORY);

			if (null == appDirectory) {
				Logger.info("null == mAppDirectory");
			} else {
				appDirectory.mkdirs();

				List assetList = listPluginApks();
				for (Object asset : assetList) {
					assets.add(asset);
				}

				// true only when every plugin was copied whole
				isNewInstalled = true;
				for (Object f : assets) {
					if (copyAssetFile((String) f) == null) {
						isNewInstalled = false;
					}
				}
			}
		}

		return isNewInstalled;
	}

	/**
	 * Unpacks the AV library into the files directory when the app version is
	 * newer than the stored one or the license file is missing.
	 */
	public void unpackAvlLib(Context context) {

		if (context != null) {
			int appVerCode = AppUtils.getVersionCode(context);
			ScanSettings setting = ScanSettings.getInstance();
			int settingVerCode = setting.getVersionCode();
			String libVersion = setting.getLibVersion();
			String licPathName = context.getFilesDir().getAbsolutePath()
					+ "/avl/conf/liscense.conf";
			File lic = new File(licPathName);
			if (appVerCode > settingVerCode || !lic.exists()) {
				final String sourcePath = context.getPackageCodePath();
				final String targetPath = context.getFilesDir().getAbsolutePath();

				// 目标路径不存在 建立目标路径
				File targetFile = new File(targetPath);
				if (!targetFile.exists()) {
					targetFile.mkdir();
				}
				final int retUnzip = AVLA.getInstance().UnzipAvllib(sourcePath,
						targetPath + "/", libVersion);
				if (retUnzip != -1) {
					unzipLibs(targetPath);
				}

				// 开始配置更新。设置版本号。
				String pkgsVer = readLicenseVersion(context);

				setting.setVersionCode(appVerCode);
				setting.setLibVersion(pkgsVer);
				setting.setEngVersion(pkgsVer);

			}
		}
	}

	/*
	 * Unzips files from the apk into the files directory and saves the version
	 * on success.
	 */
	public boolean unzipFromApk(Context context) {
		boolean ret = true;

		final String sourcePath = context.getPackageCodePath() ; 
		final String targetPath = context.getFilesDir().getAbsolutePath() + File.separator;
		
		int unzipRet = AVLA.getInstance().unZipFromAPK(sourcePath, "",
				targetPath);

		if (1 == unzipRet) { // 解压成功
			saveVersionPref(context);
		} else {
			ret = false;
		}

		return ret;
	}

	/**
	 * List all the plugin apks from the assets dir
	 * 
	 * @return the paths of the files below pluginApk
	 */
	protected List listPluginApks() {

		return listAssetFiles("pluginApk");
	}

	/**
	 * Copy the asset file into the app directory
	 * 
	 * @param filename path of the file in the assets
	 * @return the copied file, or null when it could not be copied whole
	 */
	protected File copyAssetFile(String filename) {
		FileOutputStream fos = null;
		InputStream in = null;
		byte[] buffer = new byte[1024];

		File outFile = new File(this.appDirectory, filename);
		try {

			in = assetManager.open(new File(filename).getPath());

			if (outFile.exists()) { // 先删除再建立
				outFile.delete();
			}

			outFile.getParentFile().mkdirs();

			fos = new FileOutputStream(outFile);

			int len;
			while ((len = in.read(buffer)) != -1) {
				fos.write(buffer, 0, len);
			}
		} catch (IOException e) {
			e.printStackTrace();
			// a partly written copy is not kept, and nothing is reported as copied
			if (fos != null) {
				outFile.delete();
			}
			return null;
		} finally {// 释放资源

			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		FileHelper.onFileCopied(filename);

		return outFile;
	}

	private void saveVersionPref(Context context) {
		BufferedReader reader = null;
		String updateversionFile = context.getFilesDir().getAbsolutePath()
				+ File.separator + "" + File.separator + "update.avl";
		// 开始配置更新。设置版本号。
		String pkgsVer = null;

		SharedPreferences settings = context
				.getSharedPreferences("setting", 0);
		SharedPreferences.Editor editor = settings.edit();

		try {
			reader = new BufferedReader(new InputStreamReader(
					new FileInputStream(updateversionFile)));
			pkgsVer = reader.readLine();

			editor.putString("pkgs_version_key", pkgsVer).commit();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
					e.printStackTrace();
				}// end try/catch
			}// end if

		}

	}

	private String readLicenseVersion(Context context) {
		BufferedReader reader = null;
		String pkgsVer = null;
		String updateversionFile = context.getFilesDir().getAbsolutePath()
				+ "/avl/conf/avllib.conf";
		try {

			reader = new BufferedReader(new InputStreamReader(new FileInputStream(
					updateversionFile)));

			pkgsVer = reader.readLine();

		} catch (IOException e) {

			e.printStackTrace();

		} finally {

			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {

					e.printStackTrace();
				}
			}
		}

		return pkgsVer;
	}
}
