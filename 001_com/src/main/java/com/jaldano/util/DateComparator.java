/*
 * Orders scan records by the first seven characters of their date string, newest first. A null
 * record or a null date compares as equal to anything.
 */
package com.jaldano.util;

import java.util.Comparator;

public class DateComparator implements Comparator {

	@Override
	public int compare(Object left, Object right) {

		com.jaldano.avlpro.data.ScanRecord first = (com.jaldano.avlpro.data.ScanRecord) left;
		com.jaldano.avlpro.data.ScanRecord second = (com.jaldano.avlpro.data.ScanRecord) right;

		int ret = 0;

		if (first == null || second == null)
			return 0;
		// sort by month, newest first
		if (first.getDate() == null || second.getDate() == null) {
			return 0;
		}
		// For a yyyy-MM-dd string the prefix is year and month, so records from the same month
		// compare as 0. A date shorter than seven characters throws
		// StringIndexOutOfBoundsException.
		ret = String.valueOf(second.getDate().substring(0, 7)).compareTo(
				String.valueOf(first.getDate().substring(0, 7)));
		if (ret == 0) {
			return 0;
		}
		return ret;
	}
}
