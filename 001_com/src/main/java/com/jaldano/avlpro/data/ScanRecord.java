/*
 * A plain holder filled by setters and read through getters, where several names share one field:
 * setDuration and setConsuming both write duration, getTime and getDate both read time, and the
 * count getters pair up the same way. The fields are package-private, so code in this package can
 * also read them directly.
 */
package com.jaldano.avlpro.data;

/**
 * One row of the scan table of log.db (ScanLogDb.getScanRecord): when the scan ran, its type, how
 * long it took and its counts. The history list reads the same values under other names: date is
 * the time (yyyy-MM-dd HH:mm:ss), consuming the duration, apk the safe count, malicious the danger
 * count, suspicious the risk count and ignored the adware count (adware is also counted as risk).
 */
public class ScanRecord {
	String	time;
	String	type;
	String	duration;
	int		safeCount;
	int		riskCount;
	int		dangerCount;
	int		adwareCount;

	public void setTime(String time) {
		this.time = time;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setDuration(String duration) {
		this.duration = duration;
	}

	public void setSafeCount(int count) {
		this.safeCount = count;
	}

	public void setRiskCount(int count) {
		this.riskCount = count;
	}

	public void setDangerCount(int count) {
		this.dangerCount = count;
	}

	public void setAdwareCount(int count) {
		this.adwareCount = count;
	}

	/**
	 * Writes the same field as setDuration, so whichever runs last wins.
	 */
	public void setConsuming(String consuming) {
		this.duration = consuming;
	}

	public String getTime() {
		return time;
	}

	public String getDate() {
		return time;
	}

	public String getConsuming() {
		return duration;
	}

	public int getSafeCount() {
		return safeCount;
	}

	/**
	 * The apk count is the safe count, not the total: a record with 10 safe and 2 danger apps
	 * gives 10.
	 */
	public int getApkCount() {
		return safeCount;
	}

	public int getRiskCount() {
		return riskCount;
	}

	public int getSuspiciousCount() {
		return riskCount;
	}

	public int getDangerCount() {
		return dangerCount;
	}

	public int getMaliciousCount() {
		return dangerCount;
	}

	public int getIgnoredCount() {
		return adwareCount;
	}
}
