/*
 * Singleton wrapper around the native SystemDetection engine that scans system files for malware.
 * initSystemLibs must run before startScan, since it prepares the engine and the lists. startScan
 * collects file paths under /sbin and the system bin, xbin, lib and lib64 trees, scans each one
 * natively, stores a SystemScanResult per file and reports progress and detections to the optional
 * ScanUIListener.
 */
package com.jaldano.systemdetection.libs;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.jaldano.systemdetection.SystemScanResult;
import com.jaldano.systemdetection.http.HttpsUtility;
import com.jaldano.systemdetection.scan.ScanUIListener;
import com.jaldano.systemdetection.utils.AssetCopyer;
import com.jaldano.systemdetection.utils.Utils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 用于扫描恶意的安卓系统文件
 * 
 */
public class SystemLibsManager {
	static {
		System.loadLibrary("SystemDetection");
	}

	/**
	 * Set by stop() and checked before each file; startScan clears it when it acts on it.
	 */
	private boolean stop = false;
	private List<SystemScanResult> mSystemScanResults;
	private List<String> mNeedScanFilePaths;
	/**
	 * Files started in this scan, incremented before each scanFile call so that the last file
	 * reports 100.
	 */
	private long mScannedFileNum;
	/**
	 * Null until initSystemLibs sets it, so getLogFile returns null before initialization.
	 */
	private String logPath;
	private boolean inited = false;

	private static class SingleHolder {
		static SystemLibsManager INSTANCE = new SystemLibsManager();
	}

	public static SystemLibsManager getInstance() {
		return SingleHolder.INSTANCE;
	}

	private ScanUIListener mUIListener;

	public void setScanUIListener(ScanUIListener uIListener) {
		this.mUIListener = uIListener;
	}

	public File getLogFile() {
		return TextUtils.isEmpty(logPath) ? null : new File(logPath);
	}

	/**
	 * Skips the upload when Utils.getNetType returns -1. A directory log path uploads each direct
	 * entry separately, and a file path uploads itself.
	 */
	public void uploadLogFile(Context context) {
		if (Utils.getNetType(context) != -1) {
			HttpsUtility utility = new HttpsUtility();
			if (!TextUtils.isEmpty(logPath)) {
				File logFile = new File(logPath);
				if (logFile.isDirectory()) {
					File[] files = logFile.listFiles();
					for (File file : files) {
						utility.uploadLogFile(file.getAbsolutePath());
					}
				} else {
					utility.uploadLogFile(logPath);
				}
			}
		}
	}

