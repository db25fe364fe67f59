/*
 * Orders analysis items by their summary field in descending order; compare casts both arguments
 * and hands them to compareItems.
 */
package com.jaldano.util;

import com.jaldano.plugin.analyzer.result.AnalysisItem;

import java.util.Comparator;

public class AnalyzerKeyComparator implements Comparator{

	public int compareItems(AnalysisItem left, AnalysisItem right) {
		// The arguments are swapped, so a summary "b" sorts before "a".
		return right.summary.compareTo(left.summary);
	}
	
	/*
	 * Sorts by summary, descending
	 * 
	 * @see java.util.Comparator#compare(java.lang.Object, java.lang.Object)
	 */ 
	@Override
	public int compare(Object left, Object right) {
		int ret = 0;
		AnalysisItem first = (AnalysisItem) left;
		AnalysisItem second = (AnalysisItem) right;

		ret = compareItems(first, second); 

		return ret;
	}
}
