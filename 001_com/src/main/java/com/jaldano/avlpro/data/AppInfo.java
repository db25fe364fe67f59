/*
 * Carries one app's scan data between processes and bundles through Parcelable. writeToParcel and
 * CREATOR move every field in one fixed order, including UI flags such as selected and expanded.
 * clone gives a shallow copy. hash, installSource, recycling, debuggable, installed and
 * riskIgnored can be read but not set, so only a parcel fills them; analyzing, cached, cacheAge
 * and disabled are set but never read here.
 */
package com.jaldano.avlpro.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One app or APK as the scan, the analyzer and the lists pass it around. Callers use several
 * names for one value; each name reads or writes the same field. status is the analyzer state
 * (10 idle, 9 being analyzed, -1 queued); scanResult is the scan level (0 safe, 1 risk,
 * 2 virus). versionInfo holds [0] version name, [1] version code, [2] size, [3] APK date.
 */
public class AppInfo implements Parcelable, Cloneable {
	private String packageName;
	private String name;
	private String path;
	private byte[] icon;
	private String[] versionInfo;
	private String versionName;
	/**
	 * The analyzer state, read through getScanState; getStatus does not read this field.
	 */
	private int status;
	/**
	 * The scan level, read through getScanResult, getRiskLevel, getType and getStatus.
	 */
	private int scanResult;
	private String virusName;
	private String virusDescription;
	private String scanDate;
	/**
	 * Mirrors the exist_flag column of AppDataProvider's table.
	 */
	private int existFlag;
	/**
	 * Also read through isFlagged.
	 */
	private boolean systemApp;
	/**
	 * Held apart from codeSize, dataSize and cacheSize; nothing here adds them up.
	 */
	private long size;
	private long codeSize;
	private long dataSize;
	private long cacheSize;
	private String hash;
	private String installSource;
	private boolean selected;
	private boolean analyzed;
	private boolean analyzing;
	private boolean cached;
	private String cacheAge;
	private boolean disabled;
	private boolean recycling;
	private boolean debuggable;
	private boolean installed;
	private boolean riskIgnored;
	/** 2 marks one of the app's own packages; -1 normal, 0 white, 1 black. */
	public int appType = -1;
	/**
	 * Public like appType, and parcelled with the other fields.
	 */
	public boolean expanded;

	/**
	 * Leaves every field at its default, with appType -1; CREATOR builds on it before filling the
	 * fields.
	 */
	public AppInfo() {
	}

	/**
	 * Parameters match the pkg_name, scan_result, v_name, v_description and app_version columns of
	 * the provider's table. Every other field keeps its default, so appType stays -1 and path,
	 * icon and versionInfo stay null.
	 */
	public AppInfo(String packageName, int scanResult, String virusName, String virusDescription,
			String versionName) {
		this.packageName = packageName;
		this.scanResult = scanResult;
		this.virusName = virusName;
		this.virusDescription = virusDescription;
		this.versionName = versionName;
	}

	public String getPackageName() {
		return packageName;
	}

	public void setPackageName(String packageName) {
		this.packageName = packageName;
	}

	public String getName() {
		return name;
	}

	public String getAppName() {
		return name;
	}

	public String getLabel() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAppName(String name) {
		this.name = name;
	}

	public void setLabel(String name) {
		this.name = name;
	}

	public String getPath() {
		return path;
	}

	public String getApkPath() {
		return path;
	}

	public String getSourceDir() {
		return path;
	}

	public String getFilePath() {
		return path;
	}

	public String getScanPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public void setSourceDir(String path) {
		this.path = path;
	}

	public void setSourcePath(String path) {
		this.path = path;
	}

	public void setFilePath(String path) {
		this.path = path;
	}

	public void setScanPath(String path) {
		this.path = path;
	}

	public byte[] getIcon() {
		return icon;
	}

	public byte[] getIconData() {
		return icon;
	}

	public byte[] getAppIcon() {
		return icon;
	}

	public void setIcon(byte[] icon) {
		this.icon = icon;
	}

