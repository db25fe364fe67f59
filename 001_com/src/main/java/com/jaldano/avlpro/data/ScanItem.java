/*
 * Holds a scan item's name and its enabled, paused and ignored flags, which all start false.
 */
package com.jaldano.avlpro.data;

public class ScanItem {
	private String	name;
	private boolean	enabled	= false;
	private boolean	paused	= false;
	private boolean	ignored	= false;

	public String getName() {
		return name;
	}

	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

}
