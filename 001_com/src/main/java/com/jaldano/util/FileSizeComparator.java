/*
 * Sorts AppInfo objects by the size on disk of the file at each one's path, largest first.
 */
package com.jaldano.util;

import com.jaldano.avlpro.data.AppInfo;

import java.util.Comparator;

public class FileSizeComparator implements Comparator {

	@Override
	public int compare(Object left, Object right) {
		int ret = 0;
		AppInfo first = (AppInfo) left;
		AppInfo second = (AppInfo) right;

		java.io.File file1 = new java.io.File(first.getPath());
		java.io.File file2 = new java.io.File(second.getPath());

		// File.length returns 0 for a missing file, so such entries sort last.
		long size1 = file1.length();
		long size2 = file2.length();

		if (size1 < size2)
			ret = 1;
		else if (size1 > size2)
			ret = -1;
		else
			ret = 0;
		return ret;
	}

}