	public void setIconData(byte[] icon) {
		this.icon = icon;
	}

	public void setAppIcon(byte[] icon) {
		this.icon = icon;
	}

	/**
	 * Returns the stored array itself, and getDetails and getFields return the same one, so
	 * writing into it changes this object.
	 */
	public String[] getVersionInfo() {
		return versionInfo;
	}

	public String[] getDetails() {
		return versionInfo;
	}

	public String[] getFields() {
		return versionInfo;
	}

	/**
	 * Keeps the caller's array, not a copy.
	 */
	public void setVersionInfo(String[] versionInfo) {
		this.versionInfo = versionInfo;
	}

	public void setDetails(String[] versionInfo) {
		this.versionInfo = versionInfo;
	}

	public String getVersionName() {
		return versionName;
	}

	public String getAppVersion() {
		return versionName;
	}

	public void setVersionName(String versionName) {
		this.versionName = versionName;
	}

	public void setAppVersion(String versionName) {
		this.versionName = versionName;
	}

	/**
	 * Reads status, the analyzer state; getStatus gives the scan level instead.
	 */
	public int getScanState() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setState(int status) {
		this.status = status;
	}

	public void setScanState(int status) {
		this.status = status;
	}

	public int getScanResult() {
		return scanResult;
	}

	public int getRiskLevel() {
		return scanResult;
	}

	/**
	 * Reads scanResult, not appType; appType is read through getPresetType.
	 */
	public int getType() {
		return scanResult;
	}

	/**
	 * Reads scanResult, so 2 here means virus; the analyzer values 9 and 10 come only from
	 * getScanState.
	 */
	public int getStatus() {
		return scanResult;
	}

	public void setScanResult(int scanResult) {
		this.scanResult = scanResult;
	}

	public void setDangerLevel(int scanResult) {
		this.scanResult = scanResult;
	}

	public String getVirusName() {
		return virusName;
	}

	public String getCategory() {
		return virusName;
	}

	public void setVirusName(String virusName) {
		this.virusName = virusName;
	}

	public String getVirusDescription() {
		return virusDescription;
	}

	public String getDescription() {
		return virusDescription;
	}

	public void setVirusDescription(String virusDescription) {
		this.virusDescription = virusDescription;
	}

	public String getScanDate() {
		return scanDate;
	}

	public void setScanDate(String scanDate) {
		this.scanDate = scanDate;
	}

	public int getExistFlag() {
		return existFlag;
	}

	public void setExistFlag(int existFlag) {
		this.existFlag = existFlag;
	}

	public boolean isSystemApp() {
		return systemApp;
	}

	public boolean isFlagged() {
		return systemApp;
	}

	public void setSystemApp(boolean systemApp) {
		this.systemApp = systemApp;
	}

