/*
 * Holds one scanned file's data: path, name, version, status, timestamp, count, checked flag, raw
 * content and hash. Identity depends on filePath alone. That lets hash-based collections and
 * contains() treat two results for the same path as one entry.
 */
package com.jaldano.avlpro.data;

public class ScanResultInfo {

	String	version;
	String	fileName;
	String	filePath;
	int		status;
	long	timestamp;
	int		count;
	boolean	checked;
	/**
	 * setContent keeps the array passed in and getContent returns that same array, so changes to
	 * it by any holder show through.
	 */
	byte[]	content;
	String	hash;

	public String getFileName() {
		return fileName;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public void setChecked(boolean check) {
		this.checked = check;
	}

	public void setContent(byte[] value) {
		this.content = value;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public void setHash(String hash) {
		this.hash = hash;
	}

	public String getHash() {
		return hash;
	}

	public void setFilePath(String path) {
		this.filePath = path;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public byte[] getContent() {
		return content;
	}

	public String getVersion() {
		return version;
	}

	public int getCount() {
		return count;
	}

	public boolean isChecked() {
		return checked;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Two entries are equal when they name the same file, so a list's contains() skips a file
	 * found twice.
	 */
	@Override
	public boolean equals(Object o) {
		// With a null filePath an entry equals only itself, never another entry that also has a
		// null path.
		return o == this || o instanceof ScanResultInfo && filePath != null
				&& filePath.equals(((ScanResultInfo) o).filePath);
	}

	@Override
	public int hashCode() {
		// Consistent with equals: entries with the same path share a hash, and every entry with a
		// null path hashes to 0.
		return filePath == null ? 0 : filePath.hashCode();
	}
}
