/*
 * A write-only holder with no getters, whose setters map onto four package-private fields. Two
 * pairs share a field: setSize and setResult overwrite each other, and so do setDate and setTime.
 */
package com.jaldano.avlpro.data;

/**
 * One row of the update log (ScanLogDb.insertUpdateLog): when, what kind of update, which item and
 * its size or result. The setters name the same four fields in several ways.
 */
public class UpdateRecord {
	String	date;
	String	category;
	String	item;
	String	data;

	public void setDate(String date) {
		this.date = date;
	}

	public void setTime(String time) {
		this.date = time;
	}

	public void setType(String type) {
		this.category = type;
	}

	public void setName(String name) {
		this.item = name;
	}

	public void setSize(String size) {
		this.data = size;
	}

	public void setResult(String result) {
		this.data = result;
	}
}
