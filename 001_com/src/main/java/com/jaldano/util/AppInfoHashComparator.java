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

		AppInfo c1s = (AppInfo) left;
		AppInfo c2s = (AppInfo) right;

		int ret = 0;
 
		ret = String.valueOf(c2s.getHash()).compareTo(
		String.valueOf(c1s.getHash())); 
		if (ret == 0) {
			return 0;
		}
		return ret;
	}
}
