/*
 * Orders analysis items by descending code by subtracting the first item's code from the second's,
 * so codes 3 and 1 compare as -2 and 3 sorts first.
 */
package com.jaldano.util;

import com.jaldano.plugin.analyzer.result.AnalysisItem;

import java.util.Comparator;

public class LevelComparator implements Comparator {

    @Override
    public int compare(Object arg0, Object arg1) {
        return compareByLevel((AnalysisItem) arg0, (AnalysisItem) arg1);
    }

    public int compareByLevel(AnalysisItem arg0, AnalysisItem arg1) {
        return arg1.code - arg0.code;
    }
}