	/**
	 * This runs once until release() clears inited. If the asset copy fails, only a stack trace is
	 * printed and setup continues. startScan needs the lists created here, so a second caller waits
	 * until the first has finished.
	 */
	public synchronized void initSystemLibs(Context context) {
		if (inited)
			return;
		inited = true;
		AssetCopyer assetCopyer = new AssetCopyer(context);
		try {
			assetCopyer.copy();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Engine libraries live under files/avl and logs under files/engine.
		String libPath = context.getFilesDir().getAbsolutePath() + "/avl";
		logPath = context.getFilesDir().getAbsolutePath() + "/engine";
		File logDir = new File(logPath);
		logDir.mkdirs();

		SetLibPath(libPath);
		mSystemScanResults = new ArrayList<SystemScanResult>();
		mNeedScanFilePaths = new ArrayList<String>();

		SetLogOpt(1);
		Init();
	}

	public void startScan() {
		notifyStart();
		stop = false;
		mSystemScanResults.clear();
		mNeedScanFilePaths.clear();

		buildScanList();

		mScannedFileNum = 0;

		for (String filepath : mNeedScanFilePaths) {
			// A stop request ends the scan before the next file, skipping the init.rc and recovery
			// scans and onScanFinish.
			if (stop) {
				stop = false;
				return;
			}
			mScannedFileNum++;
			scanFile(filepath);
		}
		ScanInitRc();
		ScanRecoverySh();
		System.out.println("SystemScan finish.");
		notifyFinish();
	}

	public void stop() {
		stop = true;
	}

	private void notifyStart() {
		if (mUIListener != null) {
			mUIListener.onScanStart();
		}
	}

	private void notifyFinish() {
		if (mUIListener != null) {
			mUIListener.onScanFinish();
		}
	}

	private void notifyScanning(int progress, String path) {
		if (mUIListener != null) {
			mUIListener.onScanning(progress, path);
		}
	}

	private void notifyDanger(String dangerFilePath) {
		if (mUIListener != null) {
			mUIListener.onDangerFile(dangerFilePath);
		}
	}

	/**
	 * Usually /system, the system partition root from Environment.getRootDirectory.
	 */
	static final String ROOT_PATH = Environment.getRootDirectory().getPath();
	static final String SBIN_PATH = "/sbin";

	private void buildScanList() {
		findSbinDir();
		findSystemDir();
	}

	private void findSbinDir() {
		File sbinDirFile = new File(SBIN_PATH);
		findFile(sbinDirFile);
	}

	private void findSystemDir() {
		File systemBinDirFile = new File(ROOT_PATH + "/bin");
		findFile(systemBinDirFile);

		File systemXbinDirFile = new File(ROOT_PATH + "/xbin");
		findFile(systemXbinDirFile);

		File systemLibDirFile = new File(ROOT_PATH + "/lib");
		findFile(systemLibDirFile);

		File systemLib64DirFile = new File(ROOT_PATH + "/lib64");
		findFile(systemLib64DirFile);
	}

	/**
	 * Depth-first walk that skips missing or unreadable entries and null directory listings,
	 * appending each readable non-directory path in visit order.
	 */
	private void findFile(File file) {
		if (!file.exists()) {
			return;
		}

		if (!file.canRead()) {
			return;
		}

		if (file.isDirectory()) {
			File[] fileList = file.listFiles();
			if (fileList == null)
				return;
			for (File f : fileList) {
				findFile(f);
			}
			return;
		}

		String filePath = file.getAbsolutePath();

		mNeedScanFilePaths.add(filePath);
	}

	private void scanFile(String filePath) {
		// Files started times 100 over the list size: with 3 files the calls report 33, 66 and
		// 100, and the cap keeps the value at most 100.
		int progress = (int) ((mScannedFileNum * 100) / mNeedScanFilePaths
				.size());
		if (progress > 100) {
			progress = 100;
		}
		notifyScanning(progress, filePath);
		String[] fileInfo = ScanSystemFile(filePath);
		// A null engine result counts as empty, leaving name and description empty so the file
		// counts as safe.
		if (fileInfo == null)
			fileInfo = new String[0];
		String virName = "";
		String virDescription = "";
		if (fileInfo.length > 0) {
			virName = fileInfo[0];
		}
		if (fileInfo.length > 1) {
			virDescription = fileInfo[1];
		}
		SystemScanResult result = new SystemScanResult(filePath, virName,
				virDescription);
		// Only detections trigger onDangerFile, but every file's result is stored in the list.
		if (!result.safe()) {
			notifyDanger(filePath);
		}
		mSystemScanResults.add(result);
	}

	/**
	 * Clearing inited lets a later initSystemLibs call redo the asset copying and engine setup.
	 */
	public void release(){
		inited = false;
		Release();
	}
	
	/*
	 * 引擎初始化
	 */
	private synchronized native int Init();

	private native int SetLibPath(String libPath);

	/*
	 * 设置引擎日志选项
	 */
	public native int SetLogOpt(int includeTime);

	/*
	 * 释放引擎资源
	 */
	public synchronized native int Release();

	/*
	 * 扫描指定的系统文件，返回字符串数组，下标为0表示病毒名称，下标为1表示病毒描述
	 */
	public native String[] ScanSystemFile(String filepath);

	/*
	 * 扫描启动项 init.rc
	 */
	public native void ScanInitRc();

	/*
	 * 扫描恢复模式脚本
	 */
	public native void ScanRecoverySh();

	/*
	 * 开启实时监控
	 */
	public native int StartMonitorDir();

	/*
	 * 关闭监控
	 */
	public native void FreeMonitors();

	/*
	 * 获取引擎版本号
	 */
	public native String GetEngVersion();

	/*
	 * 获取库版本号
	 */
	public native String GetLibVersion();

}
