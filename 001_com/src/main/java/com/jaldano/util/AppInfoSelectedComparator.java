/*
 * Puts selected AppInfo objects ahead of unselected ones. Items with equal selection compare as 0,
 * so a stable sort keeps their relative order.
 */
package com.jaldano.util;

import com.jaldano.avlpro.data.AppInfo;

import java.util.Comparator;

public class AppInfoSelectedComparator implements Comparator {

	@Override
	public int compare(Object left, Object right) {
		AppInfo first = (AppInfo) left;
		AppInfo second = (AppInfo) right;

		int ret = 0;
		
		// selected items first
		if (!(first instanceof AppInfo) || !(second instanceof AppInfo)) {
			ret = 0;
		} else if (second.isSelected() && !first.isSelected()) {
			ret = 1;
		} else if (first.isSelected() && !second.isSelected()) {
			ret = -1;
		} else {
			// This branch is reached only when both flags are equal, so the string comparison
			// always yields 0.
			ret = String.valueOf(second.isSelected()).compareTo(
					String.valueOf(first.isSelected()));
			if (ret == 0) {
				return 0;
			}
		}

		return ret;
	}
}
