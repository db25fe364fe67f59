package com.jaldano.util;

import com.jaldano.avlpro.data.AppInfo;

import java.util.Comparator;

public class AppInfoSelectedComparator implements Comparator {

	@Override
	public int compare(Object left, Object right) {
		AppInfo c1s = (AppInfo) left;
		AppInfo c2s = (AppInfo) right;

		int ret = 0;
		
		// selected items first
		if (!(c1s instanceof AppInfo) || !(c2s instanceof AppInfo)) {
			ret = 0;
		} else if (c2s.isSelected() && !c1s.isSelected()) {
			ret = 1;
		} else if (c1s.isSelected() && !c2s.isSelected()) {
			ret = -1;
		} else {
			ret = String.valueOf(c2s.isSelected()).compareTo(
					String.valueOf(c1s.isSelected()));
			if (ret == 0) {
				return 0;
			}
		}

		return ret;
	}
}
