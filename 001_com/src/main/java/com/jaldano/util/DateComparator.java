package com.jaldano.util;

import java.util.Comparator;

public class DateComparator implements Comparator {

	@Override
	public int compare(Object left, Object right) {

		com.jaldano.avlpro.data.ScanRecord c1s = (com.jaldano.avlpro.data.ScanRecord) left;
		com.jaldano.avlpro.data.ScanRecord c2s = (com.jaldano.avlpro.data.ScanRecord) right;

		int ret = 0;

		if (c1s == null || c2s == null)
			return 0;
		// sort by month, newest first
		if (c1s.getDate() == null || c2s.getDate() == null) {
			return 0;
		}
		ret = String.valueOf(c2s.getDate().substring(0, 7)).compareTo(
				String.valueOf(c1s.getDate().substring(0, 7)));
		if (ret == 0) {
			return 0;
		}
		return ret;
	}
}