	public long getSize() {
		return size;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public long getCodeSize() {
		return codeSize;
	}

	public long getInternalSize() {
		return codeSize;
	}

	public long getDataSize() {
		return dataSize;
	}

	public long getCacheSize() {
		return cacheSize;
	}

	public void setCodeSize(long codeSize) {
		this.codeSize = codeSize;
	}

	public void setDataSize(long dataSize) {
		this.dataSize = dataSize;
	}

	public void setCacheSize(long cacheSize) {
		this.cacheSize = cacheSize;
	}

	public String getHash() {
		return hash;
	}

	public String getInstallSource() {
		return installSource;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public boolean isAnalyzed() {
		return analyzed;
	}

	public void setAnalyzed(boolean analyzed) {
		this.analyzed = analyzed;
	}

	public void setAnalyzing(boolean analyzing) {
		this.analyzing = analyzing;
	}

	public void setCached(boolean cached) {
		this.cached = cached;
	}

	public void setCacheAge(String cacheAge) {
		this.cacheAge = cacheAge;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	public boolean isRecycling() {
		return recycling;
	}

	public boolean isDebuggable() {
		return debuggable;
	}

	public boolean isInstalled() {
		return installed;
	}

	public boolean isRiskIgnored() {
		return riskIgnored;
	}

	public int getPresetType() {
		return appType;
	}

	/**
	 * Object.clone copies the fields one by one, so the copy and this object share the icon and
	 * versionInfo arrays. Implementing Cloneable keeps the call from throwing.
	 */
	@Override
	public Object clone() throws CloneNotSupportedException {
		return super.clone();
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so this is 0.
		return 0;
	}

	/**
	 * Write order here and read order in createFromParcel must match field by field. Adding,
	 * removing or moving a field means changing both, or every later field reads the wrong bytes.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(packageName);
		dest.writeString(name);
		dest.writeString(path);
		// A null icon or versionInfo is written as length -1, which the reader turns back into
		// null.
		dest.writeByteArray(icon);
		dest.writeStringArray(versionInfo);
		dest.writeString(versionName);
		dest.writeInt(status);
		dest.writeInt(scanResult);
		dest.writeString(virusName);
		dest.writeString(virusDescription);
		dest.writeString(scanDate);
		dest.writeInt(existFlag);
		// Booleans go as int 1 or 0, and any nonzero value reads back as true.
		dest.writeInt(systemApp ? 1 : 0);
		dest.writeLong(size);
		dest.writeLong(codeSize);
		dest.writeLong(dataSize);
		dest.writeLong(cacheSize);
		dest.writeString(hash);
		dest.writeString(installSource);
		dest.writeInt(selected ? 1 : 0);
		dest.writeInt(analyzed ? 1 : 0);
		dest.writeInt(analyzing ? 1 : 0);
		dest.writeInt(cached ? 1 : 0);
		dest.writeString(cacheAge);
		dest.writeInt(disabled ? 1 : 0);
		dest.writeInt(recycling ? 1 : 0);
		dest.writeInt(debuggable ? 1 : 0);
		dest.writeInt(installed ? 1 : 0);
		dest.writeInt(riskIgnored ? 1 : 0);
		dest.writeInt(appType);
		dest.writeInt(expanded ? 1 : 0);
	}

	public static final Parcelable.Creator<AppInfo> CREATOR = new Parcelable.Creator<AppInfo>() {
		@Override
		public AppInfo createFromParcel(Parcel in) {
			// Built with the no-argument constructor and filled through the fields directly, in
			// the write order.
			AppInfo app = new AppInfo();
			app.packageName = in.readString();
			app.name = in.readString();
			app.path = in.readString();
			app.icon = in.createByteArray();
			// createStringArray returns a new array, so the receiver never shares the sender's
			// array.
			app.versionInfo = in.createStringArray();
			app.versionName = in.readString();
			// status and scanResult come back in this order; swapping them would mix the analyzer
			// state with the scan level.
			app.status = in.readInt();
			app.scanResult = in.readInt();
			app.virusName = in.readString();
			app.virusDescription = in.readString();
			app.scanDate = in.readString();
			app.existFlag = in.readInt();
			app.systemApp = in.readInt() != 0;
			app.size = in.readLong();
			app.codeSize = in.readLong();
			app.dataSize = in.readLong();
			app.cacheSize = in.readLong();
			app.hash = in.readString();
			app.installSource = in.readString();
			app.selected = in.readInt() != 0;
			app.analyzed = in.readInt() != 0;
			app.analyzing = in.readInt() != 0;
			app.cached = in.readInt() != 0;
			app.cacheAge = in.readString();
			app.disabled = in.readInt() != 0;
			app.recycling = in.readInt() != 0;
			app.debuggable = in.readInt() != 0;
			app.installed = in.readInt() != 0;
			app.riskIgnored = in.readInt() != 0;
			// Read back as written, replacing the -1 default.
			app.appType = in.readInt();
			app.expanded = in.readInt() != 0;
			return app;
		}

		@Override
		public AppInfo[] newArray(int size) {
			// The new array holds only nulls until the caller fills it.
			return new AppInfo[size];
		}
	};
}
