/*
 * Holds one scanned file's path with the virus name and description reported for it; an empty name
 * marks the file as clean.
 */
package com.jaldano.systemdetection;

import android.text.TextUtils;

public class SystemScanResult {
	private String mFilePath;
	private String mVirName;
	private String mVirDescription;
	
	public SystemScanResult(String filePath, String virName, String virDescription) {
		super();
		this.mFilePath = filePath;
		this.mVirName = virName;
		this.mVirDescription = virDescription;
	}
	
	/**
	 * True for a null or empty virus name; scanFile leaves the name empty when the engine returns
	 * no entries.
	 */
	public boolean safe(){
		if(TextUtils.isEmpty(mVirName)){
			return true;
		}
		return false;
	}

	public String getFilePath() {
		return mFilePath;
	}

	public void setFilePath(String mFilePath) {
		this.mFilePath = mFilePath;
	}

	public String getVirName() {
		return mVirName;
	}

	public void setVirName(String mVirName) {
		this.mVirName = mVirName;
	}

	public String getVirDescription() {
		return mVirDescription;
	}

	public void setVirDescription(String mVirDescription) {
		this.mVirDescription = mVirDescription;
	}
}
