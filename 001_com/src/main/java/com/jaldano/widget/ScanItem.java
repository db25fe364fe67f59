/*
 * Holds one update offer as six public strings, set together by the constructor and writable
 * afterwards.
 */
package com.jaldano.widget;

import java.io.Serializable;

/**
 * One update offer from the update check: UpdateChecker fills it, AppUpdateDialog shows it and
 * hands it to ApkDownloadService as the extra "updateData". All values are strings as the server
 * sends them (size in bytes).
 */
public class ScanItem implements Serializable {
	/**
	 * A fixed value keeps serialized copies readable across builds while the fields stay the same.
	 */
	private static final long serialVersionUID = 1L;

	public String name;
	public String size;
	public String description;
	public String version;
	public String downloadUrl;
	public String md5;

	public ScanItem(String name, String size, String description, String version,
			String downloadUrl, String md5) {
		this.name = name;
		this.size = size;
		this.description = description;
		this.version = version;
		this.downloadUrl = downloadUrl;
		this.md5 = md5;
	}
}
