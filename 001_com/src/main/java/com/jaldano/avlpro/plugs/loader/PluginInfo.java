/*
 * Holds one plugin entry as offered for download or update: id, name, size, download address,
 * version, order, description, category, expected MD5 and whether it is an update. Instances are
 * built in a single constructor call and then read by PluginLoadTask2, the list adapter and the
 * download click listener.
 */
package com.jaldano.avlpro.plugs.loader;

public class PluginInfo {

	private String category;
	private String name;
	/**
	 * Formatted with AppUtils.formatSize for the row, and stored as text in the update record when
	 * a download starts.
	 */
	private int size;
	/**
	 * PluginLoadTask2 matches this against the id it was asked for.
	 */
	private int pluginId;
	private String downloadUrl;
	private String version;
	private int sortOrder;
	private String description;
	/**
	 * When true, the row shows the update label instead of the download label, unless the APK is
	 * already stored with a matching MD5.
	 */
	private boolean needsUpdate;
	/**
	 * The list adapter compares this with the MD5 of the stored APK to decide whether the row
	 * shows the installed label.
	 */
	private  String md5;
	
	/**
	 * Every value is assigned through its setter. md5 comes before needsupdate in the parameter
	 * list, although they are assigned in the reverse order.
	 */
	public PluginInfo(String name, int pluginId, int size, String downloadUrl,
			String version, int sortOrder, String description, String category, String md5, boolean needsupdate)
	{
	
		this.setName(name);
		this.setPluginId(pluginId);
		this.setSize(size);
		this.setDownloadUrl(downloadUrl);
		this.setVersion(version);
		this.setSortOrder(sortOrder);
		this.setDescription(description);
		this.setCategory(category);
		this.setNeedsUpdate(needsupdate);
		this.setMd5(md5);
	}
	public String getCategory() {
		return category;
	}
	public void setPluginId(int pluginId) {
		this.pluginId = pluginId;
	}
	public void setCategory(String category) {
		this.category = category;
	}
	public void setNeedsUpdate(boolean needsUpdate) {
		this.needsUpdate = needsUpdate;
	}
	public String getName() {
		return name;
	}
	public void setSize(int size) {
		this.size = size;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getPluginId() {
		return pluginId;
	}
	public void setSortOrder(int sortOrder) {
		this.sortOrder = sortOrder;
	}
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	public int getSize() {
		return size;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getDownloadUrl() {
		return downloadUrl;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public String getVersion() {
		return version;
	}
	public void setMd5(String md5){
		this.md5=md5;
	}
	public int getSortOrder() {
		return sortOrder;
	}
	public String getDescription() {
		return description;
	}
	public boolean isNeedsUpdate() {
		return needsUpdate;
	}
	public String getMd5(){
		return md5;
	}
	
}
