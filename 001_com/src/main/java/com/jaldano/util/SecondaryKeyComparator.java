/*
 * Orders AppInfo items with unflagged ones first, then by the fourth entry of getFields in
 * descending string order; a null entry makes the pair equal.
 */
package com.jaldano.util;

import com.jaldano.avlpro.data.AppInfo;

import java.util.Comparator;

public class SecondaryKeyComparator implements Comparator {

    public SecondaryKeyComparator() {

    }

    public int compareByKeyField(AppInfo app1, AppInfo app2) {
        if (app1 instanceof AppInfo && app2 instanceof AppInfo) {
            if (!app1.isFlagged() && app2.isFlagged()) {
                return -1;
            } else if (app1.isFlagged() && !app2.isFlagged()) {
                return 1;
            }

            // getFields must return at least four entries, or this throws
            // ArrayIndexOutOfBoundsException.
            String sj1 = app1.getFields()[3];
            String sj2 = app2.getFields()[3];
            if (sj1 != null && sj2 != null) {
                // The operands are swapped to give descending order, so "b" sorts before "a".
                return sj2.compareTo(sj1);
            } else {
                return 0;
            }
        }

        return 0;
    }

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareByKeyField((AppInfo) lhs, (AppInfo) rhs);
    }

}
