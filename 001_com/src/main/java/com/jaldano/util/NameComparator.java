/*
 * Sorts FileInfo objects alphabetically by name, ignoring case, so "apple" and "Apple" compare as
 * equal. A null name throws a NullPointerException.
 */
package com.jaldano.util;

import com.jaldano.avlpro.ui.FileInfo;

import java.util.Comparator;

public class NameComparator implements Comparator {

	@Override
	public int compare(Object left, Object right) {
		int ret = 0;
		FileInfo first = (FileInfo) left;
		FileInfo second = (FileInfo) right;

		ret = first.getName().compareToIgnoreCase(second.getName());
		if (ret == 0) {
			return 0;
		}
		return ret;
	}

}
