/*
 * Orders Integer permission ids ascending by their int value.
 */
package com.jaldano.avlpro.ui;

import java.util.Comparator;

class IntegerComparator implements Comparator {
    final PermissionsdetailsActivity activity;

    IntegerComparator(PermissionsdetailsActivity activity) {
        super();
        this.activity = activity;
    }

   public int compareIds(Integer left, Integer right) {
        // Comparing instead of subtracting cannot overflow, e.g. Integer.MAX_VALUE against -1
        // still gives 1.
        if (left.intValue() > right.intValue()) {
            return 1;
        }
        if (left.intValue() < right.intValue()) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        // A null element throws NullPointerException at intValue, and a non-Integer throws
        // ClassCastException.
        return compareIds((Integer)obj1, (Integer)obj2);
    }
}
