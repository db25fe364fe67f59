package com.jaldano.util;

import com.jaldano.avlpro.ui.FileInfo;

import java.util.Comparator;

public class NameComparator implements Comparator {

	@Override
	public int compare(Object left, Object right) {
		int ret = 0;
		FileInfo c1s = (FileInfo) left;
		FileInfo c2s = (FileInfo) right;

		ret = c1s.getName().compareToIgnoreCase(c2s.getName());
		if (ret == 0) {
			return 0;
		}
		return ret;
	}

}
