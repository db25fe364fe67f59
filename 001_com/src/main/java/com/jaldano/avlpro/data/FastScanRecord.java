/*
 * A plain holder for one cached fast-scan entry, which ScanLogDb writes to and reads back from
 * tb_fast_scan column by column. Every value, including size, install date and switch state, is
 * kept as text. Setters store values as given, with no checks.
 */
package com.jaldano.avlpro.data;

public class FastScanRecord {
	private String	packageName;
	private String	versionName;
	private String	installDate;
	private String	fileName;
	private String	virusName;
	private String	appSize;
	/**
	 * Stored in the scan_switch column as text, not as a boolean.
	 */
	private String	switchState;
	private String	dbVersion;
	/**
	 * ScanLogDb.toContentValues does not write this flag, so records loaded by getFastScanList
	 * start with it false.
	 */
	private boolean	selected;


	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getInstallDate() {
		return installDate;
	}

	public void setInstallDate(String installDate) {
		this.installDate = installDate;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getDbVersion() {
		return dbVersion;
	}

	public void setDbVersion(String dbVersion) {
		this.dbVersion = dbVersion;
	}

	public String getAppSize() {
		return appSize;
	}

	public void setAppSize(String appSize) {
		this.appSize = appSize;
	}

	public String getVersionName() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public String getVirusName() {
		return virusName;
	}

	public void setVirusName(String virusName) {
		this.virusName = virusName;
	}

	public String getSwitchState() {
		return this.switchState;
	}

	public void setSwitchState(String switchState) {
		this.switchState = switchState;
	}

}
