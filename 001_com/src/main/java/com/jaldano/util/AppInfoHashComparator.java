/*
 * Sorts AppInfo objects by hash in descending order, comparing the hash values as text.
 */
package com.jaldano.util;

import com.jaldano.avlpro.data.AppInfo;

import java.util.Comparator;

public class AppInfoHashComparator implements Comparator {
 
  
	/*
	 * Sorts by hash, descending
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */
	@Override
	public int compare(Object left, Object right) {

		AppInfo first = (AppInfo) left;
		AppInfo second = (AppInfo) right;

		int ret = 0;
 
		// Text order is not numeric order: a hash printed as 9 sorts before one printed as 10,
		// because '9' is greater than '1'.
		ret = String.valueOf(second.getHash()).compareTo(
		String.valueOf(first.getHash())); 
		if (ret == 0) {
			return 0;
		}
		return ret;
	}
}
